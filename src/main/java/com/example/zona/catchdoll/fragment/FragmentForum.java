/*
 * Shows the shop web page for the current user inside a com.tencent.smtt WebView, which is created
 * at runtime and added to web_Linear. initFragment sets up a client that keeps every link in the
 * same view and a chrome client that drives load_seekBar. It then loads Config.shopping with the
 * user's topic, or opens WechatLoginActivity and finishes the host when no user is stored. onBack
 * steps back through page history until the shop page is reached.
 */
package com.example.zona.catchdoll.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.control.YwebView;
import com.example.zona.catchdoll.home.MainActivity;
import com.example.zona.catchdoll.home.WechatLoginActivity;
import com.example.zona.catchdoll.service.MainService;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

@SuppressLint("ValidFragment")
@ViewInjectLayout(R.layout.main_forum)
public class FragmentForum extends WawaFragment {
    private String key = "FragmentForum";
    private MainService baseService;
    /*商品界面显示web*/
    private LinearLayout web_Linear;//用于装webView
    private WebView web_lb_view;//webView
    /*webView加载滚动条*/
    private SeekBar load_seekBar;
    /**
     * thisUrl is the last URL requested, and mainUrl is the shop page that onBack will not go back
     * past.
     */
    private String thisUrl = "";
    private String mainUrl = "";
    private boolean needClearHistory = false;

    public FragmentForum() {
    }

    public FragmentForum(MainService baseService) {
        this.baseService = baseService;
    }

    public static FragmentForum newInstance(String name, MainService baseService) {
        Bundle arguments = new Bundle();
        arguments.putString("name", name);
        FragmentForum fragment = new FragmentForum(baseService);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public WawaFragment getFragment() {
        return this;
    }

    @Override
    public void widgetClick(View v) {
    }


    @Override
    public void initView() {
        web_Linear = (LinearLayout) $(R.id.web_Linear);
        load_seekBar = (SeekBar) $(R.id.load_seekBar);

    }



    @Override
    public void initFragment() {
        WebViewClient client = new WebViewClient() {
            /**
             * 防止加载网页时调起系统浏览器
             */
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps the navigation inside this WebView instead of
                // handing the link to another app.
                thisUrl = url;
                // mainUrl is the shop page initFragment loads (a link is routed through this callback, the
                // first page is not); this only fills it should it still be empty.
                if (StringUtil.isEmpty(mainUrl))
                    mainUrl = thisUrl;
                view.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
            public void onPageFinished(WebView view, String url) {
            }
        };

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden. The next load finds it hidden, shows it and resets it
                // to 0 first, so it never starts at the previous page's value.
                if (progress == 100) {//隐藏加载条
                    load_seekBar.setVisibility(View.GONE);
                } else {//显示加载条
                    if (load_seekBar.getVisibility() == View.GONE) {
                        load_seekBar.setVisibility(View.VISIBLE);
                        load_seekBar.setProgress(0);
                    }
                    load_seekBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        };

        /*创建webView的布局属性*/
        LinearLayout.LayoutParams LPW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        /*创建一个webview*/
        web_lb_view = new YwebView(context);
        // MATCH_PARENT in both directions makes the WebView fill web_Linear.
        web_Linear.addView(web_lb_view, LPW);//在layout中添加webView
        web_lb_view.setWebViewClient(client);
        web_lb_view.setDrawingCacheEnabled(true);
        web_lb_view.setWebChromeClient(wvcc);
        // The scrollbar of getView() is set not to fade, so it stays visible.
        web_lb_view.getView().setScrollbarFadingEnabled(false);

        //默认隐藏键盘，键盘弹出时调整布局大小
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        /*属性*/
        WebSettings ws = web_lb_view.getSettings();
        ws.setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, even if it has expired; the network is used
        // only when nothing is cached.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存
        // The cast assumes the host activity is MainActivity. The host is then finished, leaving
        // the login screen in its place.
        if (SaveCommand.getWawaUserCommand() == null) {
            ((MainActivity) getActivity()).activityTo(WechatLoginActivity.class);
            getActivity().finish();
        } else {
            // For topic "abc" this loads Config.shopping + "?topic=abc"; the topic is appended as
            // it is, without URL encoding.
            thisUrl = Config.shopping+"?topic="+SaveCommand.getWawaUserCommand().getTopic();
            mainUrl = thisUrl;
            web_lb_view.loadUrl(thisUrl);
        }
    }

    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {

    }

    /**
     * Returns false after stepping back one page. Returns true when the caller should handle back
     * itself: either there is no history, or the view is already on mainUrl even though history
     * exists.
     */
    public boolean onBack() {
        boolean back = true;
        if (web_lb_view.canGoBack() && !web_lb_view.getUrl().equals(mainUrl)) {
            web_lb_view.goBack();
            back = false;
        }
        return back;
    }

    @Override
    public void initWidget() {

    }

    public void initCrash() {

    }
}
