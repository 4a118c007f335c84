package com.kk.kktalkee.edu.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.kk.kktalkee.edu.bean.UserInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoDbTest {

    @Test
    public void insertReplacesTheSingleStoredUser() {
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
        UserInfoDb.instance().insert(second);

        UserInfoEntity stored = UserInfoDb.instance().getUserInfoEntity();
        assertEquals("student1", stored.userName);
        assertEquals("abc123", stored.password);
        assertEquals("true", stored.loginStatus);
        assertEquals(7, stored.userId);
        assertEquals(2, stored.oid);
        assertEquals(8067, stored.port);
    }
}
