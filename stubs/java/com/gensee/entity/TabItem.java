// Stand-in for the live-class kit's com.gensee.entity.TabItem (not served): one bottom tab of a
// school's web portal.
package com.gensee.entity;

import java.io.Serializable;

public class TabItem implements Serializable {
    private final String url;
    private final String text;

    public TabItem(String url, String text) {
        this.url = url;
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }
}
