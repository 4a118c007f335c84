/*
 * Feeds synthetic camera frames to ScanActivity. The preview surface's callbacks are fired by hand
 * to start the camera, which is then read from the activity by reflection through its scanHolder
 * field. Each frame is an NV21 buffer holding a QR code and is passed to the camera's preview
 * callback like a real frame. An unknown code shows the error dialog. A known one starts
 * SchoolJoinActivity with the code as the school_domain extra and finishes the scanner.
 */
package com.gensee.ui.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gensee.eschool.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The camera's frames are read as QR codes; a school's code opens it. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void scannedSchoolCodeOpensTheSchool() throws Exception {
        ScanActivity a = Robolectric.buildActivity(ScanActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) a.findViewById(R.id.scan_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : surface.getCallbacks()) {
            c.surfaceCreated(surface);  // the preview appears: the camera starts
        }
        // The camera is a private field of the private scanHolder object, so both are read by
        // name; renaming either field breaks this line.
        Camera camera = (Camera) field(field(a, "scanHolder"), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // Frames are built at the preview size the camera reports, so buffer length and layout
        // match that size.
        Camera.Size size = camera.getParameters().getPreviewSize();

        shadowOf(camera).invokePreviewCallback(frame("不是学校", size.width, size.height));
        assertEquals("无效的学校编号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(a).getNextStartedActivity());

        shadowOf(camera).invokePreviewCallback(frame("school-a.example", size.width, size.height));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SchoolJoinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("school-a.example", next.getStringExtra("school_domain"));
        assertTrue(a.isFinishing());
    }

    /** A camera frame (NV21) showing the QR code of text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The QR square fits the shorter side and sits at the top-left: for a 640x480 preview it
        // is 480x480.
        int side = Math.min(width, height);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter resolution,
        // giving width*height*3/2 bytes; 640x480 gives 460800.
        byte[] yuv = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the frame has no color. The loop below then overwrites only
        // the luma plane, which is the first width*height bytes.
        Arrays.fill(yuv, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules become luma 0; everything else, including the area beyond the
                // square, becomes 255.
                yuv[y * width + x] = (byte) (x < side && y < side && qr.get(x, y) ? 0 : 255);
            }
        }
        return yuv;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only finds fields declared on the object's own class, not inherited
        // ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
