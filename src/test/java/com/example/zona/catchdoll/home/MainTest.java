/*
 * Starts MainActivity under different saved logins and server settings, then checks what the start
 * does through MainService. The checks cover login state, push topic and tabs, then the update
 * offer, daily sign-in, maintenance prompt and leaving. Changes to server.data().update are made
 * under its lock before toMain, so the start's first check already sees them. HomeBase puts them
 * back after each test. The service field read in these checks is shared from AppTest.
 */
package com.example.zona.catchdoll.home;

import android.Manifest;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewPager;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.service.MainService;

import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.MD5;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.ShareUtil;
import stubserver.GameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main start through MainService; the update check, daily sign-in and leaving. */
public class MainTest extends HomeBase {

    @Test
    public void savedWechatUserLogsInConnectsAndGetsFourTabs() {
        SimpleArrayMap<String, String> user = new SimpleArrayMap<>();
        // A user map saved directly, with the hashed id under the key "opneid". toMain with a null
        // user then writes no login of its own, so the start can only use this map.
        user.put("opneid", new MD5(Config.salt).encrypt("oWx_xiaoming"));
        user.put("model", "nickname");
        ShareUtil.SaveData(RuntimeEnvironment.getApplication(), "user", user);
        toMain(null, null, false);
        assertTrue(service.isLoginStatus());
        assertEquals("微信小明", SaveCommand.getWawaUserCommand().getNickname());
        // The push topic is chosen from the logged-in user. The wait below counts a positive
        // result from pushing on that topic as the client having announced itself.
        assertEquals("topic_wx03", MainService.topic);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.content)).getAdapter().getCount());
        waitUntil("announced to the server", () -> server.push("topic_wx03", 0, "") > 0);
        // The heartbeat client's first channel must still be open after login.
        assertTrue(service.nettyMain.getBeatManagerReceiveHandlerClient().getConnectAllChannel().get(0).channel().isActive());
    }

    @Test
    public void loginTimeoutGoesBackToWechatSignIn() {
        saveLogin("tester01", "123456");
        MainActivity main;
        // The build and the wait both stay inside the lock. Letting go of it before the activity
        // finishes would let the login reply through, and the timeout path would not run.
        synchronized (server.data()) { // the server does not answer
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitUntil("login timeout", main::isFinishing);
        }
        assertEquals("网络超时，请重新登录", lastToast());
        assertFalse(service.isLoginStatus());
        // next checks that the finished start opened WechatLoginActivity.
        next(main, WechatLoginActivity.class);
    }

    @Test
    public void guestStartsAndTapsTheSignInBannerWithoutSigningIn() {
        toMain(null, null, true); // the update check goes on to sign(false)
        ViewPager pages = (ViewPager) ((Banner) main.findViewById(R.id.doll_banner)).getChildAt(0);
        // Page 4 is the sign-in banner. For a guest it opens no sign-in dialog.
        pages.getChildAt(4).performClick();
        assertFalse(shown(R.id.my_sign));
    }

    @Test
    public void recreatedHomeTabStartsTheMainScreenAgain() {
        saveLogin("tester01", "123456");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("home tab", () -> c.get().findViewById(R.id.recycleView) != null);
        c.recreate(); // the system rebuilds FragmentHome without its service
        // The rebuilt activity finishes itself at once and starts a fresh MainActivity, which next
        // checks.
        assertTrue(c.get().isFinishing());
        next(c.get(), MainActivity.class);
    }

    @Test
    public void newVersionOfferedThenSignInAndFeedbackOnExit() {
        GameData d = server.data();
        synchronized (d) {
            // A changed edition makes the start offer the update dialog before anything else.
            d.update.edition = "1.1";
        }
        toMain("lily2018", "654321", true);
        waitUntil("update dialog", () -> shown(R.id.update_content));
        assertEquals("当前有新版本，是否更新？", text(R.id.update_title));
        assertEquals("1.修复若干问题\n2.优化抓取手感", text(R.id.update_content));
        // Cancelling the update lets the start go on to the daily sign-in dialog.
        click(R.id.update_cancel_btn);

        waitUntil("sign-in dialog", () -> shown(R.id.sign_tv));
        assertEquals("已连续签到1天", text(R.id.sign_tv));
        assertEquals("5", text(R.id.sign_1));
        assertEquals("30", text(R.id.sign_7));
        click(R.id.my_sign);
        assertEquals("签到成功", lastToast());
        // Signing in adds coins to the saved user, which then holds 10.
        assertEquals(10, SaveCommand.getWawaUserCommand().getGold());

        // lily has a survey link, so leaving asks for feedback first; declining exits
        main.onBackPressed();
        assertEquals("填写反馈有奖，是否填写？", text(R.id.mylib_message));
        click(R.id.mylib_no);
        assertTrue(main.isFinishing());
        // Exiting also ends the login in MainService.
        assertFalse(service.isLoginStatus());
    }

    /** Storage is asked for writing too, as the update's apk is written; a failed download closes its dialog. */
    @Test
    public void updateAsksToWriteStorageAndAFailedDownloadClosesItsDialog() {
        GameData d = server.data();
        synchronized (d) {
            d.update.edition = "1.1";
            // The download link is pointed at a file the server does not have, so the download
            // fails.
            d.update.url = d.update.url.replace("catchdoll.apk", "gone.apk");
        }
        // Without the storage grant, the start asks for permissions, and write storage must be
        // among them.
        MainActivity asked = toMain("tester01", "123456", false);
        waitUntil("storage asked", () -> shadowOf(asked).getLastRequestedPermission() != null);
        assertTrue(Arrays.asList(shadowOf(asked).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // A second start, with storage granted, gets as far as the update dialog.
        toMain("tester01", "123456", true);
        waitUntil("update dialog", () -> shown(R.id.update_content));
        click(R.id.update_ok_btn);
        waitUntil("the download", () -> "fail".equals(lastToast()));
        // A failed download toasts "fail" and must also close its wait dialog.
        assertFalse(shown(R.id.mylib_wait_text));
    }

    @Test
    public void maintenanceClosesTheAppAndBackTwiceExits() {
        GameData d = server.data();
        synchronized (d) {
            // A changeId of -1 makes the start show the maintenance prompt in place of the update
            // check.
            d.update.changeId = -1;
        }
        toMain("tester01", "123456", true);
        waitUntil("maintenance prompt", () -> shown(R.id.mylib_ok));
        assertEquals("系统维护中...", text(R.id.mylib_message));
        assertEquals("提示", text(R.id.mylib_title));
        click(R.id.mylib_ok);
        assertTrue(main.isFinishing());

        // The second start has no storage grant, so no update or sign-in dialog is in the way of
        // back presses.
        MainActivity again = toMain("tester01", "123456", false);
        again.onBackPressed();
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
