/*
 * Hosts a campaign web page in a Tencent X5 WebView created at runtime, with a title bar, a
 * progress bar and a back button. init builds the page URL from the intent's "content" extra,
 * appends the logged-in user's profile as query parameters when a user is stored, and then
 * initWebView loads it. Pages call the JavaScript object "error"; a call is accepted only while
 * the current page shares the campaign URL's host, and it is forwarded as a message whose code
 * bundleReturn handles. The codes show prompts, close the screen, open another app activity,
 * reload user data, or share text. The WebView is paused, resumed and torn down along with the
 * activity.
 */
package com.example.zona.catchdoll.campaign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaUser.ResultCodeUser;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.Http.HttpOK;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

@ViewInjectLayout(R.layout.activity_campaign)
public class CampaignActivity  extends BaseActivity {

    //activity内部的一些类
    class JavaScriptInterface {



        /**
         * Codes passed as clickOnAndroid's first argument; bundleReturn switches on them and does
         * nothing for any other value.
         */
        public static final int ERROR_CODE_FINISH = -1;
        public static final int ERROR_CODE = 0;
        public static final int OPEN_OTHER = 1;
        public static final int REFRESH = 2;
        public static final int SHARE = 3;


        @JavascriptInterface
        public void clickOnAndroid(int code, String content) {
            if (!isCampaignOrigin(pageUrl)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("code", code);
            // A null content arrives as the text "null" because of the string concatenation.
            bundle.putString("content", "" + content);
            System.out.println("content:" +content);
            Message message = getHandlerMessage();
            message.setData(bundle);
            handler.sendMessage(message);
        }

    }



    private TextView url_title;



    private WebView web_lb_view;

    private SeekBar load_lb_seekBar;

    private LinearLayout web_lb_viewLinear;


    private ImageView back_iv;

    /**
     * The full campaign URL built in init; it is also the reference for isCampaignOrigin.
     */
    private String url;

    /**
     * Updated in onPageStarted on every navigation and read by the bridge method, which may run
     * off the UI thread, hence volatile.
     */
    private volatile String pageUrl;

    private boolean isCampaignOrigin(String current) {
        if (current == null || url == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri page = Uri.parse(current);
        String baseHost = base.getHost();
        if (baseHost == null) {
            return page.getHost() == null && TextUtils.equals(base.getScheme(), page.getScheme());
        }
        return baseHost.equalsIgnoreCase(page.getHost());
    }


    @Override
    public void bundleReturn(Bundle bundle) {

        switch (bundle.getInt("code")){
            case JavaScriptInterface.ERROR_CODE:
                //错误消息弹窗，点击后只关闭弹窗
               AlertDialogWait.showPrompt(context, bundle.getString("content"), "提示", new AlertDialogWait.onClickPrompt() {
                    @Override
                    public void onClick(View view) {

                        AlertDialogWait.dismiss();
                    }
                });
                break;

            case JavaScriptInterface.ERROR_CODE_FINISH:

                AlertDialogWait.showPrompt(context, bundle.getString("content"), "提示", new AlertDialogWait.onClickPrompt() {
                    @Override
                    public void onClick(View view) {
                        //关闭当前界面
                        finish();
                    }
                });
                break;

            case JavaScriptInterface.OPEN_OTHER:
                try {
                    // Content such as "home.CatchDollActivity-abc" opens
                    // com.example.zona.catchdoll.home.CatchDollActivity with extra content "abc".
                    // Anything after a second dash is ignored, and an unknown class name is only
                    // printed.
                    String[] contents = bundle.getString("content").split("-");
                    Class clss = Class.forName("com.example.zona.catchdoll." + contents[0]);
                    if (contents.length > 1) {
                        Bundle bundleOther = new Bundle();
                        bundleOther.putString("content",""+contents[1]);
                        activityTo(clss,bundleOther);
                    } else {
                        activityTo(clss);
                    }

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                break;

            case JavaScriptInterface.REFRESH:
                // Fetches the user again into SaveCommand; the page itself is not reloaded.
                initGetData();
                break;

            case JavaScriptInterface.SHARE:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);//设置分享行为
                shareIntent.setType("text/plain");//设置分享内容的类型
                String content = bundle.getString("content");
                shareIntent.putExtra(Intent.EXTRA_TEXT, content);//添加分享内容
                //createChooser方法是在每次调用分享的时候都会弹出我们的对话框
                shareIntent = Intent.createChooser(shareIntent, "分享");
                startActivity(shareIntent);
                break;
        }

    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()){
            case R.id.back_iv:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        web_lb_viewLinear=$(R.id.web_lb_viewLinear);

        url_title=$(R.id.url_title);

        load_lb_seekBar=$(R.id.load_lb_seekBar);

        back_iv=$(R.id.back_iv);
    }

    @Override
    public void init() {

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Intent intent=getIntent();
        Bundle bundle = intent.getExtras();

        if(SaveCommand.getWawaUserCommand()!=null){
            StringBuffer stringBuffer=new StringBuffer();
            stringBuffer.append(bundle.getString("content").contains("?") ? "&topic=" : "?topic=");
            stringBuffer.append( SaveCommand.getWawaUserCommand().getTopic());
            stringBuffer.append("&nickname=");
            stringBuffer.append(Uri.encode(SaveCommand.getWawaUserCommand().getNickname()));
            stringBuffer.append("&sex=");
            stringBuffer.append(SaveCommand.getWawaUserCommand().getSex());
            stringBuffer.append("&province=");
            stringBuffer.append(Uri.encode(""+SaveCommand.getWawaUserCommand().getProvince()));
            stringBuffer.append("&city=");
            stringBuffer.append(Uri.encode(""+SaveCommand.getWawaUserCommand().getCity()));
            stringBuffer.append("&area=");
            stringBuffer.append(Uri.encode(""+SaveCommand.getWawaUserCommand().getArea()));
            stringBuffer.append("&age=");
            stringBuffer.append(""+SaveCommand.getWawaUserCommand().getAge());
            stringBuffer.append("&gold=");
            stringBuffer.append(""+SaveCommand.getWawaUserCommand().getGold());
            stringBuffer.append("&freeTimes=");
            stringBuffer.append(SaveCommand.getWawaUserCommand().getFreeTimes());
            stringBuffer.append("&integral=");
            stringBuffer.append(SaveCommand.getWawaUserCommand().getIntegral());
            stringBuffer.append("&invitationNum=");
            stringBuffer.append(SaveCommand.getWawaUserCommand().getInvitationNum());
            stringBuffer.append("&invitationPeople=");
            stringBuffer.append(SaveCommand.getWawaUserCommand().getInvitationPeople());
            this.url= bundle.getString("content")+stringBuffer.toString();
        }else{
            this.url= bundle.getString("content");
        }

        // Must run after initView, because initWebView adds the WebView into web_lb_viewLinear and
        // updates the widgets found there.
        initWebView();
    }



    private void initWebView() {

        WebViewClient wvc = new WebViewClient() {

            /**
             * 链接在当前WebView中打开
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // Records the URL the page is starting to load, so the origin check follows
                // navigation.
                pageUrl = url;
            }


            @Override
            public void onPageFinished(WebView webView, String url) {
                url_title.setText(webView.getTitle());
            }

        };



        WebChromeClient webChromeClient=new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // 100 hides the bar; any lower value shows it again from 0 if it was hidden, then
                // sets the current progress.
                if(newProgress==100){
                    load_lb_seekBar.setVisibility(View.GONE);//加载完网页进度条消失
                }else{
                    if(load_lb_seekBar.getVisibility()==View.GONE){
                        load_lb_seekBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                        load_lb_seekBar.setProgress(0);
                    }
                    //设置进度值
                    load_lb_seekBar.setProgress(newProgress);

                }
                super.onProgressChanged(webView, newProgress);
            }
        };
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Built in code with the activity context and added filling its container, rather than
        // inflated from the layout.
        web_lb_view = new WebView(context);
        web_lb_viewLinear.addView(web_lb_view,lparams);

        web_lb_view.setWebViewClient(wvc);

        web_lb_view.setDrawingCacheEnabled(true);

        web_lb_view.setWebChromeClient(webChromeClient);


        web_lb_view.getView().setScrollbarFadingEnabled(false);


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 启用javascript
        WebSettings webSettings = web_lb_view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The first load prefers cached content; going back switches to network only.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//支持缓存
        // Exposes the bridge to page script under the name "error".
        web_lb_view.addJavascriptInterface(new JavaScriptInterface(), "error");

        web_lb_view.loadUrl(url);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history, with caching turned off so earlier pages reload
        // from the network; only at the first page does the activity handle Back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_lb_view.canGoBack()) {
            web_lb_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//走网络
            web_lb_view.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initWidget() {

        back_iv.setOnClickListener(this);
    }

    /** 当Activity执行onResume()时执行web_lb_view.onResume() */


    @Override
    protected void onResume() {
        super.onResume();
        web_lb_view.onResume();
    }

    /** 当Activity执行onPause()时执行web_lb_view.onPause() */
    @Override
    protected void onPause() {
        super.onPause();
        web_lb_view.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears form data, history and cache, loads a blank page and pauses timers before
        // destroy, then drops the references to the WebView and its container.
        web_lb_view.clearFormData();
        web_lb_view.clearHistory();
        web_lb_view.clearCache(true);
        web_lb_view.loadUrl("about:blank");
        web_lb_view.freeMemory();
        web_lb_view.pauseTimers();
        web_lb_view.removeAllViews();
        web_lb_view.clearMatches();
        web_lb_view.destroy();
        web_lb_view=null;
        web_lb_viewLinear=null;
        // 释放
        Runtime.getRuntime().gc();
    }


    /**
     * 获取用户信息
     */
    public void initGetData() {
        // Without a stored user there is no openid to send, so nothing is requested.
        if(SaveCommand.getWawaUserCommand()==null){
            return;
        }
        SimpleArrayMap<String,String> map=new SimpleArrayMap<>();
        // The openid is sent under the key "opneid" to Config.loginByWechat.
        map.put("opneid",SaveCommand.getWawaUserCommand().getOpneid());

        HttpOK.postHttpMap(Config.loginByWechat, new HttpOK.HttpOkCallback() {
            @Override
            public void setHeader(Request.Builder builder) {

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string().toString();
                ResultCodeUser resultCodeUser = JsonUtils.toObject(json,ResultCodeUser.class);
                // On code 0 the first user returned takes Config.userPass and replaces
                // SaveCommand's user; any other code changes nothing.
                if(resultCodeUser.getCode()==0){
                    resultCodeUser.getData().get(0).setUsedPass(Config.userPass);
                    SaveCommand.setWawaUserCommand(resultCodeUser.getData().get(0));
                }
            }
        },map);
    }


}
