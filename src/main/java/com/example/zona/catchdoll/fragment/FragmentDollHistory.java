/*
 * Shows the logged-in user's name and avatar above four tabs of catch records. initFragment builds
 * the four TypeFragment pages and the tab strip, then fills the header. A pull-down calls refresh,
 * which reloads the header and, when the user is logged in, has getDollInfor submit a request
 * through MainService. The reply arrives in returnDataApply, which parses it, reverses it,
 * attaches each record's cached equipment and gives each tab its subset. onResume refills the
 * header from whatever user SaveCommand holds at that moment.
 */
package com.example.zona.catchdoll.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.Equipment.WawaEquipmentCommand;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaDoll.WawaResultCode;
import com.example.zona.catchdoll.Command.WawaDoll.WawaResultCommand;
import com.example.zona.catchdoll.Command.WawaUser.WawaUserCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.Gild.GlideImageLaoder;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.adapter.TabResultFragmentAdapter;
import com.example.zona.catchdoll.contact.CircleImageView;
import com.example.zona.catchdoll.service.MainService;
import com.example.zona.catchdoll.wxapi.Constants;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.Area.XmlHandler;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

/**
 * Lint's ValidFragment check is suppressed because the class has a constructor with arguments.
 * When Android recreates a fragment it uses the empty constructor, which leaves baseService null.
 */
@ViewInjectLayout(R.layout.activity_my_doll)
@SuppressLint("ValidFragment")
public class FragmentDollHistory extends WawaFragment {
    private String myDoll = "myDoll";
    /**
     * getKey returns this value, and getDollInfor passes the same string as the last argument of
     * httpSubmit.
     */
    private String apply = "FragmentDollHistory";
    private TabLayout result_tab;
    private ViewPager type_result_viewpager;
    /**
     * Holds the last parsed record list, which sortData reverses in place. It stays null until the
     * first successful reply.
     */
    private List<WawaResultCommand> data;
    private String[] titles;
    private List<TypeFragment> fragments;
    private SwipeRefreshLayout record_refresh;
    /**
     * These buckets are rebuilt on every successful reply and given to the four tabs. The same
     * list objects are reused each time: they are cleared and then refilled.
     */
    private List<WawaResultCommand> allRecords = new ArrayList<>();
    private List<WawaResultCommand> shippedRecords = new ArrayList<>();
    private List<WawaResultCommand> unshippedRecords = new ArrayList<>();
    private List<WawaResultCommand> receivedRecords = new ArrayList<>();
    /*用户名+头像*/
    private TextView user_name_doll_h;
    private CircleImageView headPic;
    private WawaUserCommand wawaUserCommand;
    private MainService baseService;

    public FragmentDollHistory() {

    }

    /**
     * The service and context are kept in fields rather than in the Bundle, so they exist only on
     * instances built through this constructor.
     */
    public FragmentDollHistory(MainService baseService, Context context) {
        this.baseService = baseService;
        this.context = context;
        XmlHandler.initProvinceDatas(context);
    }

    @Override
    public void initView() {
        headPic = (CircleImageView) $(R.id.headPic);
        result_tab = (TabLayout) $(R.id.result_tab);
        type_result_viewpager = (ViewPager) $(R.id.type_result_viewpager);
        record_refresh = (SwipeRefreshLayout) $(R.id.record_refresh);
        user_name_doll_h = (TextView) $(R.id.user_name_doll_h);
    }

    public static FragmentDollHistory newInstance(String name, MainService baseService, Context context) {
        Bundle arguments = new Bundle();
        arguments.putString("name", name);
        FragmentDollHistory fragment = new FragmentDollHistory(baseService, context);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Reverses data in place, so a reply of [r1, r2, r3] is shown as [r3, r2, r1]. Before any data
     * has arrived it does nothing.
     */
    public void sortData() {
        if (data != null) {
            Collections.reverse(data);
        }
    }

    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {
        // A code of "100" is ignored entirely, including the spinner. Every other code stops the
        // refresh spinner before it is handled.
        if (!"100".equals(code)) {
            record_refresh.setRefreshing(false);
            if ("success".equals(code)) {
                Logger.d("FragmentDollHistory—returnDataApply：" + code + result);
                WawaResultCode wawaResultCode = JsonUtils.toObject(result, WawaResultCode.class);
                // The tabs are updated only when the inner code is 1; otherwise the previous lists
                // stay as they were.
                if (wawaResultCode.getCode() == 1) {
                    data = wawaResultCode.getData();
                    sortData();
                    allRecords.clear();//全部
                    shippedRecords.clear();//已发货
                    unshippedRecords.clear();//未发货
                    receivedRecords.clear();//已收货

                    for (int i = 0; i < data.size(); i++) {
                        WawaResultCommand wawaResultCommand = data.get(i);
                        // Equipment is looked up by the record's equipmentId as a string, so 7
                        // becomes "7". A record whose equipment is not in SaveCommand's map is
                        // left out of every tab, including the "all" list.
                        WawaEquipmentCommand wawaEquipmentCommand = SaveCommand.getWawaEquipmentCommandHashMap().get("" + wawaResultCommand.getEquipmentId());
                        if (wawaEquipmentCommand != null) {
                            wawaResultCommand.setEquipmentCommand(wawaEquipmentCommand);
                            // Each bucket requires success == 1: state 0 or 1 means unshipped, 2
                            // means shipped and 3 means received. A record with state 2 and
                            // success 1 goes into shippedRecords and allRecords, while one with
                            // success 0 goes only into allRecords.
                            if (wawaResultCommand.getState() == 1 && wawaResultCommand.getSuccess() == 1) {//未发货
                                unshippedRecords.add(wawaResultCommand);

                            } else if (wawaResultCommand.getState() == 0 && wawaResultCommand.getSuccess() == 1) {//未发货
                                unshippedRecords.add(wawaResultCommand);
                            }
                            if (wawaResultCommand.getState() == 2 && wawaResultCommand.getSuccess() == 1) {//待收货
                                shippedRecords.add(wawaResultCommand);
                            }
                            if (wawaResultCommand.getState() == 3 && wawaResultCommand.getSuccess() == 1) {//已完成
                                receivedRecords.add(wawaResultCommand);
                            }

                            allRecords.add(data.get(i));
                        }
                    }

                    // The indices match the order of titles in initFragment: 0 全部, 1 已发货, 2 未发货, 3 已收货.
                    fragments.get(0).setData(allRecords);
                    // This depends on initFragment having already created fragments with four
                    // entries.
                    fragments.get(1).setData(shippedRecords);
                    fragments.get(2).setData(unshippedRecords);
                    fragments.get(3).setData(receivedRecords);
                }
            } else if ("failed".equals(code)) {
                Logger.d("FragmentDollHistory—returnDataApply：" + code + result);
                // Both failure codes only log and show result as a toast, and the tabs keep their
                // previous data.
                ToastUtil.showToast(context, result);
            } else if ("failed_http".equals(code)) {
                Logger.d("FragmentDollHistory—returnDataApply：" + code + result);
                ToastUtil.showToast(context, result);
            }
        }
    }

    @Override
    public String getKey() {
        return apply;
    }

    @Override
    public WawaFragment getFragment() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the name and avatar every time the fragment resumes, reading the user from
        // SaveCommand again.
        initData();
    }

    @Override
    public void initFragment() {
        fragments = new ArrayList<>();

        record_refresh.setColorSchemeColors(Color.parseColor("#fd84d0fb"));
        titles = new String[]{"全部", "已发货", "未发货", "已收货"};
        for (int i = 0; i < titles.length; i++) {
            // Each page gets its tab index, a tag built from its title such as "TypeFragment全部",
            // and a reference to this fragment.
            TypeFragment fragment = TypeFragment.newInstance(i, "TypeFragment" + titles[i], baseService, titles[i], context, this);
            fragments.add(fragment);
        }
        TabResultFragmentAdapter adapter = new TabResultFragmentAdapter(fragments, titles, getChildFragmentManager(), context);

        type_result_viewpager.setAdapter(adapter);
        result_tab.setupWithViewPager(type_result_viewpager);
        // A limit of 4 keeps alive every page within four positions of the current one. That
        // covers all four tabs, so no page is destroyed while swiping.
        type_result_viewpager.setOffscreenPageLimit(4);
        // Fills the header now. In this class, records are requested only from refresh.
        initData();
        //注册刷新广播
        getActivity().registerReceiver(mRefreshBroadcastReceiver,new IntentFilter("action.refreshDollCoin"));
    }

    @Override
    public void widgetClick(View v) {
    }


    public void getDollInfor() {
        // Nothing is sent unless the user is logged in and an equipment list is present. The user
        // id comes from wawaUserCommand, which initData fills in. The spinner is cleared
        // afterwards whether or not a request went out.
        if (baseService.isLoginStatus() && SaveCommand.getWawaEquipmentCommands() != null) {
            SimpleArrayMap<String, String> params = new SimpleArrayMap<String, String>();
            params.put("userId", wawaUserCommand.getId() + "");
            baseService.httpSubmit(SaveCommand.getDateReturn(context), Config.getDollInfo, params, myDoll, apply);
            Logger.d("FragmentDollHistory娃娃抓取记录url：" + Config.getDollInfo);
        }
        //取消刷新
        record_refresh.setRefreshing(false);
    }


    @Override
    public void initWidget() {

        record_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

    }

    public void refresh() {
        // initData runs first so that wawaUserCommand is current when getDollInfor reads the user
        // id.
        initData();
        record_refresh.setRefreshing(true);
        if (baseService.isLoginStatus()) {
            getDollInfor();
        } else {
            // When the user is not logged in, a dialog asks whether to log in. Confirming
            // dismisses it and calls Constants.regToWx(); cancelling only dismisses it.
            AlertDialogWait.showChoice(context, "您未登录，是否登录", "提示", new AlertDialogWait.onClick() {
                @Override
                public void onClick(View view) {
                    AlertDialogWait.dismiss();
                    Constants.regToWx();
                }

                @Override
                public void onDismiss(View view) {
                    AlertDialogWait.dismiss();
                }
            });
            record_refresh.setRefreshing(false);
        }
    }


    ///////////////////////////////////////////////////////
    /////////////////////用户信息////////////////////////////
    ///////////////////////////////////////////////////////

    /*刷新个人信息*/
    private void initData() {
        // With no user, the header shows "未登录" and the logo. A user whose avatar URL is empty
        // keeps the name but also gets the logo.
        wawaUserCommand = SaveCommand.getWawaUserCommand();
        if (wawaUserCommand != null) {
            user_name_doll_h.setText(wawaUserCommand.getUserName());
            String headimgurl = wawaUserCommand.getHeadimgurl();
            GlideImageLaoder glide = new GlideImageLaoder();
            if (!StringUtil.isEmpty(headimgurl)) {
                glide.loadViewNO(context, headimgurl, headPic);
            } else {
                headPic.setImageResource(R.drawable.logo);
            }

        } else {
            user_name_doll_h.setText("未登录");
            headPic.setImageResource(R.drawable.logo);
        }
    }


    ///////////////////////////////////////////////////////
    ///////////////////刷新广播//////////////////////////////
    ///////////////////////////////////////////////////////
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in initFragment. Both use the hosting activity.
        super.onDestroy();
        //注销广播
        getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
    }
}
