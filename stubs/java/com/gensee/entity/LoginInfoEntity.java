// Stand-in for the live-class kit's com.gensee.entity.LoginInfoEntity (not served): who is signed in
// to the school portal (cookies, token, user id, extra).
package com.gensee.entity;

import java.io.Serializable;

public class LoginInfoEntity implements Serializable {
    private final String cookies;
    private final String token;
    private final String userId;
    private final String extra;

    public LoginInfoEntity(String cookies, String token, String userId, String extra) {
        this.cookies = cookies;
        this.token = token;
        this.userId = userId;
        this.extra = extra;
    }

    public String getCookies() {
        return cookies;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getExtra() {
        return extra;
    }
}
