// Stand-in for the Tencent X5 web view SDK: WebViewClient, the page callbacks the app overrides. WebView adapts it to an
// android.webkit.WebViewClient; the defaults do nothing and let the view load the URL itself.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
