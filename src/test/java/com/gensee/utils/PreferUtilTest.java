/*
 * Checks PreferUtil storage against a fresh Robolectric application. Objects saved under a key
 * come back, null clears them, and a string that is not a stored object reads back as null. It
 * also checks the defaults, 1 for login type and true for first video up, before overwriting them.
 * Setup clears the static preferences field by reflection so initPref binds to this test's
 * application.
 */
package com.gensee.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gensee.entity.SchoolInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreferUtilTest {

    @Before
    public void setUp() throws Exception {
        Field instance = PreferUtil.class.getDeclaredField("eschoolSharePreferences");
        instance.setAccessible(true);
        instance.set(null, null);  // initPref keeps the first application's preferences
        PreferUtil.initPref(RuntimeEnvironment.getApplication());
    }

    @Test
    public void objectsAndLoginTypeAreStored() {
        PreferUtil pref = PreferUtil.getIns();
        pref.putObject(PreferUtil.KEY_SCHOOL_INFO, new SchoolInfoEntity("http://school/login", new ArrayList<>(), 5L));
        assertEquals("http://school/login", ((SchoolInfoEntity) pref.getObject(PreferUtil.KEY_SCHOOL_INFO)).getLoginUrl());
        pref.putObject(PreferUtil.KEY_SCHOOL_INFO, null);
        assertNull(pref.getObject(PreferUtil.KEY_SCHOOL_INFO));
        // The raw string is stored under an object key; getObject must answer null for it.
        pref.putString(PreferUtil.KEY_LOGIN_INFO, "bm90IGFuIG9iamVjdA==");
        assertNull(pref.getObject(PreferUtil.KEY_LOGIN_INFO));

        // 1 is the value returned when no login type was ever stored.
        assertEquals(1, pref.getLoginType());
        pref.putLoginType(2);
        assertEquals(2, pref.getLoginType());
        assertTrue(pref.getFirstVideoUp());
        pref.putFirstVideoUp(false);
        assertEquals(false, pref.getFirstVideoUp());
    }
}
