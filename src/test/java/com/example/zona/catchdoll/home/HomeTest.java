/*
 * Runs the home tab against the shared server data that HomeBase saves before each test and
 * restores after it. Each test edits server.data() inside a synchronized block on that object, so
 * other threads reading the data never see a list half changed. It then opens MainActivity with
 * toMain and checks the home grid, the category row, the banner and room entry against the edited
 * data. Rows are fetched through item, because a RecyclerView binds a position only after a layout
 * pass on the main looper.
 */
package com.example.zona.catchdoll.home;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.campaign.CampaignActivity;
import com.example.zona.catchdoll.service.MainService;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.ShareUtil;
import stubserver.GameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, AllTypeActivity, and entering a room. */
public class HomeTest extends HomeBase {

    /**
     * findViewHolderForAdapterPosition returns null until the row is bound. Waiting first lets the
     * second lookup below return a holder.
     */
    private static View item(RecyclerView list, int position) {
        waitUntil("item " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeTabShowsBannerCategoriesMachinesAndGetsTheMusic() {
        // The edits come before toMain, so the first home load already carries them. The campaign
        // added here gives the banner its last page, which is tapped at the end of the banner
        // checks.
        synchronized (server.data()) { // texts and links with hyphens, and an empty link
            List<GameData.Campaign> c = server.data().campaigns;
            // The suffix is appended rather than replacing the link, so the campaign page must
            // pass on the base link and the query unchanged; the endsWith check below pins both.
            c.get(0).goUrl += "?from=home-banner";
            // Page 2 toasts everything after the leading "2-" and keeps the inner hyphens, so only
            // the first hyphen may act as the separator.
            c.get(2).goUrl = "2-新机上线啦-快来试试手气";
            GameData.Campaign empty = new GameData.Campaign();
            empty.area = "1";
            empty.campaginUrl = c.get(0).campaginUrl;
            // A kind with nothing after the hyphen; tapping that page must start no activity.
            empty.goUrl = "0-";
            c.add(empty);
        }
        // Storage is granted, so the start goes on to the daily sign-in dialog. That dialog has to
        // be closed before the banner and grid can be tapped.
        toMain("tester01", "123456", true);
        waitUntil("daily sign-in", () -> shown(R.id.sign_close));
        click(R.id.sign_close);

        RecyclerView types = main.findViewById(R.id.recycleView_type), grid = main.findViewById(R.id.recycleView);
        // Index 3 is the category used at the end of this test, which has no machines yet.
        assertEquals(4, types.getAdapter().getItemCount());
        assertEquals("新品", text(item(types, 3), R.id.type_tv));
        assertEquals("热门", text(main.getWindow().getDecorView(), R.id.home_typeName));
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("小企鹅", text(item(grid, 2), R.id.equipment_name));
        assertEquals("空闲...", text(item(grid, 2), R.id.state_tv));
        // The wait checks the full byte length and not just whether the file exists, so a partly
        // written music file does not pass.
        waitUntil("music", () -> new File(SaveCommand.getBgMusic()).length() == 20 * 417);
        assertTrue(ShareUtil.GetData(RuntimeEnvironment.getApplication(), "homeCampaignUrl", "0").endsWith("img/notice1.png"));

        // the banner's five click kinds
        ViewPager pages = (ViewPager) ((Banner) main.findViewById(R.id.doll_banner)).getChildAt(0);
        // The banner's pages are tapped by index below: 0 opens a campaign page, 1 a category
        // page, 2 a toast, 3 a message dialog, 4 the sign-in dialog, and 5 nothing.
        assertEquals(6, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();
        // getNextStartedActivity also removes the intent it returns. That is why the null check
        // after page 5 sees only what page 5 started.
        Intent campaign = shadowOf(main).getNextStartedActivity();
        assertEquals(CampaignActivity.class.getName(), campaign.getComponent().getClassName());
        assertTrue(campaign.getStringExtra("content").endsWith("/invitationCode?from=home-banner"));
        pages.getChildAt(1).performClick();
        AllTypeActivity pets = next(main, AllTypeActivity.class);
        assertEquals("萌宠", text(pets.getWindow().getDecorView(), R.id.title_tv));
        assertEquals(2, ((RecyclerView) pets.findViewById(R.id.allType_RecyclerView)).getAdapter().getItemCount());
        pages.getChildAt(2).performClick();
        assertEquals("新机上线啦-快来试试手气", lastToast());
        pages.getChildAt(3).performClick();
        assertEquals("每天签到送娃娃币", text(R.id.mylib_message));
        // Closing this dialog puts the sign-in dialog on top for the next check.
        click(R.id.mylib_ok);
        pages.getChildAt(4).performClick();
        waitUntil("signed-in dialog", () -> shown(R.id.my_sign));
        assertEquals("已签到", text(R.id.my_sign));
        pages.getChildAt(5).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // a category without machines yet (one with machines: tappingAMachine...)
        item(types, 3).performClick();
        // A category with no machines gives a toast in place of opening its page.
        assertEquals("暂无数据，两周后上线", lastToast());
    }

    @Test
    public void tappingAMachineEntersItsRoomOrToastsOffline() throws Exception {
        // The machine is set offline only after the grid has loaded. The grid still shows it as
        // free, and only the server's reply to the tap reports it offline. Server list index 4 is
        // grid position 2 here.
        toMain("tester01", "123456", false);
        synchronized (server.data()) {
            server.data().machines.get(4).offline = 0;
        }
        RecyclerView grid = main.findViewById(R.id.recycleView);
        item(grid, 2).findViewById(R.id.equipment_room).performClick();
        // The reply comes back asynchronously, so the toast is waited for, not read at once.
        waitUntil("offline reply", () -> "设备已经离线，请重新刷新数据".equals(lastToast()));

        // pull to refresh: the list now knows, and no request is sent
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh);
        pull(swipe);
        waitUntil("refreshed", () -> !swipe.isRefreshing());
        assertEquals("离线...", text(item(grid, 2), R.id.state_tv));
        item(grid, 2).findViewById(R.id.equipment_room).performClick();
        // No wait here: a machine the list already marks offline toasts right away on the click.
        assertEquals("设备离线维护中...", lastToast());

        // a category page enters a room the same way
        item((RecyclerView) main.findViewById(R.id.recycleView_type), 2).performClick();
        // A category page opens in its own activity, and tapping its first machine there opens the
        // room directly.
        AllTypeActivity cartoon = next(main, AllTypeActivity.class);
        item((RecyclerView) cartoon.findViewById(R.id.allType_RecyclerView), 0).findViewById(R.id.equipment_room).performClick();
        CatchDollActivity game = next(cartoon, CatchDollActivity.class);
        assertEquals("皮卡丘一号机", text(game.getWindow().getDecorView(), R.id.title_tv));
    }

    @Test
    public void machinesInPlayOrWithoutDollShowAndTapsNeedNoServiceOrHomeCategory() throws Exception {
        // These edits come before toMain, so the first grid load shows a machine being played and
        // a machine with no dollCommand, which still shows its name.
        synchronized (server.data()) {
            server.data().machines.get(0).offline = 2; // being played
            server.data().machines.get(1).dollCommand = null;
            server.data().machines.get(4).offline = 0;
        }
        toMain("tester01", "123456", false);
        RecyclerView grid = main.findViewById(R.id.recycleView);
        assertEquals("游戏中...", text(item(grid, 0), R.id.state_tv));
        assertEquals("小熊二号机", text(item(grid, 1), R.id.equipment_name));

        // a category page tapped before its service binding completes
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), MainService.class));
        item((RecyclerView) main.findViewById(R.id.recycleView_type), 2).performClick();
        AllTypeActivity cartoon = next(main, AllTypeActivity.class);
        item((RecyclerView) cartoon.findViewById(R.id.allType_RecyclerView), 0).findViewById(R.id.equipment_room).performClick();
        assertEquals("网络连接失败，正在进行重新连接，请稍后重试", lastToast());

        // the home category is gone: the grid keeps its machines
        synchronized (server.data()) {
            // With no categories, the refresh still has to leave the grid's three machines in
            // place.
            server.data().categories = new ArrayList<>();
        }
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh);
        pull(swipe);
        waitUntil("refreshed", () -> !swipe.isRefreshing());
        // Position 2 still shows the machine set offline at the start, so the tap toasts offline
        // maintenance without sending a request.
        item(grid, 2).findViewById(R.id.equipment_room).performClick();
        assertEquals("设备离线维护中...", lastToast());
    }
}
