/*
 * Main screen that binds to MainService, builds the four tab pages once the service finishes
 * initializing, then runs the version check, the optional apk update and the sign-in. Control
 * flows init → bindService → onServiceConnected → MainService.init callback → storage permission →
 * update request. The update reply comes back through returnDataApply under the key held in apply.
 * That reply leads to one of three things: a maintenance prompt, an update dialog with
 * downloadNewApk, or sign, which posts its result as a handler message carrying the isTrue flag
 * that bundleReturn reads. mainService stays null until the binding connects, and the tab
 * fragments stay null until the init callback succeeds.
 */
package com.example.zona.catchdoll.home;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.zona.catchdoll.AlertDialog.UpdateDialog;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.sign.SignAllCommand;
import com.example.zona.catchdoll.Command.update.ResultCodeUpdate;
import com.example.zona.catchdoll.Command.update.WawaAppUpdateCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.adapter.MainAdapter;
import com.example.zona.catchdoll.campaign.CampaignActivity;
import com.example.zona.catchdoll.fragment.FragmentDollHistory;
import com.example.zona.catchdoll.fragment.FragmentForum;
import com.example.zona.catchdoll.fragment.FragmentHome;
import com.example.zona.catchdoll.fragment.FragmentMessage;
import com.example.zona.catchdoll.fragment.FragmentMy;
import com.example.zona.catchdoll.fragment.WawaFragment;
import com.example.zona.catchdoll.service.MainService;
import com.example.zona.catchdoll.sign.SignDialogCreate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.FragmentActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.Http.GetHttpResult;
import mainplugin.sample.dynamicload.ryg.mylibrary.Http.HttpOK;
import mainplugin.sample.dynamicload.ryg.mylibrary.Http.HttpUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.MyActivityManager;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInject;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.ShareUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.control.ViewPager.SlideOrNoViewPager;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 主页
 */
@ViewInjectLayout(R.layout.activity_main)
public class MainActivity extends FragmentActivity implements ServiceConnection ,ReturnDataApplyInterceptor{

    @ViewInject(R.id.my_tv)
    private TextView myTextView;

    private MainAdapter mainAdapter;
    private MainService mainService;
    private FragmentHome fragmentHome;
    private FragmentForum fragmentForum;
    private FragmentDollHistory fragmentDollHistory;
    private FragmentMessage fragmentMessage;
    private FragmentMy fragmentMy;
    private  String messageStr ="MESSAGE";
    private  String typeAssort="typeAssort";
    /**
     * Key under which this activity registers with the shared data receiver; each update request
     * is tagged with it, and onDestroy removes the same key.
     */
    private String apply="MainActivity";
    /**
     * Remark that tags the version request, so returnDataApply can pick the update reply out of
     * other data it receives.
     */
    private String updateStr="update";
    /**
     * Filled from the first update entry and compared by exact string equality with the installed
     * versionName.
     */
    private String edition="";//版本号
    private String editionRemark="";//更新说明
    /**
     * Empty until an update reply arrives; downloadNewApk does nothing while it stays empty.
     */
    private String appUpdateUrl="";//更新地址
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long startTime=0;

    @ViewInject(R.id.friend_tv)
    private TextView friendTextView;

    @ViewInject(R.id.forum_tv)
    private TextView forumTextView;

    @ViewInject(R.id.home_tv)
    private TextView homeTextView;

    @ViewInject(R.id.content)
    private SlideOrNoViewPager content;
    /**
     * Request code matched in onRequestPermissionsResult; other codes fall through without action.
     */
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 0X001;
    /**
     * Passed as the bindService flags; 1 is the value of Context.BIND_AUTO_CREATE, so binding
     * creates MainService when it is not running.
     */
    private static final int START_BIND=1;
    /**
     * Fixed download target on the root of external storage: the download writes here, the
     * signature check reads it and the installer intent points at it.
     */
    private  String apkPath= Environment
            .getExternalStorageDirectory()+"/newApk.apk";

    @Override
    public void initView() {
        myTextView= $(R.id.my_tv);
        friendTextView = $(R.id.friend_tv);
        forumTextView = $(R.id.forum_tv);
        homeTextView = $(R.id.home_tv);
        content=$(R.id.content);
    }

    @Override
    public void init() {
        // The wait dialog stays up until the service's init callback succeeds and the pages are
        // attached.
        AlertDialogWait.showWait(context,"数据加载中...");
        Intent intent=new Intent(this,MainService.class);
        // Everything page-related waits for onServiceConnected; the pager has no adapter until
        // then.
        bindService(intent,this, START_BIND);//绑定启动服务
        // Clears the shared receiver's contents and the pager's views before this instance
        // registers itself on connection.
        if(SaveCommand.getDateReturn(context)!=null){
            SaveCommand.getDateReturn(context).clear();
            content.removeAllViews();
        }
        // A limit of 4 on each side covers all three neighbours of any of the four pages, so every
        // page stays loaded once created.
        content.setOffscreenPageLimit(4);//预加载页面数
        content.setCanScroll(true);
        content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab labels in step with swipes: page 0 home, 1 forum, 2 friend, 3 my,
                // matching the order of the fragment list.
                homeTextView.setSelected(position==0);
                forumTextView.setSelected(position==1);
                friendTextView.setSelected(position==2);
                myTextView.setSelected(position==3);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Records where the background music file is expected, inside the app's external cache
        // directory.
        SaveCommand.setBgMusic(getApplicationContext().getExternalCacheDir().getPath()+"/backgroundMusic.mp3");

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initWidget() {
        // Clicks on all four tabs go to widgetClick.
        homeTextView.setOnClickListener(this);
        forumTextView.setOnClickListener(this);
        friendTextView.setOnClickListener(this);
        myTextView.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // All four labels are cleared first so exactly one ends up selected; when the page
        // changes, setCurrentItem also fires onPageSelected, which sets the same state.
        homeTextView.setSelected(false);
        forumTextView.setSelected(false);
        friendTextView.setSelected(false);
        myTextView.setSelected(false);
        switch (v.getId()){
            case R.id.home_tv:
                homeTextView.setSelected(true);
                content.setCurrentItem(0);
                break;
            case R.id.forum_tv:
                content.setCurrentItem(1);
                forumTextView.setSelected(true);
                break;
            case R.id.friend_tv:
                friendTextView.setSelected(true);
                content.setCurrentItem(2);
                break;
            case R.id.my_tv:
                myTextView.setSelected(true);
                content.setCurrentItem(3);
                break;
        }
    }

    public void finishTips(){
        // A user whose command has a non-empty rtmpUrl gets a feedback prompt instead of the
        // double-press rule.
        if(SaveCommand.getWawaUserCommand()!=null&& !StringUtil.isEmpty(SaveCommand.getWawaUserCommand().getRtmpUrl())){
            AlertDialogWait.showChoice(context, "填写反馈有奖，是否填写？", "提示", new AlertDialogWait.onClick() {
                @Override
                public void onClick(View view) {
                    String url=SaveCommand.getWawaUserCommand().getRtmpUrl();
                    // Only URLs longer than 5 characters open CampaignActivity; either way the
                    // dialog closes and the app stays open.
                    if(url.length()>5){
                        Bundle bundle = new Bundle();
                        bundle.putString("content", url);
                        activityTo(CampaignActivity.class,bundle);
                    }
                    AlertDialogWait.dismiss();
                }

                @Override
                public void onDismiss(View view) {
                    // Declining the prompt is what exits: the service marks the user logged out
                    // and the screen finishes.
                    AlertDialogWait.dismiss();
                    mainService.setLoginStatus(false);
                    finish();
                }
            });
        }else{
            // Double-press rule: a press at 10000 ms shows the toast and stores 10000. A press at
            // 11500 ms is 1500 ms later, under 2000, so the app exits; a press at 12500 ms would
            // show the toast again instead.
            long nowTime=System.currentTimeMillis();
            if((nowTime-startTime)>=2000){
                ToastUtil.showToast(this,"再按一次退出程序");
                startTime=nowTime;
            }else{
                // Login status is cleared in the service before finishing, in both exit paths.
                mainService.setLoginStatus(false);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The forum page gets the back press first, and the exit flow runs only when its onBack
        // returns true. Before the pages exist fragmentForum is null, so the exit flow runs
        // directly.
        if(fragmentForum!=null) {
            if(fragmentForum.onBack()){
                finishTips();
            }
        }else{
            finishTips();
        }

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast requires the service's binder to be the library's MainBinder; any other binder
        // type throws here.
        BaseService.MainBinder mainBinder = (BaseService.MainBinder) iBinder;
        mainService = (MainService) mainBinder.getService();
        // Registering before mainService.init matters: the update request sent later, after the
        // permission step, replies through this registration.
        SaveCommand.getDateReturn(context).registerData(apply,this);
        mainService.init(new MainService.FinishData() {
            @Override
            public void finishData(String code) {
                // A "fail" code sends the user to WechatLoginActivity and closes this screen; no
                // pages are built.
                if(code.equals("fail")) {
                    activityTo(WechatLoginActivity.class);
                    finish();
                    ToastUtil.showToast(context,"网络超时，请重新登录");
                }else{
                    System.out.println("初始化");
                    homeTextView.setSelected(true);
                    // FragmentDollHistory is built first because FragmentHome receives it.
                    fragmentDollHistory = FragmentDollHistory.newInstance("FragmentDollHistory", mainService,context);
                    fragmentHome = FragmentHome.newInstance("FragmentHome", mainService, fragmentDollHistory);
                    fragmentForum = FragmentForum.newInstance("FragmentForum", mainService);
                    fragmentMessage = FragmentMessage.newInstance("FragmentMessage", mainService);
                    fragmentMy = FragmentMy.newInstance("FragmentMy", mainService);
                    // List order defines the page indices the tab labels map to: home, forum, doll
                    // history (shown under the friend tab), my.
                    List<WawaFragment> myFragmentList = new ArrayList<>();
                    myFragmentList.add(fragmentHome);
                    myFragmentList.add(fragmentForum);
                    myFragmentList.add(fragmentDollHistory);
                    myFragmentList.add(fragmentMy);
                    SaveCommand.setFragmentList(myFragmentList);
                    // The adapter is given the list read back from SaveCommand, the same instances
                    // just stored.
                    mainAdapter = new MainAdapter(SaveCommand.getFragmentList(), getSupportFragmentManager(), context);
                    content.setAdapter(mainAdapter);
                    System.out.println("设置");
                    AlertDialogWait.dismiss();
                    // The version check starts only after the pages are shown, through the
                    // permission step.
                    autoObtainStoragePermission();
                }
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1 from any request leads to login and closes this screen.
        if(resultCode==1){
            activityTo(WechatLoginActivity.class);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(this);
        // Removes the registration made on connection, under the same key.
        SaveCommand.getDateReturn(context).remove(apply);
    }

    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {
        // Only replies with code "success" and the update remark are handled; "100" and any other
        // code or remark are ignored.
        if(!code.equals("100")){
            if(code.equals("success")){
                if(remark.equals(updateStr)){
                    ResultCodeUpdate updateResult= JsonUtils.toObject(result,ResultCodeUpdate.class);
                    // A server code other than 0, or an empty data list, ends here with no dialog
                    // and no sign-in.
                    if(updateResult.getCode()==0){
                        List<WawaAppUpdateCommand>  listData = updateResult.getData();
                        if(listData!=null && listData.size()!=0){
                            WawaAppUpdateCommand updateCommand=listData.get(0);
                            // A changeId of -1 shows the maintenance prompt, whose only button
                            // exits the whole app through MyActivityManager.
                            if(updateCommand.getChangeId()==-1){
                                AlertDialogWait.showPrompt(context, "系统维护中...", "提示", new AlertDialogWait.onClickPrompt() {
                                    @Override
                                    public void onClick(View view) {
                                        MyActivityManager.getInstance().AppExit(getApplicationContext());
                                    }
                                });
                            }else{
                                edition = updateCommand.getEdition();
                                String remarkStr = updateCommand.getRemark();
                                String updateUrl = updateCommand.getUrl();
                                // An empty remark gets a default text, so the dialog never shows a
                                // blank description.
                                if (StringUtil.isEmpty(remarkStr)) {
                                    editionRemark = "暂无说明";
                                } else {
                                    editionRemark=remarkStr;
                                }
                                appUpdateUrl=updateUrl;
                                if(!StringUtil.isEmpty(edition)){
                                    // Any difference counts, not only a newer edition: installed
                                    // 1.2.0 against server 1.1.9 still prompts. An equal version
                                    // or an empty edition goes straight to sign(false).
                                    if(!getAppVersionName(context).equals(edition)){
                                        // The reply may arrive off the main thread, so the dialog
                                        // is built on the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Turns the two-character sequence backslash-n in
                                                // the remark into real line breaks.
                                                editionRemark=editionRemark.replace("\\n","\n");
                                                UpdateDialog.showUpdate(context, editionRemark, "当前有新版本，是否更新？", new AlertDialogWait.onClick() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        AlertDialogWait.dismiss();
                                                        downloadNewApk();
                                                    }

                                                    @Override
                                                    public void onDismiss(View view) {
                                                        AlertDialogWait.dismiss();
                                                        sign(false);
                                                    }

                                                });
                                            }
                                        });
                                    }else{
                                        sign(false);
                                    }
                                }else{
                                    sign(false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 权限授权
     */
    private void autoObtainStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The result handler reads only grantResults[0], READ_EXTERNAL_STORAGE. On denial,
            // neither the update check nor the sign-in runs. Writing is asked too: the update's
            // apk is written to external storage.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            // Permission is already held, so the update request goes out at once, tagged with
            // updateStr and the apply key so the reply comes back to returnDataApply.
            mainService.httpSubmit(SaveCommand.getDateReturn(context),Config.appUpdate,null,updateStr,apply);//版本更新
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_PERMISSIONS_REQUEST_CODE:
                // grantResults is empty when the request is interrupted, so its length is checked
                // before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mainService.httpSubmit(SaveCommand.getDateReturn(context),Config.appUpdate,null,updateStr,apply);//版本更新
                } else {
                    ToastUtil.showToast(this,"权限授权失败!");
                }
                break;
            default:
                break;
        }
    }

    private void downloadNewApk(){
        // An empty URL does nothing, so neither a download nor a sign-in follows.
        if(!StringUtil.isEmpty(appUpdateUrl)) {
            AlertDialogWait.Progress progress= AlertDialogWait.showWait(context, "");
            // HttpFile writes the body to apkPath, its last argument; the callbacks touch views
            // only through runOnUiThread.
            HttpUtils.HttpFile(appUpdateUrl, new GetHttpResult() {
                @Override
                public void succes(String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogWait.dismiss();
                        }
                    });
                    // The file goes to the installer only if it parses as an apk with this app's
                    // package name and the same signatures; otherwise it is deleted and a toast
                    // reports failure.
                    if (!isSignedLikeInstalledApp(apkPath)) {
                        new File(apkPath).delete();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(context,"fail");
                            }
                        });
                        return;
                    }
                    if (Build.VERSION.SDK_INT >=
                            Build.VERSION_CODES.N) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(apkPath);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri apkUri = FileProvider.getUriForFile(context,
                                "com.example.zona.catchdoll.fileprovider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(apkUri,
                                "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    } else {
                        // Before N the plain file URI is handed to the installer.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                                "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    }
                }

                @Override
                public void fail(String fail) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogWait.dismiss();
                            ToastUtil.showToast(context,"fail");
                        }
                    });
                }

                @Override
                public void onProgressUpdate(Integer result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A progress value of 42 shows as 42%.
                            progress.setProgress(String.valueOf(result)+"%");
                        }
                    });
                }
            },apkPath);

        }
    }

    /**
     * 检查安装包与当前应用包名及签名是否一致
     */
    private boolean isSignedLikeInstalledApp(String path) {
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageArchiveInfo returns null for a file that does not parse as an apk.
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            // A different package name is rejected before the installed package is looked up.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order, so a
            // different count or order also fails.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            // Any exception counts as a mismatch, so the downloaded file gets deleted.
            return false;
        }
    }

    /**
     * 签到
     */
    public void sign(boolean isSign){
        // Posts the user's topic. Failures and non-200 responses are dropped silently. Only a
        // parsed response with a user command updates the stored user and sign data and sends
        // isSign on in a handler message. A guest has no topic, so nothing is sent.
        if(SaveCommand.getWawaUserCommand()==null) return;
        SimpleArrayMap<String,String> data=new SimpleArrayMap<>();
        data.put("topic",SaveCommand.getWawaUserCommand().getTopic());
        HttpOK.postHttpMap(Config.sign, new HttpOK.HttpOkCallback() {
            @Override
            public void setHeader(Request.Builder builder) {

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code()==200){
                    // string() consumes and closes the body, so only the non-200 path closes the
                    // response explicitly.
                    String result=response.body().string().toString();
                    SignAllCommand  signAllCommand=  JsonUtils.toObject(result,SignAllCommand.class);
                    if(signAllCommand!=null&&signAllCommand.getWawaUserCommand()!=null){
                        SaveCommand.setWawaUserCommand(signAllCommand.getWawaUserCommand());
                        SaveCommand.setSignAllCommand(signAllCommand);
                        Bundle bundle=new Bundle();
                        bundle.putBoolean("isTrue",isSign);
                        // The message goes through the activity's handler; bundleReturn reads the
                        // same isTrue key.
                        Message message = getHandlerMessage();
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }else{
                    response.close();
                }
            }
        },data);

    }

    @Override
    public void bundleReturn(Bundle bundle) {
        // A new timeStatistics value always shows the dialog with false and stores that value. For
        // the stored value, the dialog shows only when isSign is set.
        String signTime=ShareUtil.GetData(context,"sign","signTime");
        // The current timeStatistics value is compared with the one stored under signTime in the
        // sign preferences.
        String nowTime=""+ SignDialogCreate.timeStatistics(System.currentTimeMillis());
        if(!nowTime.equals(signTime)){
            SignDialogCreate.signDialogCreate(context,false);
            SimpleArrayMap<String,String> data=new SimpleArrayMap<>();
            data.put("signTime",nowTime);
            ShareUtil.SaveData(context,"sign",data);
        }else{
            boolean isSign=bundle.getBoolean("isTrue");
            if(isSign){
                SignDialogCreate.signDialogCreate(context,true);
            }
        }

    }

    /**
     *获取当前应用程序的版本号
     */
    public static String getAppVersionName(Context context) {
        // Stays empty when the package lookup throws.
        String versionName="";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Appending an empty string turns a null versionName into the text null, which then
            // differs from any server edition.
            versionName = pi.versionName + "";
        } catch (Exception e) {
        }

        return versionName;
    }

}
