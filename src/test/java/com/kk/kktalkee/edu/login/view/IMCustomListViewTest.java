/*
 * Checks that IMCustomListView takes the full height of all its rows, whatever limit the parent
 * gives. It also checks that its isOnMeasure flag is set by measuring and cleared again by layout.
 */
package com.kk.kktalkee.edu.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMCustomListViewTest {

    @Test
    public void measuresEveryRowWhateverRoomItIsGiven() {
        IMCustomListView list = new IMCustomListView(RuntimeEnvironment.getApplication());
        // With no divider, the expected height is simply the sum of the row heights.
        list.setDividerHeight(0);
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, new String[]{"a", "b", "c", "d", "e"}) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView row = new TextView(getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(100, 40));
                row.setText(getItem(position));
                return row;
            }
        });
        // The parent allows at most 50 pixels, yet five rows of 40 with no divider give 200, so
        // the list ignores the AT_MOST limit.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.AT_MOST));
        assertEquals(200, list.getMeasuredHeight());
        // The flag is raised by the measure pass alone, before any layout.
        assertTrue(list.isOnMeasure());
        list.layout(0, 0, 100, 200);
        // Laying out the list with the measured size clears the flag again.
        assertFalse(list.isOnMeasure());
    }
}
