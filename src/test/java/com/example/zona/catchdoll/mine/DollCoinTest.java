package com.example.zona.catchdoll.mine;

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
                if (g.userId == 1) {
                    amounts.add(0, (g.num > 0 ? "+" : "") + g.num);
                }
            }
        }
        DollCoinActivity bill = row(main, 1, DollCoinActivity.class);
        assertText("测试玩家", bill.getWindow().getDecorView(), R.id.doll_gold_user_name_tv);
        RecyclerView rows = bill.findViewById(R.id.doll_coin_RecyclerView);
        waitUntil("the bill", () -> rows.getChildCount() > 0);
        assertEquals(amounts.size(), rows.getAdapter().getItemCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertText(amounts.get(i), rows.getChildAt(i), R.id.rechargeResult);
        }
        bill.findViewById(R.id.back_iv).performClick();
        assertTrue(bill.isFinishing());

        DollCoinActivity again = row(main, 1, DollCoinActivity.class);
        RecyclerView kept = again.findViewById(R.id.doll_coin_RecyclerView);
        assertEquals(amounts.size(), kept.getAdapter().getItemCount());
        waitUntil("the kept bill", () -> kept.getChildCount() > 0);
        assertText(amounts.get(0), kept.getChildAt(0), R.id.rechargeResult);
    }
}
