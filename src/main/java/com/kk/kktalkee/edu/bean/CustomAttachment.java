/*
 * Base class for custom attachments; it stores the type string. Incoming data flows through
 * fromJson to the subclass's parseData. Outgoing data flows through toJson, which wraps packData's
 * result with the type using CustomAttachParser.packData.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

@Keep
public abstract class CustomAttachment implements MsgAttachment {


    protected String type;

    CustomAttachment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * A null data object skips parseData, so subclasses never receive null.
     */
    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }


    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }



    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
