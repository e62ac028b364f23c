/*
 * Shows the signed-in user's coin balance, nickname and avatar above a list of coin records
 * fetched from the server. init binds MainService and registers this activity with SaveCommand's
 * data-return hub under the apply key. When the binding arrives, onServiceConnected fills the
 * header and list from SaveCommand's cached user and records, then sends getGoldByUserId requests.
 * Replies come back through returnDataApply, which reverses the list, caches it and hands it to
 * the adapter. Pull-to-refresh repeats the request through getData, and onDestroy unbinds and
 * drops the registration.
 */
package com.example.zona.catchdoll.mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaUser.WawaUserCommand;
import com.example.zona.catchdoll.Command.WawaUser.WawaUserGoldCommand;
import com.example.zona.catchdoll.Command.coin.GoldResultCode;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;
import com.example.zona.catchdoll.Gild.GlideImageLaoder;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.adapter.DollCoinHomeAdapter;
import com.example.zona.catchdoll.contact.CircleImageView;
import com.example.zona.catchdoll.service.MainService;

import java.util.Collections;
import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;

@ViewInjectLayout(R.layout.activity_doll_coin)
public class DollCoinActivity extends BaseActivity implements ServiceConnection, ReturnDataApplyInterceptor {

    private RecyclerView dollCoinRecyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private DollCoinHomeAdapter adapter;

    /**
     * apply is both the registration key used in init and onDestroy and the last httpSubmit
     * argument; dollCoinStr is the remark passed with each request.
     */
    private String apply = "DollCoinActivity";
    private String dollCoinStr = "DOLLCOIN";
    private MainService mainService;
    /**
     * Holds the list last shown, taken either from the SaveCommand cache or from the latest
     * successful reply.
     */
    private List<WawaUserGoldCommand> data;
    private TextView my_coin_tv;
    private ImageView back_iv;
    private TextView doll_gold_user_name_tv;
    private CircleImageView doll_coin_my_image;

    @Override
    public void widgetClick(View v) {
        switch (v.getId())
        {
            case R.id.back_iv:
                onBackPressed();
                break;
        }
    }

    @Override
    public void initView() {
        dollCoinRecyclerView = (RecyclerView) $(R.id.doll_coin_RecyclerView);
        my_coin_tv =$(R.id.my_coin_tv);
        swipeRefresh = (SwipeRefreshLayout) $(R.id.swipe_refresh);
        back_iv =$(R.id.back_iv);
        doll_gold_user_name_tv =$(R.id.doll_gold_user_name_tv);
        doll_coin_my_image = (CircleImageView) $(R.id.doll_coin_my_image);
    }

    @Override
    public void init() {
        Intent intent=new Intent(this,MainService.class);
        bindService(intent,this,Context.BIND_AUTO_CREATE);
        // Registration happens here, before the binding callback can send any request, so replies
        // can be routed to returnDataApply by the apply key.
        SaveCommand.getDateReturn(context).registerData(apply,this);

        dollCoinRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DollCoinHomeAdapter(context);
        dollCoinRecyclerView.setAdapter(adapter);

        swipeRefresh.setColorSchemeColors(Color.parseColor("#fd84d0fb"));

    }

    @Override
    public void initWidget() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        back_iv.setOnClickListener(this);
    }


    public   void  getData()
    {
        // Relies on mainService, which is only set in onServiceConnected. The spinner stays on
        // until returnDataApply turns it off. With no cached user the map stays empty and the
        // request is still sent, just without a topic.
        swipeRefresh.setRefreshing(true);
        SimpleArrayMap<String,String> map=new SimpleArrayMap<>();
        WawaUserCommand wawaUserCommand = SaveCommand.getWawaUserCommand();
        if(wawaUserCommand!=null)
        {
            map.put("topic",wawaUserCommand.getTopic()+"");
            my_coin_tv.setText(wawaUserCommand.getGold()+"币");
        }

        mainService.httpSubmit(SaveCommand.getDateReturn(context), Config.getGoldByUserId, map, dollCoinStr, apply);
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        BaseService.MainBinder binder = (BaseService.MainBinder) service;
        mainService = (MainService) binder.getService();
        dataGet();
    }
    private void dataGet()
    {

        SimpleArrayMap<String,String> map=new SimpleArrayMap<>();
        WawaUserCommand wawaUserCommand = SaveCommand.getWawaUserCommand();
        if(wawaUserCommand!=null)
        {
            map.put("topic",wawaUserCommand.getTopic()+"");
            my_coin_tv.setText(wawaUserCommand.getGold()+"币");
            doll_gold_user_name_tv.setText(wawaUserCommand.getNickname());

            GlideImageLaoder.loadViewNO(context,wawaUserCommand.getHeadimgurl(),doll_coin_my_image);
        }

        // With no cached records the spinner is started and a request is sent; otherwise the
        // cached list is shown at once. Either way getData below sends another request, so without
        // a cache two requests with the same parameters go out and the later reply sets the list.
        if(SaveCommand.getWawaUserGoldCommand()==null) {
            swipeRefresh.setRefreshing(true);
            mainService.httpSubmit(SaveCommand.getDateReturn(context), Config.getGoldByUserId, map, dollCoinStr, apply);
        }else
        {
            data = SaveCommand.getWawaUserGoldCommand();
            adapter.setData(data);
            adapter.refresh();
        }

        getData();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {
        // The spinner is cleared for every reply, whatever its code.
        swipeRefresh.setRefreshing(false);
        if("success".equals(code))
        {
            GoldResultCode goldResultCode = JsonUtils.toObject(result, GoldResultCode.class);
            // Only server code 1 updates the list. An empty list leaves the adapter and cache as
            // they were, so records already shown stay visible.
            if(goldResultCode.getCode()==1)
            {
             data = goldResultCode.getData();
                if(data.size()!=0) {
                    // The reversal is in place, so the cache and the adapter both get the reversed
                    // order: records [a, b, c] arrive and [c, b, a] is stored and shown.
                    Collections.reverse(data);
                    //保存数据进本地缓存
                    SaveCommand.setWawaUserGoldCommand(data);
                    adapter.setData(data);
                    adapter.refresh();

                }
            }
        }

        // "failed" and "failed_http" both show the raw result text; any other code only stops the
        // spinner.
        if("failed".equals(code))
        {
            ToastUtil.showToast(context,result);
        }

        if("failed_http".equals(code))
        {
            ToastUtil.showToast(context,result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration added in init, so the hub no longer holds this activity under
        // apply.
        unbindService(this);
        SaveCommand.getDateReturn(context).remove(apply);
    }
}
