/*
 * Shows the user's own invitation number and shares it as text. Once MainService is bound, the
 * number is read from the shared user command and displayed. A click on share first saves a PNG
 * screenshot of the whole window to external storage. It then sends an ACTION_SEND chooser whose
 * text is the content template with the placeholder replaced by the code. The template comes from
 * the "content" intent extra.
 */
package com.example.zona.catchdoll.mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.service.MainService;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;

import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

@ViewInjectLayout(R.layout.activity_invite_code)
public class InviteCodeActivity extends BaseActivity implements ServiceConnection, ReturnDataApplyInterceptor {
    private TextView myInviteCode;
    private Button shareInviteCode;
    private MainService mainService;
    private String apply = "InviteCodeActivity";
    private String inviteCode = "";
    private ImageView back_iv;
    private String sdCardPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Fixed file name, so each share overwrites the previous screenshot.
     */
    private String filePath= sdCardPath+ File.separator+"screenshot1.png";
    // 分享文本模板，其中的 "inviteCode" 会被替换为实际邀请码
    private String content = "";

    @Override
    public void initView() {
        myInviteCode = $(R.id.myInviteCode_tv);
        shareInviteCode = $(R.id.shareInviteCode_btn);
        back_iv = $(R.id.back_iv);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
            case R.id.shareInviteCode_btn:
                // The share button is hidden for the capture and made visible again right after
                // it.
                shareInviteCode.setVisibility(View.GONE);
                screenshot();
                shareInviteCode.setVisibility(View.VISIBLE);
                inviteCode = SaveCommand.getWawaUserCommand().getInvitationNum(); // 获取邀请码，全局变量中获取
                // With no code, no share intent is sent, but the screenshot has already been
                // written.
                if (!StringUtil.isEmpty(inviteCode)) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // replace swaps every occurrence. For example, template "My code: inviteCode"
                    // with code "A1B2" gives "My code: A1B2".
                    intent.putExtra(Intent.EXTRA_TEXT, content.replace("inviteCode",inviteCode));
                    startActivity(Intent.createChooser(intent, "分享"));
                }
                break;
        }
    }

    // 截取当前视图图片
    private void screenshot() {
        // The decor view covers the whole window. Its drawing cache is enabled and built so
        // getDrawingCache returns a bitmap of the current screen, or null, in which case nothing
        // is written.
        View dView = getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = dView.getDrawingCache();
        if(bmp != null) {
            try {
                File file= new File(filePath);
                FileOutputStream os = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value of 100 has no effect. The stream is
                    // closed in finally even if compress or flush throws, and any exception is
                    // only logged.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                } finally {
                    os.close();
                }
            } catch (Exception e) {
                Logger.e("Exception",e);
            }
        }
    }
    @Override
    public void init() {
        Intent intent = new Intent(this,MainService.class);
        bindService(intent,this,Context.BIND_AUTO_CREATE);
        SaveCommand.getDateReturn(context).registerData(apply,this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            content = bundle.getString("content");
        } else {
            // With no extras at all, the template is the bare placeholder, so the shared text is
            // just the code.
            content = "inviteCode";
        }
    }

    @Override
    public void initWidget() {
        shareInviteCode.setOnClickListener(this);
        back_iv.setOnClickListener(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        BaseService.MainBinder binder = (BaseService.MainBinder) service;
        mainService = (MainService) binder.getService();
        // The code is read when the service connects. An empty value shows a fallback message
        // instead.
        inviteCode = SaveCommand.getWawaUserCommand().getInvitationNum();
        if (!StringUtil.isEmpty(inviteCode)) {
            myInviteCode.setText(""+SaveCommand.getWawaUserCommand().getInvitationNum());
        } else {
            myInviteCode.setText("未获取到数据");
        }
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
        unbindService(this);
        SaveCommand.getDateReturn(context).remove(apply);
    }


}
