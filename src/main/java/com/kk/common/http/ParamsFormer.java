/*
 * Holds request-parameter key names and fixed client values, and converts an org.json JSONObject
 * into a Gson JsonObject. getJson builds a base object from the platform, app id, source code and
 * version code. toJson walks any JSONObject and copies only its scalar values into a new Gson
 * tree.
 */
package com.kk.common.http;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsFormer {
    /**
     * KEY_CHANNEL_ID and KEY_SOURCE_CODE are both "c", and KEY_ROOM_ID and KEY_ROOMID are both
     * "roomId". Putting a value under either key of a pair writes the same JSON entry.
     */
    private static final String KEY_APP_ID = "a";
    private static final String KEY_CHANNEL_ID = "c";
    private static final String KEY_VERSION_CODE = "v";
    private static final String KEY_ROOM_ID = "roomId";
    private static final String KEY_DEVICE_MODEL = "deviceModel";
    private static final String KEY_SOURCE_CODE = "c";
    protected static final String KEY_SOFT_VERSION = "softVersion";
    private static final String KEY_DEVICE_IMEI = "imei";
    private static final String KEY_USERID = "userId";
    private static final String KEY_VERIFY_CODE = "verifyCode";
    private static final String KEY_CONTAINER = "container";
    private static final String KEY_PHONE_NUM = "phoneNum";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_SAFE_DP = "dp";
    private static final String KEY_SAFE_SV = "sv";
    private static final String KEY_SAFE_UP = "up";
    private static final String KEY_FUNCTAG = "FuncTag";
    private static final String KEY_ROOMSOURCE = "roomSource";
    private static final String KEY_DEVICE_NAME = "deviceName";
    private static final String KEY_SEND_ID = "sendId";
    private static Gson gson = new Gson();
    protected static final String KEY_TOKEN = "token";
    private static final String KEY_ROOMID = "roomId";
    public static final String KEY_ENTER_FORM = "enterFrom";
    public static final String KEY_FROM = "from";
    public static final String KEY_MSG_TAG = "MsgTag";
    /**
     * These four values fill the base object in getJson as platform 2, a 1, c 830 and v 5900.
     */
    public static final int APP_ID = 1;
    public static final int VERSION_CODE = 5900;
    public static final int APP_SOURCE_CODE = 830;
    public static final int PLAT_FORM = 2;

    /**
     * Returns a new object on each call, so one request can add its own keys without affecting
     * another. On a JSONException the trace is printed and the object built so far is still
     * returned.
     */
    private static JSONObject getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_PLATFORM, PLAT_FORM);
            jsonObject.put(KEY_APP_ID, APP_ID);
            jsonObject.put(KEY_SOURCE_CODE, APP_SOURCE_CODE);
            jsonObject.put(KEY_VERSION_CODE, VERSION_CODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 转换成JsonObject
     * 只复制 String、Long、Integer、Boolean、Float 类型的值，其它类型忽略
     */
    public static JsonObject toJson(JSONObject jsonObject) {
        // Null input gives null output, not an empty object.
        if (jsonObject == null) {
            return null;
        }
        Iterator<String> keys = jsonObject.keys();
        JsonObject result = new JsonObject();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns the stored value without throwing, and its runtime type picks the branch
            // below.
            Object value = jsonObject.opt(key);
            // Nested objects, arrays, JSONObject.NULL and Double values match no branch and are
            // left out. For example, {"n":1.5,"s":"x"} becomes {"s":"x"} because 1.5 is held as a
            // Double.
            if (value instanceof String) {
                result.addProperty(key, value.toString());
            } else if (value instanceof Long) {
                result.addProperty(key, (Long) value);
            } else if (value instanceof Integer) {
                result.addProperty(key, (Integer) value);
            } else if (value instanceof Boolean) {
                result.addProperty(key, (Boolean) value);
            } else if (value instanceof Float) {
                result.addProperty(key, (Float) value);
            }
        }
        // Keys follow the JSONObject iterator's order, and input with no copyable values gives an
        // empty JsonObject.
        return result;
    }

}
