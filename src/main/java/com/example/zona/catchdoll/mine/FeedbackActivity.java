/*
 * Collects a feedback text and submits it, together with the cached user's id, through
 * MainService. init binds the service, and only onServiceConnected registers this activity under
 * apply with SaveCommand's data-return hub, so replies are routed once the binding exists. A click
 * on submit checks for empty text, shows a wait dialog and sends the request. returnDataApply
 * closes the dialog; on server code 1 it caches the returned list, shows the server's message and
 * finishes. onDestroy unbinds and removes the registration.
 */
package com.example.zona.catchdoll.mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.feedback.FeedBackCommand;
import com.example.zona.catchdoll.Command.feedback.ResultCodeFeedback;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.service.MainService;

import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

@ViewInjectLayout(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity implements ServiceConnection ,ReturnDataApplyInterceptor{

    private EditText feedback_et;
    private Button feedback_submit_bt;

    private MainService mainService;
    /**
     * feedbackStr is sent as the request remark; apply is both the hub key and the last httpSubmit
     * argument.
     */
    private String feedbackStr="feedback";
    private String apply="FeedbackActivity";
    private ImageView back_iv;

    @Override
    public void initView() {
        feedback_et =$(R.id.feedback_et);
        feedback_submit_bt =$(R.id.feedback_submit_bt);
        back_iv = $(R.id.back_iv);
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId())
        {
            case R.id.feedback_submit_bt:
                // Appending "" turns the editor's text into a String. Input that
                // StringUtil.isEmpty judges empty stops here with a prompt and sends nothing.
                String info = feedback_et.getText()+"";
                if(StringUtil.isEmpty(info))
                {
                    ToastUtil.showToast(this,"请输入反馈信息。");
                    return;
                }

                SimpleArrayMap<String,String> map=new SimpleArrayMap<>();
                // The user id comes from SaveCommand's cached user, and mainService must already
                // be bound for the submit below.
                map.put("userId",SaveCommand.getWawaUserCommand().getId()+"");
                map.put("content",info);
                // showWait prepares the dialog with its text, and show displays it;
                // returnDataApply dismisses it for every reply.
                AlertDialogWait.showWait(this,"数据反馈中...");
                AlertDialogWait.show();
                mainService.httpSubmit(SaveCommand.getDateReturn(this), Config.feedback,map, feedbackStr,apply);
                break;

            case R.id.back_iv:
                onBackPressed();
                break;
        }

    }

    @Override
    public void init() {
        Intent intent=new Intent(this,MainService.class);
        bindService(intent,this,Context.BIND_AUTO_CREATE);
    }

    @Override
    public void initWidget() {
        feedback_submit_bt.setOnClickListener(this);
        back_iv.setOnClickListener(this);
    }





    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        BaseService.MainBinder binder = (BaseService.MainBinder) service;
        mainService = (MainService) binder.getService();
        SaveCommand.getDateReturn(this).registerData(apply,this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {
          AlertDialogWait.dismiss();
          // Any code other than "success" shows the raw result. A success whose server code is not
          // 1 only closes the dialog, leaving the form open for another attempt.
          if(code.equals("success"))
          {
                 ResultCodeFeedback resultCodeFeedback = JsonUtils.toObject(result, ResultCodeFeedback.class );
                 if(resultCodeFeedback.getCode()==1)
                 {
                      //反馈成功
                     List<FeedBackCommand> data = resultCodeFeedback.getData();
                     // The returned feedback list replaces SaveCommand's cache before the activity
                     // finishes.
                     SaveCommand.setFeedBackCommandCommand(data);
                     ToastUtil.showToast(this,resultCodeFeedback.getMessage());
                     finish();
                 }
         }else
          {
              ToastUtil.showToast(context,result);
          }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(this);
        SaveCommand.getDateReturn(this).remove(apply);
    }
}
