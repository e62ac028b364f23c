package com.example.zona.catchdoll.fragment;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;

import mainplugin.sample.dynamicload.ryg.mylibrary.Fragment.BaseFragment;

public abstract class WawaFragment extends BaseFragment implements ReturnDataApplyInterceptor {


    @Override
    public void init() {
        // Registers this fragment under getKey() before initFragment runs. getKey() must not change,
        // since onDestroy removes by the same key.
        SaveCommand.getDateReturn(context).registerData(getKey(), getFragment());
        initFragment();
    }


    public abstract WawaFragment getFragment();

    public abstract void initFragment();

    public abstract String getKey();


    @Override
    public void onDestroy() {
        super.onDestroy();
        SaveCommand.getDateReturn(context).remove(getKey());
    }

}
