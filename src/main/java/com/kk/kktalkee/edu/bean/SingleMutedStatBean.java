/*
 * Holds a coded reply whose data carries error fields, isMuted and isGag flags, and a nested set
 * of switch states.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

@Keep
public class SingleMutedStatBean {


    public int ret;
    public String msg;
    public Data data;

    public class Data {

        public String errno;
        public String errmsg;
        public String isMuted;
        public String isGag;
        public States states;
    }

    /**
     * Each switch, covering public and private chat, quizzes and the whiteboard, is a string
     * rather than a boolean, so callers compare text values.
     */
    public class States {

        public String public_chat_switch;
        public String private_chat_switch;
        public String quiz_switch;
        public String white_board_switch;



    }
}
