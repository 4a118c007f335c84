/*
 * Checks that `UserInfoInsertDbManager` writes the logged-in globals of `UserInfoUtils` and
 * `SchoolInfoUtils` into the `UserInfoDb` record. It then checks that a later start reads them
 * back into the globals, and that logout blanks the account but keeps the school. `setUp` clears
 * both singletons by reflection and sets a full logged-in state. `tearDown` puts back logged-out
 * globals, so later tests do not inherit this login. The steps share one stored record and run in
 * the order insert, restore, logout.
 */
package com.kk.kktalkee.edu.manager;

import static org.junit.Assert.assertEquals;

import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.bean.UserInfoEntity;
import com.kk.kktalkee.edu.db.UserInfoDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UserInfoInsertDbManagerTest {

    @Before
    public void setUp() throws Exception {
        // The database singleton sits in a private static field; clearing it keeps a database
        // opened by an earlier test out of this one.
        Field instance = UserInfoDb.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // A fresh manager is built by `instance()` below.
        UserInfoInsertDbManager.instance = null;
        SchoolInfoUtils.baseUrl = "http://qa1.school-api.example:8067/api/public/";
        SchoolInfoUtils.name = "一中";
        SchoolInfoUtils.oid = 1;
        SchoolInfoUtils.schoolId = "3";
        // Port left null for the first insert, which shows the stored default.
        SchoolInfoUtils.port = null;
        SchoolInfoUtils.oName = "机构A";
        UserInfoUtils.userName = "student01";
        UserInfoUtils.userPassword = "abc123";
        UserInfoUtils.userId = 1;
        UserInfoUtils.userLogin = "student01";
        UserInfoUtils.mobile = "13800000001";
        UserInfoUtils.coin = "500";
        UserInfoUtils.realName = "张三";
    }

    @After
    public void tearDown() {  // the logged-out globals other tests start from
        SchoolInfoUtils.name = "";
        SchoolInfoUtils.oid = 0;
        SchoolInfoUtils.schoolId = null;
        SchoolInfoUtils.port = null;
        SchoolInfoUtils.oName = null;
        UserInfoUtils.userName = null;
        UserInfoUtils.userLogin = null;
        UserInfoUtils.mobile = null;
        UserInfoUtils.realName = null;
        // `setNull` handles the `UserInfoUtils` fields not reset one by one above.
        UserInfoUtils.setNull();
    }

    @Test
    public void loginIsStoredRestoredAndWipedOnLogout() {
        UserInfoInsertDbManager manager = UserInfoInsertDbManager.instance();
        manager.insertUserInfo("true");
        assertEquals(80, UserInfoDb.instance().getUserInfoEntity().port);  // no port known: 80
        SchoolInfoUtils.port = "8067";
        // The record read back after this second insert carries the new port as the number 8067.
        manager.insertUserInfo("true");
        UserInfoEntity stored = UserInfoDb.instance().getUserInfoEntity();
        assertEquals("true", stored.loginStatus);
        assertEquals("student01", stored.userName);
        assertEquals("abc123", stored.password);
        assertEquals(8067, stored.port);
        assertEquals("500", stored.coin);
        assertEquals("http://qa1.school-api.example:8067/api/public/", stored.domain);

        UserInfoUtils.userId = 0;  // a new start of the app
        UserInfoUtils.coin = null;
        SchoolInfoUtils.oid = 0;
        SchoolInfoUtils.port = null;
        // Copies the stored record back into the globals cleared just above.
        manager.changeData(true);
        assertEquals(1, UserInfoUtils.userId);
        assertEquals("500", UserInfoUtils.coin);
        assertEquals(1, SchoolInfoUtils.oid);
        // The stored integer 8067 comes back as the string "8067".
        assertEquals("8067", SchoolInfoUtils.port);
        assertEquals("张三", UserInfoUtils.realName);

        // Logout blanks name, password and user id, and sets the login status passed in.
        manager.userNotExist("false");
        stored = UserInfoDb.instance().getUserInfoEntity();
        assertEquals("false", stored.loginStatus);
        assertEquals("", stored.userName);
        assertEquals("", stored.password);
        assertEquals(0, stored.userId);
        assertEquals("http://qa1.school-api.example:8067/api/public/", stored.domain);  // the school is kept
        assertEquals("一中", stored.name);
        assertEquals(0, UserInfoUtils.userId);
        // The mobile global becomes the empty string, not null.
        assertEquals("", UserInfoUtils.mobile);
    }
}
