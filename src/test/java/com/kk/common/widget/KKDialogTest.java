/*
 * Builds KKDialog through its Builder inside a Robolectric activity, then checks which views show
 * which text, which are hidden, and how clicks reach the listeners. Each listener appends a string
 * to the shared clicks list, so one assertion on its toString checks both the order of calls and
 * the dialog state seen inside the callback.
 */
package com.kk.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.kk.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KKDialogTest {

    /**
     * JUnit makes a new test object for each test method, so each test starts with an empty list.
     */
    private final List<String> clicks = new ArrayList<>();

    /**
     * Finds the view by id in the dialog and returns its text; a view that is not a TextView
     * throws ClassCastException.
     */
    private static String text(KKDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void builderShowsItsPartsAndDismissesBeforeTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KKDialog dialog = new KKDialog.Builder(activity).title("提示").content("确定退出吗？").checkBox("不再提示", true)
                .okButton(d -> clicks.add("ok showing=" + d.isShowing() + " checked=" + d.isChecked()))
                .noCancelButton().create();
        dialog.show();

        assertEquals("提示", text(dialog, R.id.title));
        assertEquals("确定退出吗？", text(dialog, R.id.message));
        assertEquals("确定", text(dialog, R.id.ok));
        // With noCancelButton and no warningButton both of those views are GONE, while ok keeps
        // its default label 确定.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.warning).getVisibility());
        assertEquals("不再提示", text(dialog, R.id.check_info));
        // The box starts checked because true was passed to checkBox; a click on its row turns it
        // off, as the listener's checked=false shows.
        dialog.findViewById(R.id.check_layout).performClick();
        dialog.refreshContent("新内容");
        assertEquals("新内容", text(dialog, R.id.message));
        dialog.findViewById(R.id.ok).performClick();

        // The listener saw showing=false, so the dialog is dismissed before the ok listener runs.
        assertEquals("[ok showing=false checked=false]", clicks.toString());
    }

    @Test
    public void titleLessDialogShowsTheMessageAsTitleAndCanStayOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KKDialog dialog = new KKDialog.Builder(activity).content("网络不可用").warningButton("删除", d -> clicks.add("warning"))
                .cancelButton(d -> clicks.add("cancel")).disableAutoDismiss().touchOutSideCancel(true).create();
        dialog.show();

        // Without a title the content goes into the title view and the message view is hidden.
        assertEquals("网络不可用", text(dialog, R.id.title));
        assertEquals(View.GONE, dialog.findViewById(R.id.message).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.check_layout).getVisibility());
        assertEquals("删除", text(dialog, R.id.warning));
        assertEquals("取消", text(dialog, R.id.cancel));
        dialog.findViewById(R.id.warning).performClick();
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals("[warning, cancel]", clicks.toString());
        // disableAutoDismiss keeps the dialog open after both button clicks.
        assertTrue(dialog.isShowing());
        assertFalse(dialog.isChecked());
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
    }
}
