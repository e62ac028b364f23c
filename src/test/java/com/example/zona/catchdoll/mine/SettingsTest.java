/*
 * Robolectric tests of SettingActivity, opened from My tab row 5: the version check against the
 * stub server's update record, the update dialog and its download, and the music and vibration
 * switches. The switches are stored through ShareUtil and read by CatchDollActivity, which
 * enterRoom opens from the home tab once the background music has downloaded. The server's update
 * record is shared by every test, so the test that changes it puts the edition and URL back in a
 * finally block.
 */
package com.example.zona.catchdoll.mine;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.home.CatchDollActivity;
import com.example.zona.catchdoll.home.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import mainplugin.sample.dynamicload.ryg.mylibrary.Media.MediaMp3;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.ShareUtil;
import stubserver.GameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends MineTest {

    @Test
    public void switchesAreKeptAndTheGameFollowsThem() {
        // Storage is allowed before the tab opens, so the home tab downloads the music that
        // enterRoom waits for.
        GameData.User u = newUser("设置玩家");
        allowStorage();
        MainActivity main = openMyTab(u.userName, "pw");
        SettingActivity settings = row(main, 5, SettingActivity.class);
        // The version check replies in the background; the same edition as the app's 1.0 reads as
        // up to date.
        waitUntil("the update check", () -> text(settings.getWindow().getDecorView(), R.id.update_state).equals("当前已是最新版本"));
        assertText("当前版本：1.0", settings.getWindow().getDecorView(), R.id.edition_tv);
        settings.findViewById(R.id.update).performClick();
        assertEquals("已经是最新版本", lastToast());
        // Tapping switches 1 (music) and 3 (vibration) turns them off.
        settings.findViewById(R.id.switch_button1).performClick();
        settings.findViewById(R.id.switch_button3).performClick();
        settings.findViewById(R.id.back_iv).performClick();
        assertTrue(settings.isFinishing());

        // A new screen reads the stored values, so 0 here shows both were kept.
        SettingActivity again = row(main, 5, SettingActivity.class);
        assertEquals(0, ((SwitchButton) again.findViewById(R.id.switch_button1)).getCurrentStatus());
        assertEquals(0, ((SwitchButton) again.findViewById(R.id.switch_button3)).getCurrentStatus());
        CatchDollActivity game = enterRoom(main);
        // With vibration off the room asks for no VIBRATE permission, and with music off no player
        // is made; settingsDefaults checks the opposite.
        assertNull(shadowOf(game).getLastRequestedPermission());
        assertNull(MediaMp3.getInstance().getPlayer());
    }

    @Test
    public void aNewVersionIsOfferedAndItsDownloadsEnd() {
        GameData.User u = newUser("更新玩家");
        MainActivity main = openMyTab(u.userName, "pw");
        allowStorage();
        File apk = new File(Environment.getExternalStorageDirectory() + "/newApk.apk");
        // Kept so the finally block can put the server's URL back.
        String url = server.data().update.url;
        synchronized (server.data()) {
            // The server now reports 2.0, newer than the app's 1.0.
            server.data().update.edition = "2.0";
        }
        try {
            SettingActivity settings = row(main, 5, SettingActivity.class);
            waitUntil("the update check", () -> text(settings.getWindow().getDecorView(), R.id.update_state).equals("有新版本可更新"));
            settings.findViewById(R.id.update).performClick();
            Dialog offer = dialog();
            assertText("当前有新版本，是否确定下载？", offer.getWindow().getDecorView(), R.id.update_title);
            assertText("1.修复若干问题\n2.优化抓取手感", offer.getWindow().getDecorView(), R.id.update_content);
            // Cancel closes the offer and starts nothing.
            offer.findViewById(R.id.update_cancel_btn).performClick();
            assertNull(dialog());

            settings.findViewById(R.id.update).performClick();
            dialog().findViewById(R.id.update_ok_btn).performClick();
            String write = Manifest.permission.WRITE_EXTERNAL_STORAGE; // reading alone was allowed
            // The permission reply is made by hand: grant first, then call
            // onRequestPermissionsResult with the same request code.
            ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
            assertEquals(write, asked.requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(write);
            settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            shadowOf(settings).clearNextStartedActivities(); // the host's permission dialog
            // With the server's original URL the download ends in a "fail" toast, leaves no apk
            // and starts no installer.
            waitUntil("the download", () -> "fail".equals(lastToast()));
            assertFalse(apk.exists());
            assertNull(shadowOf(settings).getNextStartedActivity());

            synchronized (server.data()) {
                // A file name the server does not serve.
                server.data().update.url = url.replace("catchdoll.apk", "gone.apk");
            }
            SettingActivity again = row(main, 5, SettingActivity.class);
            waitUntil("the update check", () -> text(again.getWindow().getDecorView(), R.id.update_state).equals("有新版本可更新"));
            again.findViewById(R.id.update).performClick();
            dialog().findViewById(R.id.update_ok_btn).performClick();
            // The failed download closes its dialog and again toasts "fail".
            waitUntil("the failed download's dialog closed", () -> dialog() == null);
            assertEquals("fail", lastToast());
        } finally {
            // Puts back the shared update record even when an assertion above fails.
            synchronized (server.data()) {
                server.data().update.edition = "1.0";
                server.data().update.url = url;
            }
        }
    }

    /** Nothing stored yet means music and vibration on, for the game and for the settings screen. */
    @Test
    public void settingsDefaults() {
        GameData.User u = newUser("默认玩家");
        allowStorage();
        MainActivity main = openMyTab(u.userName, "pw");
        CatchDollActivity game = enterRoom(main);
        // With nothing stored, the room asks for VIBRATE and plays the music, and the game stores
        // "1" for both keys.
        assertEquals(Manifest.permission.VIBRATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(MediaMp3.getInstance().getPlayer().isPlaying());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("1", ShareUtil.GetData(app, "musicState", "musicState"));
        assertEquals("1", ShareUtil.GetData(app, "vibrator", "vibrator"));
        // Both keys are removed, so the settings screen starts with nothing stored; it shows both
        // switches on and writes "1" back.
        ShareUtil.DeleteDataAll(app, "musicState");
        ShareUtil.DeleteDataAll(app, "vibrator");

        SettingActivity settings = row(main, 5, SettingActivity.class);
        assertEquals(1, ((SwitchButton) settings.findViewById(R.id.switch_button1)).getCurrentStatus());
        assertEquals(1, ((SwitchButton) settings.findViewById(R.id.switch_button3)).getCurrentStatus());
        assertEquals("1", ShareUtil.GetData(app, "musicState", "musicState"));
        assertEquals("1", ShareUtil.GetData(app, "vibrator", "vibrator"));
    }

    /** The player allowed storage, so the home tab downloads the background music. */
    private static void allowStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Taps the first machine on the home tab and starts the room it opens. */
    private static CatchDollActivity enterRoom(MainActivity main) {
        // The download started by the home tab must finish before the player can load the file.
        waitUntil("the background music", () -> new File(SaveCommand.getBgMusic()).exists());
        // The shadow player loads only data sources registered with media info; this one is 500 ms
        // long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SaveCommand.getBgMusic()), new ShadowMediaPlayer.MediaInfo(500, 0));
        // The singleton's old player is dropped, so the room builds a new one under the current
        // settings.
        MediaMp3.getInstance().destroy();
        main.findViewById(R.id.home_tv).performClick();
        RecyclerView machines = main.findViewById(R.id.recycleView);
        waitUntil("machines", () -> machines.getChildCount() > 0);
        machines.getChildAt(0).findViewById(R.id.equipment_room).performClick();
        // started waits for the intent, since the room may be started from a server reply.
        Intent room = started(main);
        return start(CatchDollActivity.class, room);
    }
}
