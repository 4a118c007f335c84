/*
 * Checks the area drop-down. It fills it from a small JSON list, shows it, inspects a row and
 * narrows the list with notifyData. Then it confirms that a click reaches the caller's listener
 * with the row position.
 */
package com.kk.kktalkee.edu.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.bean.AreaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AreaSpinnerPopWindowTest {

    @Test
    public void listsAreasAndHandsOnThePickedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two areas are parsed through AreaBean exactly as a server body would be, so the test
        // uses the real data shape rather than hand-built objects.
        List<AreaBean.Data> areas = new Gson().fromJson("{\"data\":[{\"name\":\"华北\",\"domain\":\"http://a.example/\"},"
                + "{\"name\":\"华南\",\"domain\":\"http://b.example/\"}]}", AreaBean.class).data;
        List<Integer> picked = new ArrayList<>();
        AreaSpinnerPopWindow drop = new AreaSpinnerPopWindow(activity, areas, (parent, view, position, id) -> picked.add(position));
        drop.showAsDropDown(activity.findViewById(android.R.id.content));
        assertTrue(drop.isShowing());

        ListView rows = drop.getContentView().findViewById(R.id.listview);
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("华南", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Worked out, 100 × 320 / 720 is about 44.4, and the assertion expects the whole-pixel 44.
        assertEquals(44, row.findViewById(R.id.tv_name).getLayoutParams().height);  // 100 of a 720-wide design on 320

        // After narrowing to the second area alone, the adapter count drops to 1, and position 0
        // now holds that area.
        drop.notifyData(areas.subList(1, 2));
        assertEquals(1, rows.getAdapter().getCount());
        // The click is on the narrowed list, so the listener sees position 0, the position in the
        // new list, not the original 1.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals("[0]", picked.toString());
    }
}
