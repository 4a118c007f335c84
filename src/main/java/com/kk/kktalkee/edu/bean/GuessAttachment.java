/*
 * A CustomAttachment whose parseData ignores its input and whose packData returns null. Its toJson
 * therefore yields only the type key.
 */
package com.kk.kktalkee.edu.bean;

import android.support.annotation.Keep;

import org.json.JSONObject;

@Keep
public class GuessAttachment extends CustomAttachment {

    private String value;

    GuessAttachment(String type) {
        super(type);
    }

    @Override
    protected void parseData(JSONObject data) {

    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
