package com.gensee.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gensee.common.ServiceType;
import com.gensee.core.GSLive;
import com.gensee.entity.PlayParams;
import com.kk.common.bean.PlayInfo;

/**
 * Helpers of the live-class kit, and the bridge from the app's lessons (PlayInfo) to the player.
 */
public class GenseeUtils {
    private static final String TAG = "GenseeUtils";

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void hideSoftInputmethodFinal(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Joins the lesson's live room. */
    public static void joinRoom(Context context, PlayInfo playInfo, int userId) {
        GSLive.getIns().startLive(context, toPlayParams(playInfo, userId, "live"));
    }

    /** Plays a lesson's recording; serviceType "9" is a recording on another platform at lasturl. */
    public static void openVod(Context context, PlayInfo playInfo, int userId) {
        if ("9".equals(playInfo.serviceType)) {
            if (TextUtils.isEmpty(playInfo.lasturl)) {
                GenseeLog.w(TAG, "openVod: third-party recording without lasturl");
                return;
            }
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playInfo.lasturl)));
            return;
        }
        GSLive.getIns().startLive(context, toPlayParams(playInfo, userId, "vod"));
    }

    // serviceType "2" (on-demand) is a webcast room, the others ("1", interactive) a training room.
    // The viewer is named by nickname, or by user id when the lesson gives none.
    private static PlayParams toPlayParams(PlayInfo playInfo, int userId, String playType) {
        PlayParams params = new PlayParams();
        params.setDomain(playInfo.domain);
        params.setNumber(playInfo.number);
        params.setJoinPwd(playInfo.joinPwd);
        params.setNickName(TextUtils.isEmpty(playInfo.nickname) ? String.valueOf(userId) : playInfo.nickname);
        params.setServiceType("2".equals(playInfo.serviceType) ? ServiceType.WEBCAST : ServiceType.TRAINING);
        params.setPlay_type(playType);
        return params;
    }
}
