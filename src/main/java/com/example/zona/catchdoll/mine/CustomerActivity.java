/*
 * Declares activity_customer as its layout through ViewInjectLayout; all four overridden methods
 * are empty, so the screen reacts to no clicks and loads no data.
 */
package com.example.zona.catchdoll.mine;

import android.view.View;

import com.example.zona.catchdoll.R;

import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;

@ViewInjectLayout(R.layout.activity_customer)
public class CustomerActivity extends BaseActivity {

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {

    }

    @Override
    public void initWidget() {

    }
}
