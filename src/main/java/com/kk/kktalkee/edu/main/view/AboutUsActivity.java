/*
 * Shows a contact screen whose back control closes the activity and whose phone label opens a
 * small call prompt. The prompt's view and dialog are built once, on the first tap, and kept in
 * fields. Every later tap reuses them, rewires the two buttons and shows the dialog again.
 * Choosing call asks for the CALL_PHONE permission and starts the call only once it is granted;
 * cancel just closes the prompt.
 */
package com.kk.kktalkee.edu.main.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.common.permission.KKPermissions;
import com.kk.common.permission.OnPermission;
import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.ScreenOrientationUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;

import java.util.List;

public class AboutUsActivity extends Activity {

    private TextView tel;

    /**
     * Inflated prompt layout. Null means the prompt has not been built yet; it is created in the
     * same block as exitDialog, so the two are either both null or both set.
     */
    private View exitView;
    private AlertDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenOrientationUtils.setScreenOrientation(this);
        setContentView(R.layout.activity_contact_us);

        //屏幕适配
        CustomScreenS.screenAdaptation(this, R.id.root, (LinearLayout) findViewById(R.id.root));

        tel = (TextView) findViewById(R.id.tel);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitView == null) {
                    //自定义布局
                    exitView = LayoutInflater.from(AboutUsActivity.this).inflate(R.layout.exit, null);
                    //自定义对话框
                    exitDialog = new AlertDialog.Builder(AboutUsActivity.this).create();
                    // Adaptation runs only here, when the prompt is first created, so the reused
                    // view is not adapted again on later taps.
                    CustomScreenS.screenAdaptation(AboutUsActivity.this, R.id.root, exitView);
                }
                RadiusUtils.setRadius(exitView, Color.WHITE, 10);
                TextView ok = (TextView) exitView.findViewById(R.id.ok_tv);
                // The button text and the number are reset on every tap because the same view is
                // reused each time.
                ok.setText("呼叫");
                TextView cancel = (TextView) exitView.findViewById(R.id.cancel_tv);

                TextView content = (TextView) exitView.findViewById(R.id.reason);
                content.setText("400-555-0100");

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //用intent启动拨打电话
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-555-0100"));
                        // ACTION_CALL places the call directly rather than opening the dialer, so
                        // it needs the CALL_PHONE permission, asked for first.
                        KKPermissions.with(AboutUsActivity.this).showFailedTip(true, false)
                                .permissions(Manifest.permission.CALL_PHONE)
                                .request(new OnPermission() {
                                    @Override
                                    public void hasPermission(List<String> granted, boolean isAll) {
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void noPermission(List<String> denied) {
                                    }
                                });
                        // The prompt closes at once, before the permission result arrives. The
                        // call starts later from hasPermission, and a denial does nothing further.
                        exitDialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                    }
                });
                exitDialog.show();
                // The custom view is set after show() because an AlertDialog installs its own
                // content when it is first shown, and that would replace a view set earlier.
                exitDialog.getWindow().setContentView(exitView);
                WindowManager.LayoutParams params = exitDialog.getWindow().getAttributes();
                // Both sizes scale the screen width by a fixed ratio, multiplying before the
                // integer division. A 1080-pixel-wide screen gives 1080*401/720 = 601 wide and
                // 1080*201/720 = 301 high.
                params.width = ScreenUtils.getScreenWidth(AboutUsActivity.this) * 401 / 720;
                params.height = ScreenUtils.getScreenWidth(AboutUsActivity.this) * 201 / 720;
                exitDialog.getWindow().setAttributes(params);
                // Clears the default window background so only the inflated layout is drawn.
                exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        });
    }
}
