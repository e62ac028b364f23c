/*
 * Shows the current nickname in an editable field. init binds MainService, registers this activity
 * with SaveCommand's data return under the apply key and fills the field from the shared
 * WawaUserCommand. When there is no nickname it shows a hint instead. onDestroy undoes the binding
 * and the registration. The click, widget and data return handlers have empty bodies.
 */
package com.example.zona.catchdoll.mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaUser.WawaUserCommand;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.service.MainService;

import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

@ViewInjectLayout(R.layout.activity_change_username)
public class ChangeUsernameActivity extends BaseActivity implements ServiceConnection, ReturnDataApplyInterceptor {
    private TextView username;
    /**
     * Key for the data return registration, used again in onDestroy to remove it, so both uses
     * must match.
     */
    private String apply = "ChangeUsernameActivity";
    private MainService mainService;

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initView() {
        username = (TextView) $(R.id.username_et);
    }

    @Override
    public void init() {
        Intent intent = new Intent(this, MainService.class);
        this.bindService(intent, this, Context.BIND_AUTO_CREATE);
        SaveCommand.getDateReturn(context).registerData(apply,this);
        WawaUserCommand wuc = SaveCommand.getWawaUserCommand();
        // A null user or an empty nickname leaves the field blank with a hint; otherwise the
        // stored nickname fills it.
        if (wuc != null && !StringUtil.isEmpty(wuc.getNickname())) {
            username.setText("" + wuc.getNickname());
        } else {
            username.setHint("请输入你想修改的昵称");
        }
    }

    @Override
    public void initWidget() {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Assumes the bound service returns a BaseService.MainBinder; any other binder throws
        // ClassCastException.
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
        // Unbinding and removing the apply key undo the two registration steps of init.
        unbindService(this);
        SaveCommand.getDateReturn(context).remove(apply);
    }


}
