/*
 * Checks PreferenceUtil's results for absent keys and its round trips of string lists and long id
 * lists, including what an empty or null list reads back as. setUp clears the static singleton
 * through reflection before each test.
 */
package com.kk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    @Before
    public void setUp() throws Exception {
        Field instance = PreferenceUtil.class.getDeclaredField("sPreference");
        instance.setAccessible(true);
        instance.set(null, null);  // bound to an earlier test's application otherwise
    }

    @Test
    public void listsAndDefaults() {
        PreferenceUtil pref = PreferenceUtil.instance();
        assertEquals(-1, pref.getInt("missing"));
        assertEquals("", pref.getString("missing"));

        pref.setList("names", Arrays.asList("a", "b", "c"));
        assertEquals(Arrays.asList("a", "b", "c"), pref.getList("names"));
        // An empty list reads back as null, not as an empty list; a null id list below does the
        // same.
        pref.setList("names", Collections.emptyList());
        assertNull(pref.getList("names"));

        // 70000000000 is past Integer.MAX_VALUE (2147483647), so the round trip shows ids are kept
        // as full longs.
        pref.setListIds("ids", Arrays.asList(3L, 70000000000L));
        assertEquals(Arrays.asList(3L, 70000000000L), pref.getListIds("ids"));
        pref.setListIds("ids", null);
        assertNull(pref.getListIds("ids"));
    }
}
