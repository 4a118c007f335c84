/*
 * Holds one live-stream route as two public fields: the display name and the playback address.
 */
package com.kk.kktalkee.edu.video;

/**
 * 直播线路：显示名称（如“线路一高清”）和播放地址。
 */
public class RtmpEntity {
    public String name;
    public String url;
}
