/*
 * Carries a private chat message as a custom attachment: parseData fills txt and to from the
 * received JSON, and packData writes them back for sending.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私聊消息附件（type "privateChat"）：data 为 {"txt": 内容, "to": 接收者 uid}。
 */
@Keep
public class PrivateMsgAttachment extends CustomAttachment {

    private static final String KEY_TXT = "txt";
    private static final String KEY_TO = "to";

    private String txt;
    private String to;

    public PrivateMsgAttachment() {
        super("privateChat");
    }

    /**
     * Lets a subclass in this package reuse these fields under another type name.
     */
    PrivateMsgAttachment(String type) {
        super(type);
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * A missing key reads as "", so getTo() is never null for a received message.
     */
    @Override
    protected void parseData(JSONObject data) {
        txt = data.optString(KEY_TXT);
        to = data.optString(KEY_TO);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put(KEY_TXT, txt);
            // With org.json, putting a null value removes the key, so an unset txt or to is left
            // out of the packed data.
            data.put(KEY_TO, to);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
