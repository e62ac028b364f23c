// Stand-in for the Tencent X5 web view SDK: WebChromeClient, the load-progress callback the app overrides. WebView adapts
// it to an android.webkit.WebChromeClient.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
