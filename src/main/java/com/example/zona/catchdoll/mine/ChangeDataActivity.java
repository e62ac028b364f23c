/*
 * Shows the user's nickname and head picture, read from the shared WawaUserCommand held by
 * SaveCommand, and opens the screen that edits each one. initData fills the views and runs both
 * from init and again in onResume. Returning from ChangeHeadPicActivity or ChangeUsernameActivity
 * therefore shows whatever they stored in that shared object. MainService is bound in init and
 * unbound in onDestroy, and the binder callback keeps the MainService reference.
 */
package com.example.zona.catchdoll.mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaUser.WawaUserCommand;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;
import com.example.zona.catchdoll.Gild.GlideImageLaoder;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.contact.CircleImageView;
import com.example.zona.catchdoll.service.MainService;

import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

@ViewInjectLayout(R.layout.activity_change_data)
public class ChangeDataActivity extends BaseActivity implements ServiceConnection, ReturnDataApplyInterceptor {
    private RelativeLayout headPicLayout,userNameLayout;
    private CircleImageView headPic;
    private TextView my_username_tv;

    private String apply = "ChangeDataActivity";
    private MainService mainService;

    @Override
    public void initView() {
        headPicLayout = (RelativeLayout) $(R.id.head_pic_layout);
        userNameLayout = (RelativeLayout) $(R.id.username_layout);
        my_username_tv = (TextView) $(R.id.my_username_tv);
        headPic = (CircleImageView) $(R.id.head_pic);
    }

    @Override
    public void init() {
        initData();
        //服务
        Intent intent = new Intent(this, MainService.class);
        this.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Falls back on text when data is missing. An empty nickname shows 未设置. A null user object
     * shows 未获取到数据 and leaves the picture as it was. An empty picture URL shows the bundled logo.
     */
    private void initData() {
        //修改头像和昵称
        WawaUserCommand wuc = SaveCommand.getWawaUserCommand();
        if (wuc != null) {
            //昵称
            String nickName = wuc.getNickname();
            if (!StringUtil.isEmpty(nickName)) {
                my_username_tv.setText("" + nickName);
            } else {
                my_username_tv.setText("未设置");
            }
            //头像
            String headPicPath = wuc.getHeadimgurl();
            GlideImageLaoder imageLaoder = new GlideImageLaoder();
            if (!StringUtil.isEmpty(headPicPath)) {
                imageLaoder.loadViewNO(context, headPicPath, headPic);
            } else {
                headPic.setImageResource(R.drawable.logo);
            }
        } else {
            my_username_tv.setText("未获取到数据");
        }
    }

    @Override
    public void initWidget() {
        headPicLayout.setOnClickListener(this);
        userNameLayout.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // Each row opens its own editing screen with an empty intent, since both of those screens
        // read the same shared user object from SaveCommand.
        switch (v.getId()) {
            case R.id.head_pic_layout:
                //修改头像
                Intent intent = new Intent(this, ChangeHeadPicActivity.class);
                startActivity(intent);
                break;
            case R.id.username_layout:
                //修改昵称
                startActivity(new Intent(this, ChangeUsernameActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes MainService hands back a BaseService.MainBinder; any other binder type
        // throws ClassCastException.
        BaseService.MainBinder mainBinder = (BaseService.MainBinder) service;
        mainService = (MainService) mainBinder.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService in init, so the connection is released when the screen is
        // destroyed.
        unbindService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the views on every return to this screen, which picks up a picture or nickname
        // changed in the screens opened from widgetClick.
        initData();
    }

}
