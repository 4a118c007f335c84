/*
 * Exercises the profile form that MainActivity shows in a dialog, reaching the private
 * _completeMyInfo through reflection. Each test clears static state and logs in as student02,
 * waiting for the answer before the form is used. pick clicks a form field and takes the latest
 * PopupWindow that Robolectric recorded. It then reads every row label, clicks the matching row,
 * and checks that the popup closed and the field now shows the choice. After the form is
 * submitted, a fresh login confirms that the server kept the picked profile.
 */
package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.db.UserInfoDb;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;
import com.kk.kktalkee.edu.manager.UpdateManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The profile dialog form: MainActivity._completeMyInfo (private, nothing calls it, so called here directly)
 * shows CompleteUserInfoView with CompleteInfoSpinnerPopWindow drop-downs.
 */
@RunWith(RobolectricTestRunner.class)
public class CompleteUserInfoViewTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void login() {
        // Resets the static UpdateManager instance, so this test's MainActivity does not start
        // with one left from an earlier test.
        UpdateManager.instance = null;
        UserInfoUtils.userId = 0;
        OkHttpClientManager.getInstance().setLoginListener(null);
        // Waits for the login answer before the user fields are read.
        OkHttpClientManager.getInstance().loginWithoutOid("student02", "abc123", false);
        TestServer.settle(500);
    }

    /** Taps a field of the form and picks the drop-down row labelled choice; returns all row labels. */
    private static List<String> pick(Dialog dialog, int field, String choice) {
        // Settling after the click lets the drop-down fill before its rows are read.
        dialog.findViewById(field).performClick();
        TestServer.settle(300);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        View chosen = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter so its tv_name label can be read. The
            // row whose label equals choice is kept for the click.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            if (rows.get(i).equals(choice)) {
                chosen = row;
            }
        }
        // choice must be among the rows; otherwise chosen stays null and indexOf gives -1.
        list.performItemClick(chosen, rows.indexOf(choice), rows.indexOf(choice));
        assertFalse(popup.isShowing());
        assertEquals(choice, ((TextView) dialog.findViewById(field)).getText().toString());
        return rows;
    }

    @Test
    public void completesTheProfileInTheMainScreensDialog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Waits for MainActivity's startup requests before the form is opened.
        TestServer.settle(800);
        Method completeMyInfo = MainActivity.class.getDeclaredMethod("_completeMyInfo");
        completeMyInfo.setAccessible(true);
        completeMyInfo.invoke(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is not cancelable, so only a successful submit closes it.
        assertFalse(shadowOf(dialog).isCancelable());

        // Before a period is picked, the class field only toasts and opens no popup.
        dialog.findViewById(R.id.class_name).performClick();
        assertEquals("请先选择学段", ShadowToast.getTextOfLatestToast());
        // Fields are filled in the order school, period, class, year; each pick returns the rows
        // the server offered.
        assertEquals("[第一中学, 实验小学]", pick(dialog, R.id.school_name, "第一中学").toString());
        assertEquals("[小学, 初中, 高中]", pick(dialog, R.id.period_name, "高中").toString());
        assertEquals("[高一(1)班, 高一(2)班]", pick(dialog, R.id.class_name, "高一(1)班").toString());
        pick(dialog, R.id.to_start_school, "2019");
        ((EditText) dialog.findViewById(R.id.real_name)).setText("赵六");
        // Submitting closes the dialog and stores the real name in the local UserInfoDb.
        dialog.findViewById(R.id.ok_tv).performClick();
        TestServer.settle(500);
        assertFalse(dialog.isShowing());
        assertEquals("赵六", UserInfoDb.instance().getUserInfoEntity().realName);

        login();  // the server keeps the profile
        // The joined order is name, school, period, class, year, matching the picks above.
        assertEquals("赵六|第一中学|高中|高一(1)班|2019", String.join("|", UserInfoUtils.realName,
                SchoolInfoUtils.schoolName, UserInfoUtils.period_name, UserInfoUtils.className, UserInfoUtils.year));
    }
}
