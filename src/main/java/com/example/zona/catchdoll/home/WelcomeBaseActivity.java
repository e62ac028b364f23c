/*
 * Abstract base for the welcome screen that only forwards onPause to BaseActivity.
 */
package com.example.zona.catchdoll.home;

import mainplugin.sample.dynamicload.ryg.mylibrary.BaseActivity;

public abstract class WelcomeBaseActivity extends BaseActivity {

    @Override
    protected void onPause() {
        super.onPause();
    }
}
