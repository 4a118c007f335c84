// Working replacement for android-shapeLoadingView's com.mingle.widget.ShapeLoadingDialog (not
// served): a plain Dialog showing a progress spinner and the load text. The text is read from the
// Builder each time the dialog is shown, so getBuilder().loadText(..) before show() changes it.
package com.mingle.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Draws a standard ProgressBar spinner instead of the library's animated shapes. The Builder's
 * cancelable value is read once, when the dialog is built.
 */
public class ShapeLoadingDialog extends Dialog {

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private CharSequence loadText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder loadText(CharSequence text) {
            this.loadText = text;
            return this;
        }

        public ShapeLoadingDialog build() {
            return new ShapeLoadingDialog(this);
        }
    }

    private final Builder builder;
    private final TextView loadTextView;

    private ShapeLoadingDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        LinearLayout content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) (24 * builder.context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(builder.context));
        loadTextView = new TextView(builder.context);
        content.addView(loadTextView);
        setContentView(content);
    }

    public Builder getBuilder() {
        return builder;
    }

    @Override
    public void show() {
        loadTextView.setText(builder.loadText);
        super.show();
    }
}
