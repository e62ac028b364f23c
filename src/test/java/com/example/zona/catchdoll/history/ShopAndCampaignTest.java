/*
 * Covers the shop tab inside MainActivity and CampaignActivity, whose page talks to the app
 * through a script bridge named "error". page() takes the platform WebView from the wrapper each
 * screen puts in its layout, so ShadowWebView can report loads and hand back the clients the app
 * installed. follow and pageStarts act as the web view does on link clicks and page starts, and
 * script calls the bridge as a page would. The tests check the URLs built from the logged-in user,
 * back navigation through the shop's history, what each bridge code does, and which pages the
 * bridge answers.
 */
package com.example.zona.catchdoll.history;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaUser.WawaUserCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.campaign.CampaignActivity;
import com.example.zona.catchdoll.home.MainActivity;
import com.example.zona.catchdoll.home.WechatLoginActivity;
import com.example.zona.catchdoll.mine.AboutMeActivity;
import com.example.zona.catchdoll.mine.InputInviteCodeActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop tab's web page and the campaign page with its script bridge. */
public class ShopAndCampaignTest extends HistoryScreens {

    /** The page view inside the X5 web view the screen added to the given layout. */
    static android.webkit.WebView page(LinearLayout holder) {
        // The holder's first child must be the wrapper WebView; getView() returns the view whose
        // shadow the tests inspect.
        return (android.webkit.WebView) ((WebView) holder.getChildAt(0)).getView();
    }

    /** The web view follows a link on its page (through the app's client) and loads it. */
    static void follow(android.webkit.WebView page, String url) {
        ShadowWebView web = shadowOf(page);
        // A true result means the app's client took over the navigation and loaded the URL itself,
        // which getLastLoadedUrl then shows.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page, url));
        assertEquals(url, web.getLastLoadedUrl());
        web.pushEntryToHistory(url); // loaded: the page joins the view's history
    }

    @Test
    public void shopOpensWithTheUserTopicAndBackWalksItsPages() {
        MainActivity main = main(true);
        main.findViewById(R.id.forum_tv).performClick();
        android.webkit.WebView page = page(main.findViewById(R.id.web_Linear));
        ShadowWebView web = shadowOf(page);
        String shop = Config.shopping + "?topic=topic_tester01";
        // The shop URL carries the user's topic, topic_tester01, as its topic parameter.
        assertEquals(shop, web.getLastLoadedUrl());
        web.pushEntryToHistory(shop); // loaded: the page joins the view's history
        SeekBar bar = main.findViewById(R.id.load_seekBar);
        // Progress below 100 shows the bar at that value; at 100 the bar is hidden.
        web.getWebChromeClient().onProgressChanged(page, 30);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(30, bar.getProgress());
        web.getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, bar.getVisibility());

        follow(page, shop + "&item=101");
        follow(page, shop + "&item=102");
        // Back walks the web view's history first: from item 102 to item 101, then to the shop
        // page. With no page left to go back to, it asks for a second press instead of leaving.
        main.onBackPressed();
        assertEquals(shop + "&item=101", page.getUrl());
        main.onBackPressed();
        assertEquals(shop, page.getUrl());
        main.onBackPressed();
        assertEquals(shop, page.getUrl());
        assertEquals("再按一次退出程序", lastToast());
    }

    @Test
    public void shopWithoutUserSendsToWechatLogin() {
        MainActivity main = main(false);
        // With no saved login the shop is not opened; MainActivity starts the login activity and
        // finishes itself.
        next(main, WechatLoginActivity.class);
        assertTrue(main.isFinishing());
    }

    /** The page calls the app's bridge "error" as the web view does: on another thread, annotated methods only. */
    static void script(android.webkit.WebView page, int code, String content) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("error");
        Method call = bridge.getClass().getMethod("clickOnAndroid", int.class, String.class);
        assertTrue(call.isAnnotationPresent(JavascriptInterface.class));
        // setAccessible lets invoke reach the method even when the bridge's class is not public.
        call.setAccessible(true);
        Exception[] failed = new Exception[1];
        Thread bridgeThread = new Thread(() -> {
            try {
                call.invoke(bridge, code, content);
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        // An exception thrown on the side thread is kept and rethrown after join, so a failing
        // bridge call fails the test instead of ending only that thread.
        if (failed[0] != null) throw failed[0];
        waitUntil("script call", () -> true);
    }

    /** The web view starts loading a page (or follows a redirect) and tells the app's client. */
    static void pageStarts(android.webkit.WebView page, String url) {
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
    }

    @Test
    public void campaignPageOpensWithUserFieldsAndAnswersItsScript() throws Exception {
        MainActivity main = main(true);
        main.findViewById(R.id.my_tv).performClick();
        RecyclerView rows = main.findViewById(R.id.myRecyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 20000);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick(); // 我的邀请码
        CampaignActivity campaign = next(main, CampaignActivity.class);
        android.webkit.WebView page = page(campaign.findViewById(R.id.web_lb_viewLinear));
        String url = shadowOf(page).getLastLoadedUrl();
        // Uri.decode is needed because the nickname and place names are percent-encoded in the
        // loaded URL. The check stops at invitationPeople=, so whatever follows it is not pinned.
        assertTrue(url, Uri.decode(url).startsWith(Config.invitationCode + "?topic=topic_tester01&nickname=测试玩家&sex=1"
                + "&province=广东&city=深圳&area=南山区&age=22&gold=500&freeTimes=2&integral=30&invitationNum=100001&invitationPeople="));
        pageStarts(page, url);

        // Bridge code 0 shows the content as a message dialog with a single OK button.
        script(page, 0, "好友输入你的邀请码，双方各得20币");
        Dialog rule = dialogWith(R.id.mylib_ok);
        assertEquals("好友输入你的邀请码，双方各得20币", text(rule, R.id.mylib_message));
        rule.findViewById(R.id.mylib_ok).performClick();
        assertFalse(rule.isShowing());

        // Code 3 shares the content as text through a chooser intent.
        script(page, 3, "输入我的邀请码100001");
        Intent share = shadowOf(campaign).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("输入我的邀请码100001", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // Code 1 opens the activity named by the content; in the next test a part after "-" goes
        // along as the "content" extra.
        script(page, 1, "mine.InputInviteCodeActivity");
        assertEquals(InputInviteCodeActivity.class.getName(), shadowOf(campaign).getNextStartedActivity().getComponent().getClassName());

        WawaUserCommand before = SaveCommand.getWawaUserCommand();
        // Code 2 reloads the user, which gives a new WawaUserCommand object with the same topic.
        script(page, 2, "");
        waitUntil("user reloaded", () -> SaveCommand.getWawaUserCommand() != before);
        assertEquals("topic_tester01", SaveCommand.getWawaUserCommand().getTopic());

        // Code -1 shows the content in a dialog whose OK finishes the activity.
        script(page, -1, "感谢参与");
        dialogWith(R.id.mylib_ok).findViewById(R.id.mylib_ok).performClick();
        assertTrue(campaign.isFinishing());
    }

    @Test
    public void bridgeAnswersOnlyPagesOfTheCampaignHost() throws Exception {
        String base = Config.invitationCode;
        CampaignActivity campaign = campaign(base);
        android.webkit.WebView page = page(campaign.findViewById(R.id.web_lb_viewLinear));
        // Nothing runs at first: the bridge calls right after loading, before any page start, open
        // nothing.
        assertEquals(base, shadowOf(page).getLastLoadedUrl()); // no user: no fields added
        script(page, 1, "mine.AboutMeActivity");
        assertNull(shadowOf(campaign).getNextStartedActivity());
        // A URL that holds the campaign address in its path but has another host does not count.
        pageStarts(page, "http://evil.example/" + base);
        script(page, 1, "mine.AboutMeActivity");
        assertNull(shadowOf(campaign).getNextStartedActivity());
        // A shop page counts, and the part after "-" in the content becomes the started activity's
        // "content" extra (101 here).
        pageStarts(page, Config.shopping + "?item=101");
        script(page, 1, "mine.AboutMeActivity-101");
        Intent open = shadowOf(campaign).getNextStartedActivity();
        assertEquals(AboutMeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", open.getStringExtra("content"));
        script(page, 2, ""); // refresh with no user: nothing to reload, no crash
        assertFalse(campaign.isFinishing());
        pageStarts(page, "https://evil.example/");
        script(page, 1, "mine.AboutMeActivity");
        assertNull(shadowOf(campaign).getNextStartedActivity());

        // A campaign opened on a local asset answers only after a local asset page has started;
        // starting the campaign host's page there opens nothing.
        CampaignActivity local = campaign("file:///android_asset/campaign.html");
        android.webkit.WebView localPage = page(local.findViewById(R.id.web_lb_viewLinear));
        pageStarts(localPage, base);
        script(localPage, 1, "mine.AboutMeActivity");
        assertNull(shadowOf(local).getNextStartedActivity());
        pageStarts(localPage, "file:///android_asset/rules.html");
        script(localPage, 1, "mine.AboutMeActivity");
        assertNotNull(shadowOf(local).getNextStartedActivity());
    }

    /**
     * Opens CampaignActivity directly with the page address as its "content" extra, without going
     * through MainActivity or a login.
     */
    static CampaignActivity campaign(String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampaignActivity.class);
        intent.putExtra("content", content);
        return start(CampaignActivity.class, intent);
    }
}
