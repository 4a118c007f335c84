/*
 * Holds meeting details two levels down, under data.meeting_info. These are room and meeting ids,
 * app key, uid, a message url, an SDK token and preOnlineStat, all strings.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class MeetingInfoBean {


    public Data data;

    public class Data {

        public MeetingInfo meeting_info;
    }

    public class MeetingInfo {

        public String roomId;
        public String meetingId;
        public String appKey;
        public String uid;
        public String sendMassageUrl;
        public String sdktoken;
        public String preOnlineStat;
    }
}
