/*
 * Custom dialog with a title, a message, up to three buttons and an optional check box, set up
 * through the nested Builder or the setters before it is shown. Builder.create() copies its values
 * into the dialog's fields. onCreate() inflates the layout, then binds the views, wires the click
 * handlers and fills in the text, in that order. Each button click first dismisses the dialog when
 * autoDismiss is on, then calls its listener. A button is made visible when it has non-empty text,
 * and the check row is shown only when it has text.
 */
package com.kk.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.common.R;
import com.kk.common.Util;

public class KKDialog extends Dialog {
    /**
     * Boxed but not null here: it starts false, create() copies only a non-null value, and taps on
     * the check row toggle it.
     */
    Boolean mChecked = false;
    private boolean hideCancelBtn;
    /**
     * The Builder default is true, but a dialog made directly with the constructor starts false.
     */
    private boolean autoDismiss;
    /**
     * Read only in onCreate, so changing it after the dialog is first shown has no effect.
     */
    private boolean touchOutSideCancel;
    private CharSequence titleStr;
    private CharSequence messageStr;
    private String okStr;
    private String cancelStr;
    private String warnStr;
    private String mCheckStr;

    private TextView titleTv;
    private TextView messageTv;
    private TextView mOkTv;
    private TextView mCancelTv;
    private TextView mWarningTv;
    private ImageView mCheckIcon;
    private View mCheckLayout;

    private OnClickListener mOkListener;
    private OnClickListener mCancelListener;
    private OnClickListener mWarningListener;

    public KKDialog(Context context) {
        super(context, R.style.Theme_KKDialog);
    }

    /**
     * A null label keeps any earlier label, while the listener is always replaced, even by null.
     */
    public void setOkClickListener(String okStr, OnClickListener okListener) {
        if (okStr != null) {
            this.okStr = okStr;
        }

        this.mOkListener = okListener;
    }

    public void setCancelClickListener(String cancelStr, OnClickListener cancelListener) {
        if (cancelStr != null) {
            this.cancelStr = cancelStr;
        }

        this.mCancelListener = cancelListener;

    }

    public void setWarningClickListener(String warnStr, OnClickListener warningListener) {
        if (warnStr != null) {
            this.warnStr = warnStr;
        }
        this.mWarningListener = warningListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_dialog);
        // initView must come before initEvent, which attaches handlers to the views it finds and
        // needs mCheckIcon; initData fills those views last.
        setCanceledOnTouchOutside(touchOutSideCancel);
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        final KKDialog dialog = this;
        mOkTv.setOnClickListener(view -> {
            // dismiss runs before the listener, so the listener sees a dialog that is already
            // closing; disableAutoDismiss leaves closing to the listener.
            if (dialog.autoDismiss) {
                dialog.dismiss();
            }

            if (dialog.mOkListener != null) {
                dialog.mOkListener.onClick(dialog);
            }
        });

        mCancelTv.setOnClickListener(view -> {
            if (dialog.autoDismiss) {
                dialog.dismiss();
            }

            if (dialog.mCancelListener != null) {
                dialog.mCancelListener.onClick(dialog);
            }
        });

        mWarningTv.setOnClickListener(view -> {
            if (dialog.autoDismiss) {
                dialog.dismiss();
            }

            if (dialog.mWarningListener != null) {
                dialog.mWarningListener.onClick(dialog);
            }
        });

        // mCheckIcon is set only when there is check text, so without it the row gets no toggle
        // handler.
        if (mCheckIcon != null) {
            freshCheckState();
            mCheckLayout.setOnClickListener(view -> {
                mChecked = !mChecked;
                freshCheckState();
            });
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    private void freshCheckState() {
        // When unchecked, a transparent color replaces the tick image.
        mCheckIcon.setImageResource(mChecked ? R.drawable.kk_checkbox_select : R.color.transparent);
    }

    private void initView() {
        mOkTv = findViewById(R.id.ok);
        mCancelTv = findViewById(R.id.cancel);
        mWarningTv = findViewById(R.id.warning);
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        if (hideCancelBtn) {
            mCancelTv.setVisibility(View.GONE);
        }
        mCheckLayout = findViewById(R.id.check_layout);
        // An empty check text hides the whole row and leaves mCheckIcon unset.
        if (TextUtils.isEmpty(mCheckStr)) {
            mCheckLayout.setVisibility(View.GONE);
        } else {
            mCheckLayout.setVisibility(View.VISIBLE);
            TextView checkInfo = mCheckLayout.findViewById(R.id.check_info);
            checkInfo.setText(mCheckStr);
            mCheckIcon = mCheckLayout.findViewById(R.id.check_icon);
        }
    }

    /**
     * Has effect only after onCreate has bound messageTv; an empty message keeps the current text.
     */
    public void refreshContent(CharSequence message) {
        if (messageTv != null) {
            if (!TextUtils.isEmpty(message)) {
                messageStr = message;
                messageTv.setText(message);
            }
        }
    }

    public void setTitle(String title) {
        titleStr = title;
    }

    public void setMessage(String message) {
        messageStr = message;
    }

    private void initData() {
        // With a title, the message goes in its own view and is made visible. Without a title, the
        // message is shown in the title view and the message view stays as laid out.
        if (!TextUtils.isEmpty(titleStr)) {
            titleTv.setText(titleStr);
            if (!TextUtils.isEmpty(messageStr)) {
                messageTv.setText(messageStr);
                messageTv.setVisibility(View.VISIBLE);
            }
        } else if (!TextUtils.isEmpty(messageStr)) {
            titleTv.setText(messageStr);
        }

        if (!TextUtils.isEmpty(okStr)) {
            mOkTv.setText(okStr);
            mOkTv.setVisibility(View.VISIBLE);
        }

        // hideCancelBtn wins over a cancel label, so the button stays hidden even with text.
        if (!TextUtils.isEmpty(cancelStr) && !hideCancelBtn) {
            mCancelTv.setText(cancelStr);
            mCancelTv.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(warnStr)) {
            mWarningTv.setText(warnStr);
            mWarningTv.setVisibility(View.VISIBLE);
        }
    }

    public interface OnClickListener {
        void onClick(KKDialog dialog);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mContent;
        private String mOkStr;
        private String mCancelStr;
        private String mWarningStr;
        private String mCheckStr;
        private OnClickListener mOkListener;
        private OnClickListener mCancelListener;
        private OnClickListener mWarningListener;
        /**
         * Boxed, so null means not set and create() leaves the dialog's own default of false.
         */
        private Boolean touchOutSideCancel;
        private Boolean mChecked;
        /**
         * Dialogs cannot be cancelled with the back key unless cancelAble(true) is called.
         */
        private boolean mCancelAble = false;
        private boolean hideCancelBtn = false;
        private boolean autoDismiss = true;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder title(int title) {
            mTitle = Util.getString(title);
            return this;
        }

        public Builder content(CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder content(int content) {
            mContent = Util.getString(content);
            return this;
        }

        public Builder checkBox(int check) {
            mCheckStr = Util.getString(check);
            return this;
        }

        public Builder checkBox(int check, Boolean checked) {
            mCheckStr = Util.getString(check);
            mChecked = checked;
            return this;
        }


        public Builder checkBox(String check) {
            mCheckStr = check;
            return this;
        }

        public Builder checkBox(String check, Boolean checked) {
            mCheckStr = check;
            mChecked = checked;
            return this;
        }

        public Builder okButton(String content, final OnClickListener listenr) {
            mOkStr = content;
            mOkListener = listenr;
            return this;
        }

        public Builder disableAutoDismiss() {
            autoDismiss = false;
            return this;
        }

        public Builder okButton(String content) {
            return okButton(content, null);
        }

        public Builder okButton(int content) {
            return okButton(Util.getString(content), null);
        }

        public Builder okButton(final int content, final OnClickListener listenr) {
            return okButton(Util.getString(content), listenr);
        }

        /**
         * Uses the library's default OK label resource.
         */
        public Builder okButton(final OnClickListener listenr) {
            return okButton(R.string.kk_ok, listenr);
        }

        public Builder cancelButton(String content, final OnClickListener listenr) {
            mCancelStr = content;
            mCancelListener = listenr;
            return this;
        }

        public Builder warningButton(String content, final OnClickListener listenr) {
            mWarningStr = content;
            mWarningListener = listenr;
            return this;
        }


        public Builder warningButton(final int content, final OnClickListener listenr) {
            return warningButton(Util.getString(content), listenr);
        }

        /**
         * create() only copies settings; the views are built and filled when the dialog is first
         * shown.
         */
        public KKDialog create() {
            KKDialog dialog = new KKDialog(mContext);
            dialog.titleStr = mTitle;
            dialog.messageStr = mContent;
            dialog.mCheckStr = mCheckStr;
            if (mChecked != null) dialog.mChecked = mChecked;
            dialog.setOkClickListener(mOkStr, mOkListener);
            dialog.setCancelClickListener(mCancelStr, mCancelListener);
            dialog.setWarningClickListener(mWarningStr, mWarningListener);
            dialog.hideCancelBtn = hideCancelBtn;
            dialog.autoDismiss = autoDismiss;
            dialog.setCancelable(mCancelAble);
            if (touchOutSideCancel != null) dialog.touchOutSideCancel = touchOutSideCancel;
            System.out.println(mContent);
            return dialog;
        }

        public Builder cancelButton(int content) {
            return cancelButton(Util.getString(content), null);
        }

        public Builder cancelButton(final OnClickListener listenr) {
            // Uses the library's default cancel label resource.
            return cancelButton(R.string.kk_cancel, listenr);
        }

        public Builder cancelButton(final int content, final OnClickListener listenr) {
            return cancelButton(Util.getString(content), listenr);
        }

        public Builder cancelButton(final String content) {
            return cancelButton(content, null);
        }

        public Builder cancelAble(boolean able) {
            mCancelAble = able;
            return this;
        }

        public Builder noCancelButton() {
            hideCancelBtn = true;
            return this;
        }

        /**
         * A null value leaves the dialog's default, so tapping outside does not close it.
         */
        public Builder touchOutSideCancel(Boolean cancelOutSide) {
            this.touchOutSideCancel = cancelOutSide;
            return this;
        }
    }
}
