/*
 * Logs out the way a user does, from MainActivity's my tab to its settings row and then the out
 * button of SettingActivity. The first test needs a stored user whose login and Netty channel are
 * both up before the settings open. After the reply the settings close with result 1, and the
 * stored "user" data and the in-memory user are gone. MainActivity, handed that result, then opens
 * WechatLoginActivity. With no user saved, the out button is hidden.
 */
package com.example.zona.catchdoll.login;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.home.MainActivity;
import com.example.zona.catchdoll.home.WechatLoginActivity;
import com.example.zona.catchdoll.mine.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.ShareUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogoutTest extends LoginFlow {

    @Test
    public void logoutClearsTheUserAndReturnsToWechatLogin() {
        saveLogin("tester01", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.content);
        waitUntil("tabs", () -> pager.getAdapter() != null);
        // The out button's request is answered only with a logged-in service and an open channel,
        // so both must be ready before the click.
        waitUntil("login and Netty", () -> service.isLoginStatus() && connected());
        click(main, R.id.my_tv);
        RecyclerView rows = main.findViewById(R.id.myRecyclerView);
        // Under Robolectric the list has no size until it is measured and laid out, so without
        // these two calls no view holder exists for row 5.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 2400);
        // Row 5 is the one that starts SettingActivity for a result.
        rows.findViewHolderForAdapterPosition(5).itemView.performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        SettingActivity setting = start(SettingActivity.class, settings.intent);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.out_btn).getVisibility());

        click(setting, R.id.out_btn);
        // The screen finishes only once the reply to the out button arrives.
        waitUntil("215 reply", setting::isFinishing);
        assertEquals(1, shadowOf(setting).getResultCode());
        assertTrue(ShareUtil.GetDataAll(RuntimeEnvironment.getApplication(), "user").isEmpty());
        assertFalse(service.isLoginStatus());
        assertNull(SaveCommand.getWawaUserCommand());
        // Robolectric does not pass the result back on its own, so it is handed to MainActivity
        // here; result code 1 leads it to WechatLoginActivity.
        shadowOf(main).receiveResult(settings.intent, 1, null);
        next(main, WechatLoginActivity.class);
    }

    @Test
    public void noLogoutWithoutAUser() {
        // No user was saved, so the screen hides the out button.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, setting.findViewById(R.id.out_btn).getVisibility());
    }
}
