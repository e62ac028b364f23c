/*
 * Starts the app: enables MultiDex, sets up logging, begins initializing the Tencent X5 web core,
 * and picks a random campaign URL from stored preferences. attachBaseContext runs before onCreate,
 * so the static context and url are set before any activity starts. getApplicationContext is
 * overridden to return that static reference to this application.
 */
package com.example.zona.catchdoll.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Map;
import java.util.Random;

import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.ShareUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.log.MyLog;

public class WawaApplication  extends MultiDexApplication{

    /**
     * Set in attachBaseContext and returned by getApplicationContext.
     */
    public static Context sApplicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        MyLog.initLogger("CatchDoll");
        /**
         * 内核初始化callback
         */
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean success) {
                // x5内核初始化完成回调
                Logger.d("加载成功");
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // Initialization reports through the callback; a finished view init is only logged.
        QbSdk.initX5Environment(getApplicationContext(), cb);

    }

    @Override
    public Context getApplicationContext() {
        return sApplicationContext;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before anything else here touches app classes.
        MultiDex.install(this);
        sApplicationContext= this;



        // Stored entries are read under the name "homeCampaignUrl".
        Map<String, ?> map= ShareUtil.GetDataAll(sApplicationContext,"homeCampaignUrl");

        if(map!=null&&map.size()>0){
            Random random=new Random();

            // Keys are looked up as the strings "0" to size-1; with three entries nextInt(3) may
            // give 2, so the value under "2" is used.
            url=(String) map.get(""+random.nextInt(map.size()));

        }
        MyLog.initLogger("catchDoll");
    }
    /**
     * Stays empty when nothing is stored.
     */
    public static  String url="";
}
