/*
 * Checks the gold bill, opened as row 1 of the my tab. The first test builds the expected amounts
 * from the server's gold records, newest first, and compares them with the visible rows. It then
 * reopens the bill and finds the same count at once. The second test starts a new user with an
 * empty bill and adds one record at a time on the server. A pull to refresh after each addition
 * brings exactly one new row.
 */
package com.example.zona.catchdoll.mine;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.home.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.GameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DollCoinTest extends MineTest {

    @Test
    public void billListsTheGoldRecordsNewestFirstAndKeepsThem() {
        MainActivity main = openMyTab("tester01", "123456");
        List<String> amounts = new ArrayList<>();
        synchronized (server.data()) {
            for (GameData.Gold g : server.data().gold) {
                // User 1 is the account whose bill is opened here.
                if (g.userId == 1) {
                    // Inserting at index 0 reverses the server's order into the bill's
                    // newest-first order; positives get a plus sign, so 20 shows as "+20" and -10
                    // as "-10".
                    amounts.add(0, (g.num > 0 ? "+" : "") + g.num);
                }
            }
        }
        DollCoinActivity bill = row(main, 1, DollCoinActivity.class);
        assertText("测试玩家", bill.getWindow().getDecorView(), R.id.doll_gold_user_name_tv);
        RecyclerView rows = bill.findViewById(R.id.doll_coin_RecyclerView);
        // Rows appear only after the bill's reply, so the test waits for the first one.
        waitUntil("the bill", () -> rows.getChildCount() > 0);
        assertEquals(amounts.size(), rows.getAdapter().getItemCount());
        // Only laid-out rows are compared; the item count above covers the rest.
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertText(amounts.get(i), rows.getChildAt(i), R.id.rechargeResult);
        }
        bill.findViewById(R.id.back_iv).performClick();
        assertTrue(bill.isFinishing());

        DollCoinActivity again = row(main, 1, DollCoinActivity.class);
        RecyclerView kept = again.findViewById(R.id.doll_coin_RecyclerView);
        // The count is right before any wait, so the reopened bill starts out with the records it
        // had.
        assertEquals(amounts.size(), kept.getAdapter().getItemCount());
        waitUntil("the kept bill", () -> kept.getChildCount() > 0);
        assertText(amounts.get(0), kept.getChildAt(0), R.id.rechargeResult);
    }

    /** A player's first record shows in the empty bill; a newer one of an unnamed type shows its own texts. */
    @Test
    public void newRecordsShowWithTheirOwnTexts() throws Exception {
        GameData.User u = newUser("新玩家");
        DollCoinActivity bill = row(openMyTab(u.userName, "pw"), 1, DollCoinActivity.class);
        RecyclerView rows = bill.findViewById(R.id.doll_coin_RecyclerView);
        SwipeRefreshLayout swipe = bill.findViewById(R.id.swipe_refresh);
        // Each pair is {type, amount}: a type-1 record of -10, then a type-5 record of +3.
        int[][] records = {{1, -10}, {5, 3}};
        for (int i = 0; i < records.length; i++) {
            // Waiting for the previous refresh to end makes each pull fetch exactly one new
            // record.
            waitUntil("the bill", () -> !swipe.isRefreshing());
            GameData.Gold g = new GameData.Gold();
            g.userId = u.id;
            g.type = records[i][0];
            g.num = records[i][1];
            g.remark = "补偿";
            // The seconds differ by i, so the second record is the newer one.
            g.createDate = "Dec 1, 2026 1:00:0" + i + " PM";
            synchronized (server.data()) {
                server.data().gold.add(g);
            }
            pull(swipe);
            // A final copy of i + 1 for the lambda: one more row per round.
            int count = i + 1;
            waitUntil("the records", () -> rows.getChildCount() == count);
        }
        // The newest record is on top and shows its remark as its source.
        assertText("补偿", rows.getChildAt(0), R.id.sourceName);
        assertText("+3", rows.getChildAt(0), R.id.rechargeResult);
        // The type-1 record shows a fixed text instead of its remark.
        assertText("游戏扣费", rows.getChildAt(1), R.id.sourceName);
    }
}
