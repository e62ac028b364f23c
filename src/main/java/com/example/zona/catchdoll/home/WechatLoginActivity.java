/*
 * Login screen with a single button: a click calls Constants.regToWx and closes the screen right
 * away, without returning a result. On destroy it clears Glide's memory cache and asks the runtime
 * to collect garbage.
 */
package com.example.zona.catchdoll.home;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.wxapi.Constants;

import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;

/**
 * 微信授权登录
 */

@ViewInjectLayout(R.layout.activity_wechat_login)
public class WechatLoginActivity extends BaseActivity {

    private Button wechatLoginbt;
    private LinearLayout login_Linear;


    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.gogogo:
                Constants.regToWx();
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        wechatLoginbt=$(R.id.gogogo);
        login_Linear=$(R.id.login_Linear);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Glide.get(context).clearMemory();
        Runtime.getRuntime().gc();
    }

    @Override
    public void init() {

    }

    @Override
    public void initWidget() {
        wechatLoginbt.setOnClickListener(this);
    }

}
