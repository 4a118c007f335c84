/*
 * Lets the user type a host, builds the API base URL in the static SchoolInfoUtils.baseUrl, and
 * opens LoginActivity with the extra login="1". This activity is not finished, so it stays on the
 * back stack.
 */
package com.kk.kktalkee.edu.login.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;

public class UrlActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);
        final EditText et = (EditText) findViewById(R.id.et);
        Button bt = (Button) findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchoolInfoUtils.baseUrl = "http://"+et.getText().toString()+"/api/public/";
                Intent intent = new Intent(UrlActivity.this,LoginActivity.class);
                intent.putExtra("login","1");
                startActivity(intent);
            }
        });
    }
}
