package com.example.zona.catchdoll.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.zona.catchdoll.AppTest;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.campaign.CampaignActivity;
import com.example.zona.catchdoll.home.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.MD5;
import stubserver.GameData;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The My tab's screens, reached as a player reaches them: MainActivity's My tab and its rows. */
public abstract class MineTest extends AppTest {

    @Before
    public void freshProcessState() {
        // What the app keeps for the whole process, as a fresh start has it.
        SaveCommand.setWawaUserGoldCommand(null);
        SaveCommand.setWawaNewsCommand(null);
    }

    /** A new player on the server (password "pw"), so a test may change its coins freely. */
    static GameData.User newUser(String nickname) {
        GameData data = server.data();
        GameData.User u = new GameData.User();
        synchronized (data) {
            for (GameData.User x : data.users) {
                u.id = Math.max(u.id, x.id);
            }
            u.id++;
            u.userName = "mine" + u.id;
            u.userPass = new MD5(Config.salt).encrypt("pw");
            u.topic = "topic_mine" + u.id;
            u.opneid = "oMine" + u.id;
            u.invitationNum = String.valueOf(700000 + u.id);
            u.nickname = nickname;
            u.headimgurl = "";
            u.rtmpUrl = "";
            u.gold = 100;
            data.users.add(u);
        }
        return u;
    }

    /** Starts MainActivity as the splash does (with a saved login unless user is null) and shows the My tab. */
    static MainActivity openMyTab(String user, String password) {
        if (user != null) {
            saveLogin(user, password);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.content);
        waitUntil("tabs", () -> pager.getAdapter() != null);
        main.findViewById(R.id.my_tv).performClick();
        RecyclerView rows = main.findViewById(R.id.myRecyclerView);
        waitUntil("rows", () -> rows.getChildCount() == 7);
        shadowOf(main).clearNextStartedActivities(); // the storage permission request
        return main;
    }

    static void tapRow(MainActivity main, int row) {
        RecyclerView rows = main.findViewById(R.id.myRecyclerView);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** Taps a My tab row and starts the screen it opens. */
    static <T extends Activity> T row(MainActivity main, int row, Class<T> expected) {
        tapRow(main, row);
        return next(main, expected);
    }

    /** The page in CampaignActivity asks, through its JavaScript bridge, to open a screen by name. */
    static <T extends Activity> T openByPage(CampaignActivity page, String name, Class<T> expected) throws Exception {
        android.webkit.WebView web = (android.webkit.WebView)
                ((com.tencent.smtt.sdk.WebView) ((android.view.ViewGroup) page.findViewById(R.id.web_lb_viewLinear))
                        .getChildAt(0)).getView();
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        Object bridge = shadowOf(web).getJavascriptInterface("error");
        Method click = bridge.getClass().getMethod("clickOnAndroid", int.class, String.class);
        click.setAccessible(true);
        click.invoke(bridge, 1, name);
        return next(page, expected);
    }

    /** Waits for the activity the given one starts (a reply may start it). */
    static Intent started(Activity from) {
        waitUntil("a started activity", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void assertText(String expected, View root, int id) {
        assertEquals(expected, text(root, id));
    }
}
