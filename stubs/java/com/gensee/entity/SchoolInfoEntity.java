// Stand-in for the live-class kit's com.gensee.entity.SchoolInfoEntity (not served): a school's
// portal set-up (login page, bottom tabs) and until when it is valid.
package com.gensee.entity;

import java.io.Serializable;
import java.util.List;

public class SchoolInfoEntity implements Serializable {
    private final String loginUrl;
    private final List<TabItem> tabItems;
    private final long expireTime;

    public SchoolInfoEntity(String loginUrl, List<TabItem> tabItems, long expireTime) {
        this.loginUrl = loginUrl;
        this.tabItems = tabItems;
        this.expireTime = expireTime;
    }

    public boolean isExpire() {
        return System.currentTimeMillis() > expireTime;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public List<TabItem> getTabItems() {
        return tabItems;
    }
}
