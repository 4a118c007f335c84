package com.kk.common.bean;

import android.support.annotation.Keep;

@Keep
public class PlayInfo {
    public String lasturl; //第三方平台回放url地址
    public String serviceType; // 9：第三方平台回放1：互动回放2：点播回放
    public String nickname; // 聊天昵称
    public String joinPwd; // 教室密码
    public String number; // 直播号码
    public String domain; // 直播web域名
    public String end; // 结束时间戳
    public String start; // 开始时间戳
}
