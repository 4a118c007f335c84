/*
 * Wraps one private SharedPreferences file, named after the app package, behind a lazily built
 * singleton. Getters take a caller default or fall back to a fixed one: empty string, -1, false or
 * 0. Each setter writes one key through apply(), which changes the in-memory values at once and
 * saves to disk in the background. Lists are kept as one comma-joined string under a single key.
 */
package com.kk.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kk.common.BaseApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreferenceUtil {
    private final static String STR_DIVIDER = ",";

    /**
     * volatile lets the double-checked locking in instance() publish a fully built object.
     */
    private static volatile PreferenceUtil sPreference;

    private SharedPreferences mAppPreference;

    private PreferenceUtil() {
        mAppPreference = BaseApp.sApp.getSharedPreferences(
                BaseApp.sApp.getPackageName(), Context.MODE_PRIVATE);
    }

    public static PreferenceUtil instance() {
        if (sPreference == null) {
            synchronized (PreferenceUtil.class) {
                // Checked again under the lock so two threads that both saw null do not each build
                // an instance.
                if (sPreference == null) {
                    sPreference = new PreferenceUtil();
                }
            }
        }
        return sPreference;
    }

    public String getString(String key) {
        return mAppPreference.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return mAppPreference.getString(key, defaultValue);
    }

    public int getInt(String key) {
        return mAppPreference.getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return mAppPreference.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return mAppPreference.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mAppPreference.getBoolean(key, defaultValue);
    }

    public long getLong(String key) {
        return mAppPreference.getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return mAppPreference.getLong(key, defaultValue);
    }

    public void setString(String key, String value) {
        mAppPreference.edit().putString(key, value).apply();
    }

    public void setInt(String key, int value) {
        mAppPreference.edit().putInt(key, value).apply();
    }

    public void setLong(String key, long value) {
        mAppPreference.edit().putLong(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        mAppPreference.edit().putBoolean(key, value).apply();
    }

    /**
     * Joins each element's toString() with commas, e.g. [3, 7, 9] is stored as "3,7,9"; an empty
     * list stores "", which getList reads as null, and a null list writes nothing.
     */
    public void setList(String key, List list) {
        if (list == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i != list.size() - 1) {
                sb.append(STR_DIVIDER);
            }
        }
        mAppPreference.edit().putString(key, sb.toString()).apply();
    }

    public List<String> getList(String key) {
        String listStr = mAppPreference.getString(key, "");
        if (!TextUtils.isEmpty(listStr)) {
            // Arrays.asList returns a fixed-size list, so callers cannot add or remove items;
            // split drops trailing empty parts, and an element that held a comma comes back as
            // two.
            return Arrays.asList(listStr.split(STR_DIVIDER));
        }
        return null;
    }

    public void setListIds(String key, List<Long> ids) {
        // Null clears the key to "", so getListIds then returns null.
        if (ids == null) {
            mAppPreference.edit().putString(key, "").apply();
            return;
        }
        List<String> strings = new ArrayList<>();
        for (Long i : ids) {
            strings.add(i + "");
        }
        setList(key, strings);
    }

    public List<Long> getListIds(String key) {
        List<String> list = getList(key);
        if (list != null) {
            List<Long> strings = new ArrayList<>();
            for (String s : list) {
                // Long.valueOf throws NumberFormatException if any stored part is not a whole
                // number.
                strings.add(Long.valueOf(s));
            }
            return strings;
        }
        return null;
    }
}
