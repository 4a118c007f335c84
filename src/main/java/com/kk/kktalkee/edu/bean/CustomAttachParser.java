/*
 * Converts custom chat attachments between JSON and objects for the nimlib SDK's parser interface.
 * parse first maps the whole string to a ClassPracticeBean and passes it to an optional listener.
 * It then reads the type key separately and builds a PrivateMsgAttachment only for privateChat,
 * filled from the data object; other types give null. packData goes the other way, wrapping a type
 * and optional data into one JSON string, and CustomAttachment.toJson relies on it.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.kk.kktalkee.edu.listener.ClassPracticeListener;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";
    /**
     * The Gson instance is created on the first parse and reused after that.
     */
    private Gson mGson;
    public ClassPracticeListener classPracticeListener;

    @Override
    public MsgAttachment parse(String json) {
        try {
            if (mGson == null) {
                this.mGson = new Gson();
            }
            // Any failure here, such as JSON whose data is an object rather than a string, is
            // printed and skipped. The listener is then not called, but the attachment parse below
            // still runs.
            ClassPracticeBean entityData = mGson.fromJson(json, ClassPracticeBean.class);
            if (classPracticeListener != null) {
                classPracticeListener.reqSuccess(entityData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        CustomAttachment attachment = null;
        try {
            JSONObject object = new JSONObject(json);
            String type = object.getString(KEY_TYPE);
            // getString throws JSONException if the type key is missing, and the method then
            // returns null. For example, type privateChat gives a PrivateMsgAttachment, while type
            // other gives null.
            switch (type) {
                case "privateChat":
                   attachment = new PrivateMsgAttachment(type);
                    break;
                default:
                    break;
            }
            if (attachment != null) {
                // The attachment already exists at this point. If data is missing or not an
                // object, the exception is caught and the attachment is returned without its data
                // parsed.
                attachment.fromJson(object.getJSONObject(KEY_DATA));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attachment;
    }

    /**
     * Static so that attachments can build their JSON without a parser instance. A null data
     * leaves out the data key, as in {"type":"privateChat"}. If a put fails, the object built so
     * far is returned.
     */
    public static String packData(String type, JSONObject data) {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TYPE, type);
            if (data != null) {
                object.put(KEY_DATA, data);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public void setClassPracticeListener(ClassPracticeListener classPracticeListener) {
        this.classPracticeListener = classPracticeListener;
    }
}
