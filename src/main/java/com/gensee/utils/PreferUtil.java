/*
 * Keeps the app's settings in one private SharedPreferences file through a single shared instance.
 * initPref must be called once with a Context before anything else, because getIns returns null
 * until then. Typed getters and setters wrap fixed keys and their defaults, while the generic put
 * and get methods accept any key. putObject and getObject store a Java-serialized object as a
 * Base64 string. Every write here goes through commit, which writes synchronously and reports
 * success.
 */
package com.gensee.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * eschool SharePreferences 工具类
 * 
 */
public class PreferUtil {
    /**
     * Every key below lives in this one file, so renaming it makes all values stored earlier
     * unreachable.
     */
    private static final String PREF_NAME = "gensee_eschool";
    public static final String FIRST_VIDEO_UP = "gensee.eschool.video.up.first";
    public static final String FIRST_DOC_HOR = "gensee.eschool.video.hor.first";
    public static final String FIRST_DOC_DOWN = "gensee.eschool.video.down.first";
    public static final String FIRST_DOC_SCROLL = "FIRST_DOC_SCROLL";
    public static final String FIRST_GET_HONGBAO = "FIRST_GET_HONGBAO";
    public static final String VIDEO_SELF_ACTIVED = "VIDEO_SELF_ACTIVED";
    public static final String SHARE_ADDR = "gensee.eschool.shareaddr";
    public static final String NUMBER_SAVE = "eschool.number";
    public static final String DOMAIN_SAVE = "eschool.domain";
    public static final String SUBJECT_SAVE = "eschool.subject";
    public static final String JOIN_PARAM = "eschool.join.param";
    public static final String CAMERA_STATUS = "CAMERA_STATUS";
    public static final String MIC_STATUS = "MIC_STATUS";
    public static final String HAND_STATUS = "HAND_STATUS";
    public static final String ORIENTATION_PORTRAIT_UNCROP = "orientation.portrait.uncrop";


    public static final int VIDEO_HD = 1;
    public static final int VIDEO_SD = 2;

    public static final String PUB_VIDEO_QUALITY = "eschool.pub.video.quality";
    public static final String PUB_VIDEO_MODE = "eschool.pub.video.mode";
    public static final String PUB_VIDEO_DECODE_TYPE = "eschool.pub.video.decode.type";
    public static final String PUB_VIDEO_ENCODE_TYPE = "eschool.pub.video.encode.type";
    /**
     * Set only by initPref and never reset, so it stays null until that call.
     */
    private static PreferUtil eschoolSharePreferences;
    private SharedPreferences preferences;
    public static final String KEY_DANMAKU_IS_SHOW = "KEY_DANMAKU_IS_SHOW";
    public static final String KEY_BEAUTY_STATUS = "is.beauty.open";
    public static final String KEY_IS_HARD_ENCODE_FOR_PURE_VIDEO = "is.hard.encode.for.pure.video";

    public static final String KEY_FIRST_HARD_CODE_GUIDE = "first.hard.code.guide";

    public static final String KEY_PIP_LEFT_MARGIN = "KEY_PIP_LEFT_MARGIN";
    public static final String KEY_PIP_TOP_MARGIN = "KEY_PIP_TOP_MARGIN";
    public static final String KEY_LOGIN_TYPE = "key_login_type";
    public static final String KEY_SCHOOL_CODE = "KEY_SCHOOL_CODE";
    public static final String KEY_SCHOOL_INFO = "KEY_SCHOOL_INFO";
    public static final String KEY_COOKIE = "KEY_COOKIE";
    public static final String KEY_LOGIN_INFO = "KEY_LOGIN_INFO";

    /**
     * Serializes the value with ObjectOutputStream, Base64-encodes the bytes and stores them as a
     * string. A null value writes a null string, which SharedPreferences treats as removing the
     * key, so getObject then returns null. If writing fails, for example with
     * NotSerializableException for a non-Serializable value, the stack trace is printed and the
     * key keeps its previous content.
     */
    public void putObject(String key, Object value) {
        if (value == null) {
            preferences.edit().putString(key, null).commit();
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            // The DEFAULT flag inserts line breaks into long output; getObject decodes with the
            // same flag, which accepts them.
            String objectVal = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            preferences.edit().putString(key, objectVal).commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reverses putObject by reading the string, decoding Base64 and deserializing. A missing key
     * falls back to "" and returns null, and so does any exception while reading. The caller must
     * cast the result to the type that was stored.
     */
    public Object getObject(String key) {
        String base64 = preferences.getString(key, "");
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        byte[] base64Bytes = Base64.decode(base64, Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // the stream stays null when the stored bytes are not a serialized object
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Locks on the class so that two threads racing here cannot create two instances. Later calls
     * are ignored, so only the first Context is used to open the file.
     */
    public static void initPref(Context context) {
        synchronized (PreferUtil.class) {
            if (null == eschoolSharePreferences) {
                eschoolSharePreferences = new PreferUtil(context);
            }
        }
    }

    
    /**
     * Not synchronized and performs no initialization of its own, so calling it before initPref
     * yields null.
     */
    public static PreferUtil getIns() {
        return eschoolSharePreferences;
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private PreferUtil(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns commit's result, which is true when the value reached disk. The matching getter
     * defaults to true, so the flag reads as "first time" until false is stored.
     */
    public synchronized boolean putFirstVideoUp(boolean isFirst) {
        return preferences.edit().putBoolean(FIRST_VIDEO_UP, isFirst).commit();
    }

    public synchronized boolean getFirstVideoUp() {
        return preferences.getBoolean(FIRST_VIDEO_UP, true);
    }

    public synchronized boolean putFirstDocHor(boolean isFirst) {
        return preferences.edit().putBoolean(FIRST_DOC_HOR, isFirst).commit();
    }

    public synchronized boolean getFirstDocHor() {
        return preferences.getBoolean(FIRST_DOC_HOR, true);
    }

    public synchronized boolean putFirstDocDown(boolean isFirst) {
        return preferences.edit().putBoolean(FIRST_DOC_DOWN, isFirst).commit();
    }

    public synchronized boolean getFirstDocDown() {
        return preferences.getBoolean(FIRST_DOC_DOWN, true);
    }

    /**
     * Defaults to the empty string rather than null when nothing has been saved.
     */
    public String getShareAddr() {
        return preferences.getString(SHARE_ADDR, "");
    }

    public boolean putShareAddr(String addr) {
        return preferences.edit().putString(SHARE_ADDR, addr).commit();
    }

    public boolean putDomainSave(String domain) {
        return preferences.edit().putString(DOMAIN_SAVE, domain).commit();
    }

    public boolean putNumberSave(String number) {
        return preferences.edit().putString(NUMBER_SAVE, number).commit();
    }

    public String getDomainSave() {
        return preferences.getString(DOMAIN_SAVE, "");
    }

    public String getNumberSave() {
        return preferences.getString(NUMBER_SAVE, "");
    }

    /**
     * Unlike putShareAddr and the other string setters above, this one discards commit's result.
     */
    public void putSubject(String subject) {
        preferences.edit().putString(SUBJECT_SAVE, subject).commit();
    }

    public String getSubject() {
        return preferences.getString(SUBJECT_SAVE, "");
    }

    /**
     * Each call returns a fresh Editor. Nothing changes until the caller calls commit or apply on
     * it, and several puts can be batched into one write this way.
     */
    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * Reads true until setNotFirstHardCodeGuide stores false, so a guide can be shown once per
     * installation.
     */
    public boolean isFirstHardCodeGuide() {
        return preferences.getBoolean(KEY_FIRST_HARD_CODE_GUIDE, true);
    }

    public void setNotFirstHardCodeGuide() {
        preferences.edit().putBoolean(KEY_FIRST_HARD_CODE_GUIDE, false).commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    /**
     * Returns -1 for an absent key. A stored -1 therefore cannot be told apart from "never set".
     */
    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public void putBoolean(String key, boolean b) {
        preferences.edit().putBoolean(key, b).commit();
    }

    /**
     * An absent key reads as false here, unlike the first-time flags above, which default to true.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putLoginType(int loginType) {
        preferences.edit().putInt(KEY_LOGIN_TYPE, loginType).commit();
    }

    /**
     * Reads 1 when no login type has ever been stored.
     */
    public int getLoginType() {
        return preferences.getInt(KEY_LOGIN_TYPE, 1);
    }

}
