// Stand-in for the live-class kit's com.gensee.core.GSLive (not served): the live/VOD player can't be
// had and no live screen is in the build, so startLive logs the play parameters it is given.
package com.gensee.core;

import android.content.Context;
import android.util.Log;

import com.gensee.entity.PlayParams;
import com.google.gson.Gson;

public class GSLive {
    private static final GSLive INS = new GSLive();

    public static GSLive getIns() {
        return INS;
    }

    public void startLive(Context context, PlayParams params) {
        Log.i("GSLive", "startLive " + new Gson().toJson(params));
    }
}
