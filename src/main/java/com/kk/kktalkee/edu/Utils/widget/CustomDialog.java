/*
 * Builds a dialog around a view the caller has already built, centred on screen. All window setup
 * runs in the constructor, before the dialog is shown. onCreate only sets how the soft keyboard
 * behaves.
 */
package com.kk.kktalkee.edu.Utils.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CustomDialog extends Dialog {
    private static int default_width;
    private static int default_height;

    public CustomDialog(Context context, View layout, int style) {
        this(context, default_width, default_height, layout, style);
    }

    public CustomDialog(Context context, int default_width, int default_height,
                        View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The system-alert window type lets the dialog sit above ordinary app windows. Android
        // requires overlay permission for this type.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.gravity = Gravity.CENTER;
        // Editing the params object changes nothing until it is written back with setAttributes.
        window.setAttributes(params);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden when the dialog gains focus, and the window resizes to make
        // room when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
