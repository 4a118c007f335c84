/*
 * Offers the entry points for joining: back closes the screen, the QR icon asks for camera and
 * microphone and then opens ScanActivity, the code link opens NumberJoinActivity, and two buttons
 * start a live session and a recorded playback directly through GSLive with fixed PlayParams. The
 * same two permissions are also requested each time the window attaches. So the user may already
 * have answered the prompt before tapping the QR icon, and the QR request then only has to check
 * the grant.
 */
package com.gensee.ui.join;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gensee.common.ServiceType;
import com.gensee.core.GSLive;
import com.gensee.entity.PlayParams;
import com.gensee.eschool.R;
import com.gensee.ui.BaseActivity;
import com.kk.common.Util;
import com.kk.common.permission.KKPermissions;
import com.kk.common.permission.OnPermission;

import java.util.List;

public class JoinSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_select);
        // Back only finishes this activity, returning to whatever started it.
        findViewById(R.id.back).setOnClickListener( v -> finish());
        findViewById(R.id.iv_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Camera and microphone are requested as a pair. The scanner opens from
                // hasPermission only with the camera granted (all, or camera among a partial
                // grant). A request that ends in noPermission only shows a toast.
                KKPermissions.with(JoinSelectActivity.this).showFailedTip(true, true)
                        .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (isAll || granted.contains(Manifest.permission.CAMERA)) {
                                    startActivity(new Intent(JoinSelectActivity.this, ScanActivity.class));
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied) {
                                Util.showToast("请开启权限");
                            }
                        });


            }
        });

        findViewById(R.id.tv_input_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code-entry screen validates a school code and moves on to the school join
                // screen itself.
                startActivity(new Intent(JoinSelectActivity.this, NumberJoinActivity.class));
            }
        });

        findViewById(R.id.join_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Live join fills a join password, meeting number, domain, training service type,
                // nickname and play type "live", then hands everything to the GSLive singleton
                // with this activity as context.
                PlayParams params = new PlayParams();
                params.setJoinPwd("JOIN_PASSWORD");
                params.setNumber("74695428");
                params.setDomain("training.example");
                params.setServiceType(ServiceType.TRAINING);
                params.setNickName("tester");
                params.setPlay_type("live");
                GSLive.getIns().startLive(JoinSelectActivity.this, params);
            }
        });

        findViewById(R.id.open_vod).setOnClickListener(v -> {
            // Unlike the live button, no join password is set and the play type is "vod"; both
            // buttons go through the same startLive call.
            PlayParams params = new PlayParams();
            params.setNumber("30053804");
            params.setDomain("training.example");
            params.setServiceType(ServiceType.TRAINING);
            params.setNickName("tester2");
            params.setPlay_type("vod");
            GSLive.getIns().startLive(JoinSelectActivity.this, params);
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ask for the permissions up front; the result is not used here
        KKPermissions.with(this).showFailedTip(true, true)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                    }

                    @Override
                    public void noPermission(List<String> denied) {
                    }
                });

    }



}
