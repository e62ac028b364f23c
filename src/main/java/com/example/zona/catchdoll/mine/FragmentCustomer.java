/*
 * Fragment that inflates the mine_customer layout and keeps the MainService and Context it is
 * handed; its view, widget, click and reply hooks all have empty bodies, so it sends and shows
 * nothing beyond the layout.
 */
package com.example.zona.catchdoll.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.fragment.WawaFragment;
import com.example.zona.catchdoll.service.MainService;

import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;

@ViewInjectLayout(R.layout.mine_customer)
@SuppressLint("ValidFragment")
public class FragmentCustomer extends WawaFragment {


    private MainService baseService;
    private Context context;

    public  FragmentCustomer(MainService baseService, Context context)
    {
        this.baseService=baseService;
        this.context=context;
    }

    /**
     * The name goes into the arguments bundle under "name". A system-recreated instance keeps
     * those arguments but comes through the no-arg constructor, which leaves baseService and
     * context null.
     */
    public static  FragmentCustomer newInstance(String name, MainService baseService, Context context)
    {
        Bundle bundle =new Bundle();
        bundle.putString("name",name);
        FragmentCustomer fragmentCustomer =new  FragmentCustomer(baseService,context);
        fragmentCustomer.setArguments(bundle);
        return fragmentCustomer;
    }
    public FragmentCustomer() {
    }

    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {

    }

    /**
     * getKey and getFragment both return null, unlike FragmentPlatform, which returns its tag and
     * itself.
     */
    @Override
    public String getKey() {
        return null;
    }

    @Override
    public WawaFragment getFragment() {
        return null;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initFragment() {

    }

    @Override
    public void initWidget() {

    }

}
