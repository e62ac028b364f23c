/*
 * Checks the doll history tab of MainActivity against the server's records for tester01. It covers
 * how the records split into four record tabs, the order the rows show in, what a pull to refresh
 * brings in, and what a logged-out user sees. Each test opens a tab through HistoryScreens and
 * reads its rows as "doll name|result" once the expected count has arrived. Records added with
 * addRecord are undone by the base class after every test.
 */
package com.example.zona.catchdoll.history;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.home.MainActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The doll history tab. */
public class DollHistoryTest extends HistoryScreens {

    @Test
    public void recordsFillTheFourTabsNewestFirstAndRefresh() throws Exception {
        MainActivity main = main(true);
        RecyclerView all = recordTab(main, 0);
        assertEquals("tester01", text(main.getWindow().getDecorView(), R.id.user_name_doll_h));
        // the server lists records oldest first; the tab shows them the other way round
        assertEquals(Arrays.asList("泰迪小熊|失败", "小企鹅|成功", "皮卡丘|成功", "柯基|成功", "泰迪小熊|成功", "皮卡丘|成功"), rows(all, 6));
        assertEquals(Arrays.asList("皮卡丘|查看物流"), rows(recordTab(main, 1), 1));
        RecyclerView unsent = recordTab(main, 2);
        assertEquals(Arrays.asList("柯基|已申请", "泰迪小熊|申请发货", "皮卡丘|申请发货"), rows(unsent, 3));
        assertEquals(Arrays.asList("小企鹅|已到货"), rows(recordTab(main, 3), 1));

        // A won record (success 1) on machine 105 in state 0 with no order number, added after the
        // screen has loaded; it shows only after the refresh below, at the top of the unsent tab.
        addRecord(1100, 1, 105, 0, "");
        pull(main.findViewById(R.id.record_refresh));
        assertEquals(Arrays.asList("小企鹅|申请发货", "柯基|已申请", "泰迪小熊|申请发货", "皮卡丘|申请发货"), rows(unsent, 4));
    }

    @Test
    public void loggedOutUserIsAskedToLogIn() throws Exception {
        MainActivity main = main(false);
        RecyclerView all = recordTab(main, 0);
        assertEquals("未登录", text(main.getWindow().getDecorView(), R.id.user_name_doll_h));
        pull(main.findViewById(R.id.record_refresh));
        Dialog prompt = dialogWith(R.id.mylib_yes);
        assertEquals("您未登录，是否登录", text(prompt, R.id.mylib_message));
        assertEquals("提示", text(prompt, R.id.mylib_title));
        prompt.findViewById(R.id.mylib_yes).performClick();
        assertEquals("请先安装微信!", lastToast());
        // Without a saved login no records are loaded, so even after the prompt is answered the
        // list stays at zero items.
        assertEquals(0, all.getAdapter().getItemCount());
    }

    @Test
    public void onlyWonRecordsOfKnownMachinesGoToTheStateTabs() {
        addRecord(1102, 0, 101, 2, "SF1234567890");
        addRecord(1103, 0, 103, 3, "YT9876543210");
        addRecord(1104, 0, 105, 1, "");
        addRecord(1105, 1, 999, 2, "ZTO5550001"); // a machine the app does not know
        MainActivity main = main(true);
        // Nine rows, not ten: the record on machine 999 shows in no tab. The three lost records
        // sit above the six seeded ones, newest first (machine 105, then 103, then 101), and stay
        // out of the state tabs although their states run from 1 to 3.
        assertEquals(Arrays.asList("小企鹅|失败", "柯基|失败", "皮卡丘|失败", "泰迪小熊|失败", "小企鹅|成功", "皮卡丘|成功",
                "柯基|成功", "泰迪小熊|成功", "皮卡丘|成功"), rows(recordTab(main, 0), 9));
        assertEquals(Arrays.asList("皮卡丘|查看物流"), rows(recordTab(main, 1), 1));
        assertEquals(Arrays.asList("柯基|已申请", "泰迪小熊|申请发货", "皮卡丘|申请发货"), rows(recordTab(main, 2), 3));
        assertEquals(Arrays.asList("小企鹅|已到货"), rows(recordTab(main, 3), 1));
    }
}
