/*
 * Robolectric tests of the daily sign-in dialog, which appears after the tab opens, once the
 * update check is done, and the first sign reply of the day has arrived. They check the seven
 * daily rewards, the streak text, signing in, and the once-a-day rule, which the app keeps through
 * a "signTime" value stored under ShareUtil's "sign" key. Each test makes its own user on the stub
 * server, whose signDay and lastSignDate set the streak the dialog shows.
 */
package com.example.zona.catchdoll.mine;

import android.Manifest;
import android.app.Dialog;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.sign.SignDialogCreate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.ShareUtil;
import stubserver.GameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SignTest extends MineTest {

    @Before
    public void storageAllowed() {
        // The update check, and the sign-in after it, wait for the storage permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void dailyDialogSignsIn() {
        GameData.User u = newUser("签到玩家");
        openMyTab(u.userName, "pw");
        Dialog sign = signDialog();
        View root = sign.getWindow().getDecorView();
        // Coins for days 1 to 7 of the week, matched by position with the day views below.
        String[] rewards = {"5", "5", "10", "10", "15", "20", "30"};
        int[] days = {R.id.sign_1, R.id.sign_2, R.id.sign_3, R.id.sign_4, R.id.sign_5, R.id.sign_6, R.id.sign_7};
        for (int i = 0; i < days.length; i++) {
            assertText(rewards[i], root, days[i]);
        }
        // A new user's first sign-in counts as a one-day streak.
        assertText("已连续签到1天", root, R.id.sign_tv);
        sign.findViewById(R.id.my_sign).performClick();
        assertEquals("签到成功", lastToast());
        // Signing in toasts success and closes the dialog.
        assertNull(dialog());
    }

    /** The dialog comes with the first sign reply of a day, and not again that day. */
    @Test
    public void signInDayRule() {
        GameData.User u = newUser("每日玩家");
        openMyTab(u.userName, "pw");
        // Closing without signing still counts as today's dialog having been shown.
        signDialog().findViewById(R.id.sign_close).performClick();
        assertNull(dialog());

        // Cleared so that the wait below sees a fresh sign reply.
        SaveCommand.setSignAllCommand(null);
        // No new login is saved here; the sign reply arrives, but the dialog was already shown
        // today.
        openMyTab(null, null);
        waitUntil("the sign reply", () -> SaveCommand.getSignAllCommand() != null);
        assertNull(dialog());

        SimpleArrayMap<String, String> yesterday = new SimpleArrayMap<>();
        // timeStatistics of a moment 86400000 ms (24 hours) ago is stored as signTime, so the last
        // dialog looks like yesterday's and the next start shows it again.
        yesterday.put("signTime", "" + SignDialogCreate.timeStatistics(System.currentTimeMillis() - 86400000L));
        ShareUtil.SaveData(RuntimeEnvironment.getApplication(), "sign", yesterday);
        openMyTab(null, null);
        signDialog();
    }

    /** The seventh day running fills the whole week. */
    @Test
    public void seventhDayInARow() {
        GameData.User u = newUser("七天玩家");
        // Six days signed, the last one yesterday, so today continues the streak to 7.
        u.signDay = 6;
        u.lastSignDate = LocalDate.now().minusDays(1).toString();
        openMyTab(u.userName, "pw");
        View root = signDialog().getWindow().getDecorView();
        assertText("已连续签到7天", root, R.id.sign_tv);
        // Day 7's view takes its background from the sign_7 image.
        assertEquals(R.mipmap.sign_7, shadowOf(root.findViewById(R.id.sign_7).getBackground()).getCreatedFromResId());
    }

    private static Dialog signDialog() {
        // A dialog with the my_sign button is the sign-in one, as other dialogs may be showing.
        waitUntil("the sign-in dialog", () -> dialog() != null && dialog().findViewById(R.id.my_sign) != null);
        return dialog();
    }
}
