/*
 * Turns camera preview frames into a school code and checks it with the school service. The
 * activity's onResume and onPause and the surface callbacks all call into startCamera and
 * stopCamera, and the camera is open only while the screen is resumed and the surface exists. A
 * decoded code sets checking, which drops later frames until the service answers. A valid answer
 * opens SchoolJoinActivity and finishes the screen. A rejected code is remembered so frames
 * showing it again are ignored, and a connection error lets the next frame try the same code.
 */
package com.gensee.ui.join;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.gensee.entity.BaseEntity;
import com.gensee.eschool.R;
import com.gensee.net.NetManager;
import com.gensee.ui.BaseActivity;
import com.gensee.utils.GenseeLog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * QR scanner of ScanActivity: the camera's preview frames are decoded as QR codes; a decoded school
 * code is checked like a typed one (NumberJoinActivity) and opens SchoolJoinActivity.
 */
class ScanHolder implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "ScanHolder";
    private final BaseActivity activity;
    private final TextView tvHint;
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private Camera.Size previewSize;
    /**
     * Set by onResume and cleared by onPause, so a new surface alone does not start the camera
     * while the screen is paused.
     */
    private boolean resumed;
    /**
     * True from a decoded code until the service answers; frames arriving in between return at
     * once in decode.
     */
    private boolean checking;
    /**
     * The last code the service rejected; it stays blocked until another code is rejected in its
     * place.
     */
    private String lastInvalidCode;

    ScanHolder(View rootView) {
        activity = (BaseActivity) rootView.getContext();
        tvHint = rootView.findViewById(R.id.scan_hint);
        ((SurfaceView) rootView.findViewById(R.id.scan_preview)).getHolder().addCallback(this);
    }

    public void onResume() {
        resumed = true;
        startCamera();
    }

    public void onPause() {
        resumed = false;
        stopCamera();
    }

    /**
     * After onPause has already released the camera, stopCamera does nothing here.
     */
    public void onStop() {
        stopCamera();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanner starts no other screen, so there is no result to take.
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Either this or onResume may come first; startCamera runs from both and opens the camera
        // only when the other condition also holds.
        surfaceHolder = holder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        stopCamera();
    }

    private void startCamera() {
        // A non-null camera means it is already open, so a repeated call opens nothing.
        if (!resumed || surfaceHolder == null || camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open() returns null on a device with no back-facing camera.
            if (camera == null) {
                tvHint.setText("没有可用的相机");
                return;
            }
            // Read once per open; onPreviewFrame uses it as each frame's width and height.
            previewSize = camera.getParameters().getPreviewSize();
            // Rotates only the on-screen preview; the bytes handed to onPreviewFrame keep the
            // camera's own orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            GenseeLog.e(TAG, "open camera: " + e);
            // Releases a camera opened before the failure, so a later startCamera can try again
            // from scratch.
            stopCamera();
            tvHint.setText("无法打开相机");
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so onPreviewFrame is no longer called for
            // this camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data != null && previewSize != null) {
            decode(data, previewSize.width, previewSize.height);
        }
    }

    /** Decodes one preview frame (NV21: its luminance plane comes first). */
    void decode(byte[] yuv, int width, int height) {
        if (checking) {
            return;
        }
        String code;
        try {
            // The crop is the whole frame (offset 0,0, full size, not mirrored), and only the
            // first width*height bytes are read; a 640x480 frame gives 307200 luminance bytes.
            code = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false)))).getText();
        } catch (ReaderException e) {
            // No QR code in this frame, so the scanner waits for the next one.
            return;
        } finally {
            // Runs on success and on failure, so the reader keeps no state from this frame.
            reader.reset();
        }
        if (code.equals(lastInvalidCode)) {
            return;
        }
        joinSchool(code);
    }

    private void joinSchool(final String code) {
        // Set before the request, so frames decoded while it is pending are dropped.
        checking = true;
        activity.startLoading();
        NetManager.getIns().getServerSchoolInfo(code, new NetManager.IHttpCallback() {
            @Override
            public void onHttpCallback(final BaseEntity baseEntity) {
                // A 404 gets the local invalid-school text in place of the service's message
                // before checkResp shows it.
                if (baseEntity.getCode() == 404) {
                    baseEntity.setMessage(activity.getString(R.string.gs_invalide_school));
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // checkResp stops the loading indicator and, when the answer is not a
                        // success, shows its message.
                        if (activity.checkResp(baseEntity)) {
                            Intent intent = new Intent(activity, SchoolJoinActivity.class);
                            intent.putExtra("school_domain", code);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            // Scanning goes on; the same invalid code is not asked again.
                            lastInvalidCode = code;
                            checking = false;
                        }
                    }
                });
            }

            @Override
            public void onConnectErr(final int errId) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.stopLoading();
                        activity.showCancelErrMsg(activity.getString(errId), activity.getString(R.string.gs_sure_1));
                        // The code is not recorded as invalid, so the same code is sent again from
                        // the next frame that shows it.
                        checking = false;
                    }
                });
            }
        });
    }
}
