/*
 * A screen with one action, a back button: widgetClick matches the back image's id and calls
 * onBackPressed, so leaving follows normal back navigation.
 */
package com.example.zona.catchdoll.mine;

import android.view.View;
import android.widget.ImageView;

import com.example.zona.catchdoll.R;

import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;

@ViewInjectLayout(R.layout.activity_about_me)
public class AboutMeActivity extends BaseActivity {
    private ImageView back_iv;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                //返回
                onBackPressed();
                break;
        }
    }

    @Override
    public void initView() {
        back_iv = (ImageView) $(R.id.back_iv);
    }

    @Override
    public void init() {
    }

    @Override
    public void initWidget() {
        // Relies on initView having set back_iv first; called earlier, this throws on null.
        back_iv.setOnClickListener(this);
    }
}
