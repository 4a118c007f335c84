/*
 * Opens and hides the soft keyboard through InputMethodManager. Opening waits 500 ms on a
 * background java.util.Timer thread, not the UI thread. The callback both shows the input for the
 * given EditText and toggles the keyboard with SHOW_FORCED, then cancels the timer so its thread
 * ends after one run. Hiding either uses a view's window token or, for a whole Activity, toggles
 * only under certain conditions. keyBoardIsShow is a static flag that these methods don't update.
 */
package com.kk.kktalkee.edu.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class KeyBoardUtils {
    public static boolean keyBoardIsShow;

    public static void openKeybord(final EditText mEditText, final Context mContext) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
                timer.cancel();
            }

        }, 500);
    }

    public static void closeKeybord(final EditText mEditText, final Context mContext) {
        InputMethodManager imm =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public static void closeKeyboard(Activity context) {
        // The check compares the whole softInputMode value for equality. A mode that also carries
        // adjust flags won't match, and the method then does nothing. The toggle runs only if the
        // input method manager is active.
        if (context.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static void closeKeyboard(Activity context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
