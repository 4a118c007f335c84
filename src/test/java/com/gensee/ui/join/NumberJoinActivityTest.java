/*
 * Covers entering a school by typing its code. The join button stays disabled and dimmed while the
 * field is empty. An unknown code shows an error dialog and starts nothing, while a known code
 * opens SchoolJoinActivity and finishes the entry screen. The test then builds SchoolJoinActivity
 * from that intent. Entering the school saves the code and school info, whose login URL is
 * checked, and opens the portal. Setup clears both stored values so each test starts with no
 * school.
 */
package com.gensee.ui.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gensee.entity.SchoolInfoEntity;
import com.gensee.eschool.R;
import com.gensee.ui.PagesActivity;
import com.gensee.utils.PreferUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Joining a school by its code, then entering it (SchoolJoinActivity). */
@RunWith(RobolectricTestRunner.class)
public class NumberJoinActivityTest {

    @Before
    public void clearSchool() {
        PreferUtil.getIns().putString(PreferUtil.KEY_SCHOOL_CODE, "");
        PreferUtil.getIns().putObject(PreferUtil.KEY_SCHOOL_INFO, null);
    }

    @Test
    public void codeFindsTheSchoolAndEntersIt() {
        NumberJoinActivity a = Robolectric.buildActivity(NumberJoinActivity.class).setup().get();
        EditText code = a.findViewById(R.id.et_school_code);
        TextView join = a.findViewById(R.id.tv_num_join);
        // The field starts empty because setup stored an empty code, so the button starts
        // disabled.
        assertFalse(join.isEnabled());

        code.setText("没有这个学校");
        join.performClick();
        assertEquals("无效的学校编号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A failed lookup starts no activity at all.
        assertNull(shadowOf(a).getNextStartedActivity());

        code.setText("school-a.example");
        join.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SchoolJoinActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());

        // Building the next screen from the started intent carries the domain over, and it is
        // shown exactly as typed.
        SchoolJoinActivity school = Robolectric.buildActivity(SchoolJoinActivity.class, next).setup().get();
        assertEquals("school-a.example", ((TextView) school.findViewById(R.id.tv_school_domain)).getText().toString());
        school.findViewById(R.id.btn_enter_school).performClick();
        assertEquals(PagesActivity.class.getName(), shadowOf(school).getNextStartedActivity().getComponent().getClassName());
        // Setup cleared both values, so the code and info found here were saved by entering the
        // school.
        assertEquals("school-a.example", PreferUtil.getIns().getString(PreferUtil.KEY_SCHOOL_CODE, ""));
        assertEquals("http://school-a.example/login",
                ((SchoolInfoEntity) PreferUtil.getIns().getObject(PreferUtil.KEY_SCHOOL_INFO)).getLoginUrl());
    }

    @Test
    public void savedCodeIsFilledInAndAnEmptyFieldCannotJoin() {
        // A saved code prefills the field, which enables the button immediately.
        PreferUtil.getIns().putString(PreferUtil.KEY_SCHOOL_CODE, "school-b.example");
        NumberJoinActivity a = Robolectric.buildActivity(NumberJoinActivity.class).setup().get();
        EditText code = a.findViewById(R.id.et_school_code);
        assertEquals("school-b.example", code.getText().toString());
        assertTrue(a.findViewById(R.id.tv_num_join).isEnabled());
        code.setText("");
        assertFalse(a.findViewById(R.id.tv_num_join).isEnabled());
        // While disabled, the button is drawn at half opacity.
        assertEquals(0.5f, a.findViewById(R.id.tv_num_join).getAlpha(), 0.001f);
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }
}
