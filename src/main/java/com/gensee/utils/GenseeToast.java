package com.gensee.utils;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast drawn on a given background; one at a time, so it can be cancelled.
 */
public class GenseeToast {
    private static Toast toast;

    /**
     * Shows text on the bgResId drawable for about durationMs (up to 2 s short, longer long).
     * The flag and the last argument are not used.
     */
    public static void showToast(Context context, String text, int durationMs, boolean flag, int bgResId, int extra) {
        cancelToast();
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setBackgroundResource(bgResId);
        toast = new Toast(context.getApplicationContext());
        toast.setView(tv);
        toast.setDuration(durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
