/*
 * Splash screen that shows a background image, sets up the shared data receiver and then routes
 * the user. With no saved user preferences it opens WelcomeGuideActivity and finishes. Otherwise a
 * countdown on the skip button updates its label each tick and opens MainActivity when it finishes
 * or when the button is clicked. isStart makes sure only one of these two paths launches
 * MainActivity.
 */
package com.example.zona.catchdoll.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.DateInterceptor.DataReturn;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.application.WawaApplication;
import com.example.zona.catchdoll.control.WelcomeSkipButton;

import java.util.Map;

import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.ShareUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

/**
 * 欢迎页
 */

@ViewInjectLayout(R.layout.welcome)
public class WelcomeActivity extends WelcomeBaseActivity {


    private ImageView welcome_img;

    private WelcomeSkipButton welcome_skip_btn;

    private static final String FILE_NAME = "wawa";
    private static final String MODE_NAME = "welcome";
    /**
     * Set by whichever comes first, the click or the timer finish, so MainActivity is opened only
     * once.
     */
    private boolean isStart=false;


    @Override
    public void widgetClick(View v) {
      switch (v.getId()){
          case R.id.welcome_skip_btn:
              if(!isStart) {
                  isStart = true;
                  getIn();
                  finish();
              }
              break;
      }
    }

    @Override
    public void initView() {
        welcome_skip_btn = $(R.id.welcome_skip_btn);
        welcome_img = $(R.id.welcome_img);
    }

    @Override
    public void init() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The countdown starts here; its tick and finish handlers come from initWidget.
        welcome_skip_btn.startTimerTask();
    }
    @Override
    public void initWidget() {
        // An empty WawaApplication.url falls back to the bundled welcome_bg drawable, loaded
        // through an android.resource URI built from its resource id.
        if(StringUtil.isEmpty(WawaApplication.url)){
            Glide.with(context).load("android.resource://com.example.zona.catchdoll/drawable/" + R.drawable.welcome_bg).centerCrop().into(welcome_img);
        }else{
            Glide.with(context).load(WawaApplication.url).centerCrop().into(welcome_img);
        }
        // The receiver is created here, before MainActivity, which reads it through
        // SaveCommand.getDateReturn.
        SaveCommand.setDateReturn(new DataReturn(getApplicationContext()));//生成拦截器
        Map<String,?> savedUser=ShareUtil.GetDataAll(getApplicationContext(),"user");
        // A null or empty set of saved user entries sends the user to the guide instead of the
        // main screen.
        if (savedUser == null||savedUser.size()==0) {

                startActivity(new Intent(WelcomeActivity.this, WelcomeGuideActivity.class));
                finish();

        } else {

            welcome_skip_btn.setOnchangeTimerTask(new WelcomeSkipButton.OnchangeTimerTask() {
                @Override
                public void changeTime(int time) {
                    welcome_skip_btn.setText("跳过("+time+")");
                }
                @Override
                public void onFinish() {
                    if(!isStart) {
                        isStart = true;
                        getIn();
                        finish();
                    }
                }
            });
            welcome_skip_btn.setOnClickListener(this);


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown before the view references are dropped.
        welcome_skip_btn.stop();
        welcome_skip_btn=null;
        welcome_img=null;
        Glide.get(context).clearMemory();
        Runtime.getRuntime().gc();
    }

    /**
     * 进入应用
     */
    public void getIn(){
        activityTo(MainActivity.class);
    }

}
