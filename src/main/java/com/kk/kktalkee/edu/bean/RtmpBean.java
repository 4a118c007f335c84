/*
 * Holds a coded reply that lists CDN aliases. Each alias has its own list of video formats giving
 * quality, type and an RTMP play url.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class RtmpBean {



    public int ret;
    public String msg;
    public List<Data> data;

    public class Data {

        public String cdn_alias;
        public List<VideoFormat> video_format;
    }

    public class VideoFormat {

        public String video_quality;
        public String type;
        public String rtmp_play_url;
    }
}
