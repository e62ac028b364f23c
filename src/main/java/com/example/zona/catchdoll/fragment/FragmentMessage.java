/*
 * Shows a three-tab message screen: a TabLayout drives a ViewPager whose pages are the platform,
 * activity and customer child fragments. initFragment creates those children with the shared
 * service and context, pairs them with titles by index, and binds them through MessageTabAdapter
 * on the child fragment manager. The fragment sends no requests of its own: returnDataApply
 * ignores replies, and getKey and getFragment return null.
 */
package com.example.zona.catchdoll.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.message.MessageTabAdapter;
import com.example.zona.catchdoll.mine.FragmentCustomer;
import com.example.zona.catchdoll.mine.FragmentPlatform;
import com.example.zona.catchdoll.mine.Fragmentactivity;
import com.example.zona.catchdoll.service.MainService;

import java.util.ArrayList;
import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;

/**
 * 消息界面
 */
@ViewInjectLayout(R.layout.fragment_message)
@SuppressLint("ValidFragment")
public class FragmentMessage extends WawaFragment {
    private TabLayout sliding_tabs;
    private ViewPager viewpager;
    private List<WawaFragment> list_fragment;//定义要装fragment的列表
    private List<String> list_title;//tab名的列表
    private FragmentPlatform fragmentPlatform;
    private Fragmentactivity fragmentactivity;
    private FragmentCustomer fragmentCustomer;
    private FragmentPagerAdapter fAdapter;

    /**
     * Null when the no-argument constructor is used; it is passed unchanged to each child
     * fragment.
     */
    private MainService baseService;

    /**
     * The service is handed to each child fragment in initFragment.
     */
    public FragmentMessage(MainService baseService) {
        this.baseService = baseService;
    }

    public static FragmentMessage newInstance(String name, MainService baseService) {
        Bundle args = new Bundle();
        args.putString("name", name);
        FragmentMessage fragment = new FragmentMessage(baseService);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentMessage() {

    }

    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {

    }

    @Override
    public String getKey() {
        // No key is given, unlike the home fragment, which returns its request identifier.
        return null;
    }

    @Override
    public WawaFragment getFragment() {
        return null;
    }

    @Override
    public void initFragment() {
        fragmentPlatform = FragmentPlatform.newInstance("FragmentPlatform", baseService, context);
        fragmentactivity = Fragmentactivity.newInstance("Fragmentactivity", baseService, context);
        fragmentCustomer = FragmentCustomer.newInstance("FragmentCustomer", baseService, context);
        // The fragment order here must match the title order below, because the adapter receives
        // both lists and pairs them by index.
        list_fragment = new ArrayList<>();
        list_fragment.add(fragmentPlatform);
        list_fragment.add(fragmentactivity);
        list_fragment.add(fragmentCustomer);

        list_title = new ArrayList<>();
        list_title.add("平台");
        list_title.add("活动");
        list_title.add("客服");

        // The tabs added here are provisional; setupWithViewPager below rebuilds the tabs from the
        // adapter's page titles.
        sliding_tabs.setTabMode(TabLayout.MODE_FIXED);//设置tab模式为固定模式
        sliding_tabs.addTab(sliding_tabs.newTab().setText(list_title.get(0)));//添加tab选项卡
        sliding_tabs.addTab(sliding_tabs.newTab().setText(list_title.get(1)));
        sliding_tabs.addTab(sliding_tabs.newTab().setText(list_title.get(2)));

        // The child fragment manager makes the three pages children of this fragment rather than
        // of the host activity.
        fAdapter = new MessageTabAdapter(getChildFragmentManager(), list_fragment, list_title);
        //viewpager加载adapter
        viewpager.setAdapter(fAdapter);
        //TabLayout加载viewpager
        sliding_tabs.setupWithViewPager(viewpager);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initView() {
        // Must run before initFragment, which configures both of these views.
        sliding_tabs = (TabLayout) $(R.id.sliding_tabs);
        viewpager = (ViewPager) $(R.id.viewpager);
    }

    @Override
    public void initWidget() {

    }
}
