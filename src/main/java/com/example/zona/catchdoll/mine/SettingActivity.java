/*
 * Settings screen for music and vibration switches, logout, and app self-update. init binds
 * MainService and registers this activity to receive HTTP replies under the key held in apply.
 * Once the service connects, onServiceConnected shows or hides the logout button and asks the
 * server for version info. returnDataApply stores that info in the edition fields and sets
 * canUpdate. Tapping the update row then runs the permission check, download, signature match and
 * install chain. Switch states persist in the "musicState" and "vibrator" preference groups as "1"
 * or "0".
 */
package com.example.zona.catchdoll.mine;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zona.catchdoll.AlertDialog.UpdateDialog;
import com.example.zona.catchdoll.Command.Mqtt.MqttCommand;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.update.ResultCodeUpdate;
import com.example.zona.catchdoll.Command.update.WawaAppUpdateCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.handler.ControlHandler;
import com.example.zona.catchdoll.handler.HandlerCode;
import com.example.zona.catchdoll.service.MainService;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.Http.GetHttpResult;
import mainplugin.sample.dynamicload.ryg.mylibrary.Http.HttpUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.ShareUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

@ViewInjectLayout(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements ServiceConnection, OnSwitchListener, ReturnDataApplyInterceptor {

    /**
     * switchButton1 drives the "musicState" preference and switch_button3 the "vibrator"
     * preference; switchButton2 shares this activity's onSwitchChange, which reads only
     * switchButton1.
     */
    private SwitchButton switchButton1, switchButton2, switch_button3;//音乐开关
    private Button out_btn;
    private RelativeLayout update;
    private TextView edition_tv, updateState;
    private ImageView back_iv;

    /**
     * Assigned only in onServiceConnected; the logout click and the version query both go through
     * it.
     */
    private MainService mainService;

    //--------更新app--------------
    private String apply = "SettingActivity";//接口传入值
    private String remark = "outLogin";//接口传入值
    /**
     * Sent as the remark of the version request and matched again in returnDataApply to pick out
     * that reply.
     */
    private String updateStr = "update";
    /**
     * Filled from the first entry of the server's update list; stays empty until a successful
     * reply arrives.
     */
    private String edition = "";//版本名称
    private String editionRemark = "";//版本说明
    private String appUpdateUrl = "";//apk下载链接
    /**
     * Set true only when a reply carries a non-empty edition that differs from the installed
     * versionName.
     */
    private boolean canUpdate = false;//是否可以更新
    /**
     * The same path is the download target, the file whose signatures are checked, and the file
     * handed to the installer.
     */
    private String apkPath = Environment.getExternalStorageDirectory() + "/newApk.apk";//app的下载路径和地址
    /**
     * Echoed back by the system in onRequestPermissionsResult to identify this request.
     */
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 1;//获取权限返回Code

    @Override
    public void initView() {
        switchButton1 = (SwitchButton) $(R.id.switch_button1);
        switchButton2 = (SwitchButton) $(R.id.switch_button2);
        switch_button3 = (SwitchButton) $(R.id.switch_button3);
        out_btn = (Button) $(R.id.out_btn);
        update = (RelativeLayout) $(R.id.update);
        edition_tv = (TextView) $(R.id.edition_tv);
        updateState = (TextView) $(R.id.update_state);
        back_iv = (ImageView) $(R.id.back_iv);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                //返回键
                onBackPressed();
                break;
            case R.id.out_btn:
                //退出登录
                String codes = System.currentTimeMillis() + "";
                MqttCommand mqttCommand = new MqttCommand();
                mqttCommand.setCode(3);
                mqttCommand.setMessagCode(HandlerCode.USER_LOGINOUT);
                mqttCommand.setSendTopic(MainService.topic);
                mqttCommand.setInformation(codes);
                // Runs when the matching reply comes back. It wipes the "user" preferences, marks
                // the service logged out and clears the cached user. setResult(1) then tells the
                // calling screen a logout happened before this activity finishes.
                boolean result_bool = mainService.writeAndReturn(JsonUtils.toJson(mqttCommand), codes, new ControlHandler.returnResult() {
                    @Override
                    public void result(MqttCommand mqttCommand) {
                        //退出成功
                        ShareUtil.DeleteDataAll(context, "user");
                        mainService.setLoginStatus(false);//设置服务层登录状态
                        SaveCommand.setWawaUserCommand(null);
                        setResult(1);
                        finish();
                    }
                });
                // A false return means the command could not be written, so the wait dialog is
                // dismissed and a reconnect message is shown instead of waiting for a reply.
                if (!result_bool) {
                    AlertDialogWait.dismiss();
                    ToastUtil.showToast(context, "网络连接失败，正在进行重新连接，请稍后重试");
                }
                break;
            case R.id.update:
                //更新
                if (getAppVersionName(context).equals(edition)) {
                    //版本一致
                    ToastUtil.showToast(context, "已经是最新版本");
                } else {
                    //弹出对话框确认是否更新
                    editionRemark = editionRemark.replace("\\n", "\n");//字符串换行
                    UpdateDialog.showUpdate(context, editionRemark, "当前有新版本，是否确定下载？", new AlertDialogWait.onClick() {
                        @Override
                        public void onClick(View v) {
                            //更新
                            AlertDialogWait.dismiss();
                            // canUpdate is checked again because the versions can differ while the
                            // last reply did not set it, e.g. when it had an empty edition.
                            if (canUpdate) {
                                autoObtainStoragePermission();
                            } else {
                                ToastUtil.showToast(context, "当前已是最新版本");
                            }
                        }

                        @Override
                        public void onDismiss(View v) {
                            //取消
                            AlertDialogWait.dismiss();
                        }
                    });
                }
                break;
        }
    }

    /**
     * 动态获取存储权限
     */
    private void autoObtainStoragePermission() {
        // The apk is written to external storage, so writing is what must be allowed.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous; the download resumes from onRequestPermissionsResult
            // only if the user grants it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            //有权限，直接获取
            downloadNewApk();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //            通过requestCode来识别是否同一个请求
        switch (requestCode) {
            case STORAGE_PERMISSIONS_REQUEST_CODE://存储权限申请返回请求
                // An empty grantResults array, which the system delivers when the request is
                // interrupted, is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //获取成功，调用获取方法
                    downloadNewApk();
                } else {
                    //获取失败，弹出
                    ToastUtil.showToast(this, "权限授权失败!");
                }
                break;
        }
    }
    /**
     * 下载最新的app
     */
    private void downloadNewApk() {
        // With no download URL from the server, nothing happens and no message is shown.
        if (!StringUtil.isEmpty(appUpdateUrl)) {
            // The wait dialog is dismissed in succes or fail; onProgressUpdate writes into it
            // meanwhile.
            final AlertDialogWait.Progress mProgress = AlertDialogWait.showWait(context, "");
            Logger.d("downloadNewApk的url：" + appUpdateUrl);
            // The callbacks wrap every UI change in runOnUiThread, and the last argument tells
            // HttpFile to write to apkPath.
            HttpUtils.HttpFile(appUpdateUrl, new GetHttpResult() {
                @Override
                public void succes(String file) {
                    Logger.d("新版本apk下载成功：" + file);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogWait.dismiss();
                        }
                    });
                    // The check reads apkPath, the same path handed to HttpFile as the download
                    // target, not the file string the callback reports. Installing only proceeds
                    // when the archive's package name and signatures match the running app's;
                    // any other archive is deleted.
                    if (!matchesInstalledSignature(apkPath)) {
                        Logger.d("新版本apk签名校验失败：" + file);
                        new File(apkPath).delete();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(context, "fail");
                            }
                        });
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= 24) {
//                          android 7.0以上
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File apkFile = new File(apkPath);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri contentUri = FileProvider.getUriForFile(context, "com.example.zona.catchdoll.fileprovider", apkFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    } else {
//                          android 7.0以下
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Below API 24 a direct file URI is accepted, so no provider or URI grant
                        // is needed.
                        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    }
                }

                @Override
                public void fail(String msg) {
                    Logger.d("新版本apk下载失败：" + msg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogWait.dismiss();
                            ToastUtil.showToast(context, "fail");
                        }
                    });

                }

                @Override
                public void onProgressUpdate(final Integer value) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The raw percentage is shown as text, e.g. 42 becomes "42%".
                            mProgress.setProgress(String.valueOf(value) + "%");
                        }
                    });
                }
            }, apkPath);
        }
    }

    /**
     * 校验下载的apk与当前应用包名和签名一致
     */
    private boolean matchesInstalledSignature(String path) {
        // Every failure path returns false, including an exception from either PackageManager
        // call, so the caller deletes the file.
        try {
            PackageManager pm = getPackageManager();
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package,
            // which covers truncated or non-APK downloads.
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals requires the same length and an equal Signature at each index, so both
            // the set and the order of signers must match.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            Logger.e("Exception", e);
            return false;
        }
    }

    @Override
    public void init() {
        Intent intent = new Intent(this, MainService.class);
        // Binding is asynchronous, so mainService stays null until onServiceConnected runs.
        bindService(intent, this, BIND_AUTO_CREATE);
        // Replies tagged with this key are routed to returnDataApply; onDestroy removes the
        // registration so no reply reaches a destroyed activity.
        SaveCommand.getDateReturn(context).registerData(apply, this);

        Map<String, ?> musicStateMap = ShareUtil.GetDataAll(context, "musicState");
        // On first run the group is empty, so music defaults to on ("1") before the switch is set
        // from it.
        if (musicStateMap == null || musicStateMap.size() == 0) {
            SimpleArrayMap<String, String> arrayMap = new SimpleArrayMap<>();
            arrayMap.put("musicState", "1");
            ShareUtil.SaveData(context, "musicState", arrayMap);
        }
        // Only the exact value "1" opens the switch; any other stored value closes it.
        if (ShareUtil.GetData(context, "musicState", "musicState").equals("1")) {
            switchButton1.openButton();
        } else {
            switchButton1.closeButton();
        }
        //获取震动状态
        Map<String, ?> vibratorMap = ShareUtil.GetDataAll(context, "vibrator");
        // Vibration gets the same first-run default of on, stored in its own preference group.
        if (vibratorMap == null || vibratorMap.size() == 0) {
            SimpleArrayMap<String, String> arrayMap = new SimpleArrayMap<>();
            arrayMap.put("vibrator", "1");
            ShareUtil.SaveData(context, "vibrator", arrayMap);
        }
        if (ShareUtil.GetData(context, "vibrator", "vibrator").equals("1")) {
            switch_button3.openButton();
        } else {
            switch_button3.closeButton();
        }
    }

    @Override
    public void initWidget() {
        switchButton1.setOnSwitchListener(this);
        switchButton2.setOnSwitchListener(this);
        // The vibration switch has its own listener, so toggling it never touches the music
        // preference.
        switch_button3.setOnSwitchListener(new OnSwitchListener() {
            @Override
            public void onSwitchChange() {
                //存储震动状态
                SimpleArrayMap<String, String> param = new SimpleArrayMap<>();
                // A status of 1 is saved as "1", the value init reads back as on.
                if (switch_button3.getCurrentStatus() == 1) {
                    param.put("vibrator", "1");
                } else {
                    param.put("vibrator", "0");
                }
                ShareUtil.SaveData(context, "vibrator", param);
            }
        });
        out_btn.setOnClickListener(this);
        update.setOnClickListener(this);
        back_iv.setOnClickListener(this);
    }

    @Override
    public void onSwitchChange() {
        //开关被点击
        //设置音乐开关状态
        SimpleArrayMap<String, String> param = new SimpleArrayMap<>();
        // A status of 1 maps to "1" and anything else to "0", matching the check in init.
        if (switchButton1.getCurrentStatus() == 1) {
            param.put("musicState", "1");
        } else {
            param.put("musicState", "0");
        }
        ShareUtil.SaveData(context, "musicState", param);
    }

    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {
        // Replies whose code is not "success" toast their code.
        if (code.equals("success")) {
            //对返回结果分类，并解析存储到列表
            Logger.d("连接服务器获取新版本信息成功：" + code + result);
            // Only replies whose remark equals updateStr are parsed; other successful replies are
            // ignored.
            if (remark.equals(updateStr)) {
                //更新app
                ResultCodeUpdate resultWawaUpdate = JsonUtils.toObject(result, ResultCodeUpdate.class);
                // A server code of 0 means success; for any other code the server message is
                // toasted. A null parse result does neither.
                if (resultWawaUpdate != null && resultWawaUpdate.getCode() == 0) {
                    List<WawaAppUpdateCommand> data = resultWawaUpdate.getData();
                    if (data != null && data.size() != 0) {
                        // Only the first list entry is used, even when the list has several.
                        edition = data.get(0).getEdition();
                        String versionRemark = data.get(0).getRemark();
                        // A blank release note is replaced with a default text so the update
                        // dialog never shows an empty message.
                        if (StringUtil.isEmpty(versionRemark)) {
                            versionRemark = "暂无说明";
                            editionRemark = versionRemark;
                        } else {
                            editionRemark = versionRemark;
                        }
                        appUpdateUrl = data.get(0).getUrl();
                        // An empty edition leaves both labels and canUpdate untouched. Example:
                        // installed "1.2" and server "1.3" give canUpdate true and the new-version
                        // label.
                        if (!StringUtil.isEmpty(edition)) {
                            if (getAppVersionName(context).equals(edition)) {
                                updateState.setText("当前已是最新版本");
                                canUpdate = false;
                            } else {
                                updateState.setText("有新版本可更新");
                                canUpdate = true;
                            }
                            edition_tv.setText("当前版本：" + getAppVersionName(context));
                        }
                    }
                } else if (resultWawaUpdate != null) {
                    ToastUtil.showToast(context, resultWawaUpdate.getMessage());
                }
            }
        } else {
            // Whatever code string came back is shown to the user as-is.
            ToastUtil.showToast(context, code);
            Logger.d("连接服务器获取新版本信息失败：" + code + result);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the bound service to return a BaseService.MainBinder; any other binder
        // throws ClassCastException.
        BaseService.MainBinder mainBinder = (BaseService.MainBinder) service;
        mainService = (MainService) mainBinder.getService();
        // Logging out needs an active login, so the button is hidden for a logged-out service.
        if (!mainService.isLoginStatus()) {
            //未登录状态，不能退出登录
            out_btn.setVisibility(View.GONE);
        } else {
            //登录状态，可以退出登录
            out_btn.setVisibility(View.VISIBLE);
        }
        //获取新版本信息
        mainService.httpSubmit(SaveCommand.getDateReturn(context), Config.appUpdate, null, updateStr, apply);
        Logger.d("连接服务器获取新版本信息url：" + Config.appUpdate);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding pairs with bindService in init, and the registration added there is removed
        // under the same key.
        unbindService(this);
        SaveCommand.getDateReturn(context).remove(apply);
    }

    /**
     * 获取当前app版本号
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Appending "" turns a null versionName into the string "null" rather than returning
            // null.
            versionName = pi.versionName + "";
        } catch (Exception e) {
            // On failure the empty initial value is returned, so callers compare against an empty
            // string.
            Logger.e("Exception", e);
        }
        return versionName;
    }

    /**
     * 判断有无SDCard
     */
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
