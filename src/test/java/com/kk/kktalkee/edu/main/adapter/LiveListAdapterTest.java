/*
 * Checks the status label and progress text that LiveListAdapter writes into each live-course row.
 * Each case pairs a status code and a start time in seconds, relative to now, with the expected
 * label. Rows are built and read one by one through getView.
 */
package com.kk.kktalkee.edu.main.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.DateUtils;
import com.kk.kktalkee.edu.bean.LiveListMsgBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveListAdapterTest {

    @Test
    public void statusLabelsAndStartTimes() {
        // Start times are in seconds, so the clock is divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // 2 × 86400 is two days ahead, far enough out that the label is a date rather than a
        // countdown.
        long inTwoDays = now + 2 * 86400;
        // status, start (s) -> label
        Object[][] cases = {
                {"3", now - 60, "直播中"},
                {"3", now + 2 * 3600 + 30 * 60 + 30, "还剩2小时30分钟开课"},
                {"3", inTwoDays, DateUtils.getTimeWithLongTime(inTwoDays) + "开课"},
                {"4", now + 600, "点播"},
                {"0", now - 600, "已下架"},
                {"1", now - 60, "直播中"},
                {"1", now + 45 * 60 + 10, "还剩45分钟开课"},
        };
        List<LiveListMsgBean.Data> list = new ArrayList<>();
        for (Object[] c : cases) {
            // Data is an inner class, so it needs an outer LiveListMsgBean instance.
            LiveListMsgBean.Data d = new LiveListMsgBean().new Data();
            d.status = (String) c[0];
            d.start_time = String.valueOf(c[1]);
            d.front_cover = "http://h/upload/cover/c.jpg";
            d.title = "t";
            // finishedNum 2 and toTalNum 5 give the progress text «已学课次2/5节» checked for every
            // row.
            d.finishedNum = "2";
            d.toTalNum = "5";
            list.add(d);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveListAdapter adapter = new LiveListAdapter(activity, list);
        for (int i = 0; i < cases.length; i++) {
            // A null parent is passed, and the row still inflates.
            View row = adapter.getView(i, null, null);
            assertEquals("case " + i, cases[i][2], ((TextView) row.findViewById(R.id.live_time)).getText().toString());
            assertEquals("已学课次2/5节", ((TextView) row.findViewById(R.id.pitch_number)).getText().toString());
        }
    }
}
