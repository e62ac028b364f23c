/*
 * Message screen with three tabs backed by a swipeable pager. Clicking a label moves the pager to
 * its page, and each page change marks only the matching label as selected. The three fragments
 * and the pager adapter are only created once MainService is bound, because each fragment receives
 * the service instance. Page indices 0, 1 and 2 correspond to the platform, activity and customer
 * labels, matching the order the fragments are added to the list.
 */
package com.example.zona.catchdoll.mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.adapter.MainAdapter;
import com.example.zona.catchdoll.fragment.WawaFragment;
import com.example.zona.catchdoll.service.MainService;

import java.util.ArrayList;
import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.BaseService;
import mainplugin.sample.dynamicload.ryg.mylibrary.FragmentActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.control.ViewPager.SlideOrNoViewPager;

@ViewInjectLayout(R.layout.activity_message)
public class MessageActivity extends FragmentActivity implements ServiceConnection {
    private TextView platform;
    private TextView activity;
    private TextView customer;
    private SlideOrNoViewPager content;
    private FragmentPlatform fragmentPlatform;
    private Fragmentactivity fragmentactivity;
    private FragmentCustomer fragmentCustomer;
    private MainService mainService;

    @Override
    public void initView() {
        platform = $(R.id.platfrom_tv);
        activity = $(R.id.activity_tv);
        customer = $(R.id.customer_tv);
        content = $(R.id.content);
    }

    @Override
    public void init() {
        Intent intent = new Intent(this,MainService.class);
        bindService(intent,this,Context.BIND_AUTO_CREATE);
        content.setCanScroll(true);
        content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each label is selected exactly when its index is current, so the other two are
                // cleared on every change.
                platform.setSelected(position == 0);
                activity.setSelected(position == 1);
                customer.setSelected(position == 2);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initWidget() {
        platform.setOnClickListener(this);
        activity.setOnClickListener(this);
        customer.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.activity_tv:
                // These indices must match the order of fragmentList in onServiceConnected.
                content.setCurrentItem(1);
                break;
            case R.id.customer_tv:
                content.setCurrentItem(2);
                break;
            case R.id.platfrom_tv:
                content.setCurrentItem(0);
                break;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        BaseService.MainBinder binder = (BaseService.MainBinder) iBinder;
        mainService = (MainService) binder.getService();
        // Built here rather than in init because each fragment needs the bound service. Until this
        // runs, the pager has no adapter and shows nothing.
        fragmentPlatform = FragmentPlatform.newInstance("FragmentPlatform",mainService,context);
        fragmentactivity = Fragmentactivity.newInstance("Fragmentactivity",mainService,context);
        fragmentCustomer = FragmentCustomer.newInstance("FragmentCustomer",mainService,context);
        List<WawaFragment> fragmentList = new ArrayList<>();
        fragmentList.add(fragmentPlatform);
        fragmentList.add(fragmentactivity);
        fragmentList.add(fragmentCustomer);
        content.setAdapter(new MainAdapter(fragmentList, getSupportFragmentManager(),context));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bind in init.
        unbindService(this);
    }
}
