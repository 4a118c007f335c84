// Stand-in for the live-class kit's com.gensee.widget.x5webview.X5WebView (not served): the portal's
// WebView, here the served X5 WebView as it is.
package com.gensee.widget.x5webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
