package com.gensee.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.gensee.entity.BaseEntity;
import com.gensee.eschool.R;

/**
 * Base screen of the live-class kit: loading indicator, dialogs and the check of school-service
 * answers.
 */
public class BaseActivity extends Activity {
    protected final String TAG = getClass().getSimpleName();
    private static final int CODE_OK = 200;
    private ProgressDialog progressDialog;

    public boolean checkResp(BaseEntity baseEntity) {
        return checkResp(baseEntity, true);
    }

    /**
     * True when the answer carries the success code. Callable from any thread: the loading
     * indicator is stopped and, with showErr, the answer's message shown on the UI thread.
     */
    public boolean checkResp(final BaseEntity baseEntity, final boolean showErr) {
        final boolean ok = baseEntity != null && baseEntity.getCode() == CODE_OK;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopLoading();
                if (!ok && showErr && baseEntity != null) {
                    showCancelErrMsg(baseEntity.getMessage(), getString(R.string.gs_sure_1));
                }
            }
        });
        return ok;
    }

    public void startLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        progressDialog.show();
    }

    public void stopLoading() {
        dismissProgressDialog();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showCancelErrMsg(String msg, String btnText) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(btnText, null).show();
    }

    public void showDialog(String title, String msg, String btnText, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton(btnText, listener).show();
    }

    public void exitApp() {
        finishAffinity();
    }
}
