/*
 * Checks the message screen and the message tab. The screen opens from a link on the invitation
 * page, has three pages chosen by their tab texts, and lists the server's news newest first. A
 * pull to refresh brings in a news item added on the server, and a long click opens a window whose
 * delete button removes that row. Rebuilt by the system, the screen still lists the news; with no
 * news and no cache it gets one reply. The tab fragment, detached and attached again, still shows
 * its pages.
 */
package com.example.zona.catchdoll.mine;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.campaign.CampaignActivity;
import com.example.zona.catchdoll.fragment.FragmentMessage;
import com.example.zona.catchdoll.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import stubserver.GameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends MineTest {

    @Test
    public void newsIsListedRefreshedAndDeleted() throws Exception {
        MainActivity main = openMyTab("tester01", "123456");
        MessageActivity messages = openByPage(row(main, 2, CampaignActivity.class), "mine.MessageActivity", MessageActivity.class);
        ViewPager pages = messages.findViewById(R.id.content);
        assertEquals(3, pages.getAdapter().getCount());
        messages.findViewById(R.id.customer_tv).performClick();
        // Each tab text selects its page: customer is page 2, activity page 1 and platform page 0.
        assertEquals(2, pages.getCurrentItem());
        messages.findViewById(R.id.activity_tv).performClick();
        assertEquals(1, pages.getCurrentItem());
        messages.findViewById(R.id.platfrom_tv).performClick();
        assertEquals(0, pages.getCurrentItem());

        List<String> titles = new ArrayList<>();
        synchronized (server.data()) {
            for (GameData.News n : server.data().news) {
                // Inserting at index 0 turns the server's order into the screen's newest-first
                // order.
                titles.add(0, n.title);
            }
        }
        RecyclerView news = messages.findViewById(R.id.news_recyclerView);
        // The list fills only after the server's reply.
        waitUntil("the news", () -> news.getChildCount() == titles.size());
        assertEquals(titles, shown(news));

        GameData.News fresh = new GameData.News();
        fresh.title = "周末活动";
        synchronized (server.data()) {
            server.data().news.add(fresh);
        }
        // The new item is expected on top after the refresh.
        titles.add(0, fresh.title);
        // The finally block takes the item off the server again so the shared data is as before;
        // the list on screen keeps showing it.
        try {
            SwipeRefreshLayout swipe = messages.findViewById(R.id.swipe_refresh2);
            pull(swipe);
            // The refresh must be over and the new row in place.
            waitUntil("the refresh", () -> !swipe.isRefreshing() && news.getChildCount() == titles.size());
            assertEquals(titles, shown(news));
        } finally {
            synchronized (server.data()) {
                server.data().news.remove(fresh);
            }
        }

        // A long click on the second row opens a window through the WindowManager.
        news.getChildAt(1).performLongClick();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(
                (WindowManager) messages.getSystemService(Context.WINDOW_SERVICE));
        // The window opened last is the delete window.
        View window = windows.getViews().get(windows.getViews().size() - 1);
        window.findViewById(R.id.delete_bt).performClick();
        // Deleting closes the window.
        assertFalse(windows.getViews().contains(window));
        // The second title is the one expected to go.
        titles.remove(1);
        waitUntil("the deletion", () -> news.getChildCount() == titles.size());
        assertEquals(titles, shown(news));
    }

    /** Rebuilt by the system, the screen still lists the news; a server with none is asked once. */
    @Test
    public void recreatedScreenListsTheNewsAndNoNewsIsAskedOnce() {
        openMyTab("tester01", "123456");
        // The server's news count, which each screen below must show in full.
        int count = server.data().news.size();
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class).setup();
        waitUntil("the news", () -> newsOf(screen.get().getWindow().getDecorView()).getChildCount() == count);
        // recreate destroys the activity and builds a new one, as after a configuration change.
        screen.recreate();
        waitUntil("the news again", () -> newsOf(screen.get().getWindow().getDecorView()).getChildCount() == count);

        List<GameData.News> kept;
        synchronized (server.data()) {
            // The news is copied out and cleared, and the finally block puts it back.
            kept = new ArrayList<>(server.data().news);
            server.data().news.clear();
        }
        try {
            // The cached news is cleared too, so the screen must ask the server.
            SaveCommand.setWawaNewsCommand(null);
            int toasts = ShadowToast.shownToastCount();
            Robolectric.buildActivity(MessageActivity.class).setup();
            // A fixed pause instead of a wait: a wait would end on the first toast and miss a
            // second one.
            pause(1000);
            assertEquals(1, ShadowToast.shownToastCount() - toasts); // the one reply
        } finally {
            synchronized (server.data()) {
                server.data().news.addAll(kept);
            }
        }
    }

    /** The message tab keeps its pages in its own fragment manager, so its rebuilt view shows them. */
    @Test
    public void messageTabShowsItsPagesAfterItsViewIsRebuilt() {
        openMyTab("tester01", "123456");
        // A bare FragmentActivity hosts the tab, with none of MainActivity's other tabs.
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        FragmentMessage tab = FragmentMessage.newInstance("FragmentMessage", service);
        fm.beginTransaction().add(android.R.id.content, tab).commitNow();
        waitUntil("the news", () -> listsTheNews(tab.getView()));
        // Detaching destroys the tab's view and attaching builds it again, after which its pages
        // must show the news once more.
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        waitUntil("the news again", () -> listsTheNews(tab.getView()));
    }

    private static boolean listsTheNews(View tab) {
        RecyclerView news = newsOf(tab);
        // The list can be missing while the view is being built, so null counts as not yet.
        return news != null && news.getChildCount() == server.data().news.size();
    }

    private static RecyclerView newsOf(View screen) {
        return screen.findViewById(R.id.news_recyclerView);
    }

    /**
     * The titles of the laid-out rows, top to bottom.
     */
    private static List<String> shown(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.news_title));
        }
        return titles;
    }
}
