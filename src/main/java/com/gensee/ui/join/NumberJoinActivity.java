/*
 * Takes a school code, prefilled from the saved KEY_SCHOOL_CODE, and checks it with
 * getServerSchoolInfo. When the response passes checkResp, it opens SchoolJoinActivity with the
 * typed code as "school_domain" and finishes. The join button stays disabled while the field is
 * empty. A 404 response has its message replaced with the invalid-school string before checkResp
 * sees it.
 */
package com.gensee.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.gensee.entity.BaseEntity;
import com.gensee.eschool.R;
import com.gensee.net.NetManager;
import com.gensee.ui.BaseActivity;
import com.gensee.utils.GenseeUtils;
import com.gensee.utils.PreferUtil;

public class NumberJoinActivity extends BaseActivity implements View.OnClickListener {

    private EditText editText;
    private View btnJoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_join);
        String schoolCode = PreferUtil.getIns().getString("KEY_SCHOOL_CODE", "");
        findViewById(R.id.tv_num_join).setOnClickListener(this);
        btnJoin = findViewById(R.id.tv_num_join);
        btnJoin.setOnClickListener(this);
        // Starts disabled; the prefill below re-enables it through the watcher when a saved code
        // exists.
        btnJoin.setEnabled(false);
        findViewById(R.id.iv_back).setOnClickListener(this);
        editText = findViewById(R.id.et_school_code);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(!TextUtils.isEmpty(charSequence)) {
                    btnJoin.setAlpha(1f);
                    btnJoin.setEnabled(true);
                } else {
                    btnJoin.setAlpha(0.5f);
                    btnJoin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Runs after the watcher is attached, so a saved code such as "abc" triggers onTextChanged
        // and enables the button at full alpha.
        if (!TextUtils.isEmpty(schoolCode)) {
            editText.setText(schoolCode);
            editText.setSelection(schoolCode.length());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_num_join) {
            GenseeUtils.hideSoftInputmethodFinal(editText);
            startLoading();
            NetManager.getIns().getServerSchoolInfo(editText.getText().toString(), new NetManager.IHttpCallback() {

                @Override
                public void onHttpCallback(BaseEntity baseEntity) {
                    // Rewrites the message before checkResp gets it, so a 404 carries the local
                    // invalid-school text instead of the server's.
                    if(baseEntity.getCode() == 404){
                        baseEntity.setMessage(getString(R.string.gs_invalide_school));
                    }
                    // The response is handled on the UI thread because it starts an activity and
                    // reads the edit text.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(checkResp(baseEntity)) {
                                Intent intent = new Intent(NumberJoinActivity.this, SchoolJoinActivity.class);
                                // The code is read from the field at response time, not the value
                                // captured when the request was sent.
                                intent.putExtra("school_domain", editText.getText().toString());
                                startActivity(intent);
                                finish();
                            }
                        }
                    });

                }

                @Override
                public void onConnectErr(int errId) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            stopLoading();
                            showCancelErrMsg(getString(errId), getString(R.string.gs_sure_1));
                        }
                    });
                }

            });
        } else if(id == R.id.iv_back){
            // Hides the keyboard before leaving so it does not stay up over the previous screen.
            GenseeUtils.hideSoftInputmethodFinal(editText);
            finish();
        }
    }
}
