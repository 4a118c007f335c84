/*
 * Checks that UserInfoDb keeps one user: a second insert replaces the first, and every field of
 * the last insert reads back, strings and ints alike. The singleton is nulled by reflection before
 * each test.
 */
package com.kk.kktalkee.edu.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.kk.kktalkee.edu.bean.UserInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UserInfoDbTest {

    @Before
    public void setUp() throws Exception {
        Field instance = UserInfoDb.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);  // bound to an earlier test's application otherwise
    }

    @Test
    public void insertReplacesTheSingleStoredUser() {
        // Before any insert the read returns an entity whose userName is null rather than a null
        // entity, so the field access does not throw.
        assertNull(UserInfoDb.instance().getUserInfoEntity().userName);
        UserInfoEntity first = new UserInfoEntity();
        first.userName = "first";
        first.userId = 1;
        UserInfoDb.instance().insert(first);
        UserInfoEntity second = new UserInfoEntity();
        second.userName = "student1";
        second.password = "abc123";
        second.loginStatus = "true";
        second.userId = 7;
        second.oid = 2;
        second.port = 8067;
        second.schoolId = "3";
        second.coin = "500";
        second.domain = "http://school.example/api/public/";
        second.oName = "机构A";
        // Every field gets a distinct value, so a swapped or dropped column would fail one of the
        // checks below.
        UserInfoDb.instance().insert(second);

        UserInfoEntity stored = UserInfoDb.instance().getUserInfoEntity();
        // student1, not first: the second insert replaced the first record.
        assertEquals("student1", stored.userName);
        assertEquals("abc123", stored.password);
        assertEquals("true", stored.loginStatus);
        assertEquals(7, stored.userId);
        assertEquals(2, stored.oid);
        assertEquals(8067, stored.port);
        assertEquals("3", stored.schoolId);
        assertEquals("500", stored.coin);
        assertEquals("http://school.example/api/public/", stored.domain);
        assertEquals("机构A", stored.oName);
    }
}
