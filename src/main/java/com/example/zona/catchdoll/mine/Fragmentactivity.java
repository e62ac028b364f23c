/*
 * Fragment that inflates the mine_activity layout and stores the MainService and Context passed to
 * its two-argument constructor; every overridden hook has an empty body or returns null, so beyond
 * the layout it does nothing.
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

@ViewInjectLayout(R.layout.mine_activity)
@SuppressLint("ValidFragment")
public class Fragmentactivity extends WawaFragment {


    private MainService baseService;
    private Context context;

    public Fragmentactivity(MainService baseService, Context context)
    {
        this.baseService=baseService;
        this.context=context;
    }

    /**
     * Builds the fragment with the service and context and stores name under "name" in its
     * arguments. Only those arguments survive recreation, since the system then calls the no-arg
     * constructor and both fields stay null.
     */
    public static  Fragmentactivity newInstance(String name, MainService baseService, Context context)
    {
        Bundle bundle =new Bundle();
        bundle.putString("name",name);
        Fragmentactivity fragmentactivity =new  Fragmentactivity(baseService,context);
        fragmentactivity.setArguments(bundle);
        return fragmentactivity;
    }

    public Fragmentactivity() {
    }

    @Override
    public void returnDataApply(String remark, String code, String result, String applyCode) {

    }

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
