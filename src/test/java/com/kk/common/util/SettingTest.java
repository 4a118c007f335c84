/*
 * Checks that values set on Setting go into PreferenceUtil, so a rebuilt Setting reads them back,
 * and that loginOut clears the token and user id while the keyboard height and device UUID stay.
 * Both singletons are nulled before each test so none is left from an earlier one.
 */
package com.kk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Nulls a private static field by reflection; the test uses it on each singleton holder.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        reset(PreferenceUtil.class, "sPreference");
        reset(Setting.class, "sInstance");
    }

    @Test
    public void storedDeviceAndDebugComeBackAndLogoutClearsTheAccount() throws Exception {
        Setting setting = Setting.instance();
        setting.setDevicesUUid("uuid-1");
        setting.setIsDebug(true);
        setting.setToken("token-1");
        setting.setUserId(7);
        setting.setKeyBoardHeight(300);

        reset(Setting.class, "sInstance");  // a new start of the app reads what was stored
        setting = Setting.instance();
        assertEquals("uuid-1", setting.getDevicesUUid());
        assertTrue(setting.isDebug());
        assertEquals("token-1", setting.getToken());
        assertEquals(7, setting.getUserId());

        setting.loginOut();
        PreferenceUtil pref = PreferenceUtil.instance();
        assertEquals("", pref.getString(Setting.KEY_TOKEN, null));
        // The user id reads 0, not the -1 an absent key gives, so logout stores 0 under the key
        // rather than removing it.
        assertEquals(0, pref.getInt(Setting.KEY_SELF_ID));
        assertEquals(300, pref.getInt(Setting.KEY_KEYBOARD_HEIGHT));
        assertEquals("uuid-1", pref.getString(Setting.KEY_DEVICES_UUID));
    }
}
