package com.example.zona.catchdoll.control;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view the shop tab builds in code.
 */
public class YwebView extends WebView {

    public YwebView(Context context) {
        super(context);
    }
}
