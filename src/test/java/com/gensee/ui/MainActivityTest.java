/*
 * Drives the demo join form under Robolectric. An empty room number must be rejected with a toast
 * and no GSLive log. A filled form must then start a session that reflects the chosen service
 * type, player type and audio-only option. A second activity is then built to check that the
 * number and player type were remembered.
 */
package com.gensee.ui;

import static com.kk.kktalkee.edu.TestServer.lastStart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.gensee.eschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The kit's demo join form. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void formJoinsTheRoomAndIsRemembered() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText number = a.findViewById(R.id.gs_numble);
        number.setText("");
        a.findViewById(R.id.gs_bnt_room_join).performClick();
        assertEquals("域名和编号都不能为空", ShadowToast.getTextOfLatestToast());
        // An empty GSLive log shows the rejected form started nothing.
        assertEquals(0, ShadowLog.getLogsForTag("GSLive").size());

        number.setText("12345678");
        ((Spinner) a.findViewById(R.id.Spinner01)).setSelection(1);  // training
        ((Spinner) a.findViewById(R.id.player_type_spinner)).setSelection(1);  // vod
        ((Spinner) a.findViewById(R.id.SpinnerMedia)).setSelection(1);  // audio only
        // Idling the main looper lets the spinners' selection callbacks run before the media
        // spinner's visibility is checked with vod chosen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.SpinnerMedia).getVisibility());
        a.findViewById(R.id.gs_bnt_room_join).performClick();
        // The expected text ties each choice to a field: index 1 of the three spinners shows up as
        // TRAINING, vod and vodOnlyAudio true, next to the typed number.
        assertEquals("startLive {\"domain\":\"demo.example\",\"number\":\"12345678\",\"play_type\":\"vod\",\"serviceType\":\"TRAINING\","
                + "\"loginAccount\":\"admin@demo.example\",\"loginPwd\":\"ACCOUNT_PASSWORD\",\"nickName\":\"surport\","
                + "\"joinPwd\":\"JOIN_PASSWORD\",\"k\":\"\",\"vodOnlyAudio\":true}", lastStart());

        // A fresh activity must show the number and player type used in the last join.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("12345678", ((EditText) again.findViewById(R.id.gs_numble)).getText().toString());
        assertEquals(1, ((Spinner) again.findViewById(R.id.player_type_spinner)).getSelectedItemPosition());
    }
}
