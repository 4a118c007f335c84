package com.gensee.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gensee.eschool.R;
import com.gensee.net.NetManager;
import com.gensee.ui.BaseActivity;
import com.gensee.ui.PagesActivity;
import com.gensee.utils.PreferUtil;

/**
 * Shows the school found for the code (extra "school_domain"); entering it keeps the code and the
 * school's info for the next screens and opens the school's portal.
 */
public class SchoolJoinActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gs_activity_school_join);
        final String schoolDomain = getIntent().getStringExtra("school_domain");
        ((TextView) findViewById(R.id.tv_school_domain)).setText(schoolDomain);
        findViewById(R.id.btn_enter_school).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferUtil pref = PreferUtil.getIns();
                // Another school's sign-in does not carry over.
                if (!schoolDomain.equals(pref.getString(PreferUtil.KEY_SCHOOL_CODE, ""))) {
                    pref.putObject(PreferUtil.KEY_LOGIN_INFO, null);
                }
                pref.putString(PreferUtil.KEY_SCHOOL_CODE, schoolDomain);
                // Null (lost with the process) makes the portal fetch it again by the code.
                pref.putObject(PreferUtil.KEY_SCHOOL_INFO, NetManager.getIns().getSchoolInfoEntity());
                startActivity(new Intent(SchoolJoinActivity.this, PagesActivity.class));
                finish();
            }
        });
    }
}
