// Stand-in for the live-class kit's com.gensee.net.HttpDownloadProxy (not served): the tab-icon
// downloader's completion listener. Nothing is downloaded here, so it is never called.
package com.gensee.net;

public class HttpDownloadProxy {
    public static OnTabIconDownloadListener onTabIconDownloadListener;

    public interface OnTabIconDownloadListener {
        void onIconDownloadComplet();
    }
}
