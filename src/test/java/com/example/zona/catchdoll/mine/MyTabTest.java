/*
 * Robolectric tests that open the My tab through MineTest's openMyTab and check what each of its
 * seven rows and its login row do, for a player logged in, for one logged out, and for a
 * FragmentMy that the system rebuilt. Each tap is checked right away with getNextStartedActivity,
 * which takes the next started intent off the shadow's queue, so the intent a check reads is the
 * one from the tap just before it. Logged-out checks read the dialog and the toast that a tap
 * leaves.
 */
package com.example.zona.catchdoll.mine;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.campaign.CampaignActivity;
import com.example.zona.catchdoll.fragment.FragmentMy;
import com.example.zona.catchdoll.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTabTest extends MineTest {

    @Test
    public void loggedInRowsOpenTheirScreens() {
        MainActivity main = openMyTab("tester01", "123456");
        assertText("测试玩家", main.findViewById(R.id.login_lv), R.id.userName_tv);
        // Index i here is row position i, so the array order must follow the adapter's row order.
        Class<?>[] screens = {RechargeActivity.class, DollCoinActivity.class, CampaignActivity.class,
                InputInviteCodeActivity.class, FeedbackActivity.class, SettingActivity.class, AboutMeActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tapRow(main, i);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals("row " + i, screens[i].getName(), intent.getComponent().getClassName());
            // Row 2 opens CampaignActivity, which gets the invitation page address from
            // Config.invitationCode as its "content" extra.
            if (i == 2) {
                assertEquals(Config.invitationCode, intent.getStringExtra("content"));
            }
        }
        // While logged in, the login row starts nothing and shows no toast.
        main.findViewById(R.id.login_lv).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(lastToast());
    }

    @Test
    public void feedbackRowOpensTheSurveyOfAUserWhoHasOne() {
        MainActivity main = openMyTab("lily2018", "654321");
        // For this user row 4 opens a CampaignActivity survey page, where tester01's row 4 opens
        // FeedbackActivity.
        CampaignActivity survey = row(main, 4, CampaignActivity.class);
        assertTrue(survey.getIntent().getStringExtra("content").endsWith("/survey"));
    }

    /** Recreated by the system without its service, the tab's login row does nothing. */
    @Test
    public void recreatedTabWithoutServiceIgnoresTheLoginRow() {
        // A plain host is used, and commitNow attaches the fragment before recreate runs.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FragmentMy.newInstance("FragmentMy", service)).commitNow();
        // recreate destroys and rebuilds the host, so the FragmentMy that receives the click is
        // the one the fragment manager restores, not the one newInstance built with service.
        host.recreate();
        host.get().findViewById(R.id.login_lv).performClick();
        assertNull(lastToast());
    }

    /** Logged out, settings and about open; every other row and the login row ask for WeChat. */
    @Test
    public void loggedOutRowRule() {
        // With a null user, saveLogin is skipped, so the tab comes up showing the WeChat login
        // label.
        MainActivity main = openMyTab(null, null);
        assertText("微信登录", main.findViewById(R.id.login_lv), R.id.userName_tv);
        assertNotNull(row(main, 5, SettingActivity.class));
        assertNotNull(row(main, 6, AboutMeActivity.class));
        // Rows 0 to 4 start no screen; each shows the "not logged in" dialog.
        for (int i = 0; i < 5; i++) {
            tapRow(main, i);
            assertNull(shadowOf(main).getNextStartedActivity());
            Dialog ask = dialog();
            assertEquals("您未登录，是否登录", text(ask.getWindow().getDecorView(), R.id.mylib_message));
            assertEquals("提示", text(ask.getWindow().getDecorView(), R.id.mylib_title));
            // Row 0 answers no, which only closes the dialog; rows 1 to 4 answer yes, which tries
            // WeChat and, with no WeChat installed, toasts the install prompt.
            ask.findViewById(i == 0 ? R.id.mylib_no : R.id.mylib_yes).performClick();
            assertNull(dialog());
            assertEquals(i == 0 ? null : "请先安装微信!", lastToast());
        }
        // The login row goes straight to WeChat, with no dialog before it.
        main.findViewById(R.id.login_lv).performClick();
        assertEquals("请先安装微信!", lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
