/*
 * Robolectric tests of RechargeActivity, opened from My tab row 0. A WeChat pay tap makes the stub
 * server create an order; coins are added only after the server marks that prepay id paid and
 * pushes the 301 message to the app. The six tiles each pick one package, and the server's order
 * and the Alipay button's toast show which price is chosen. The chosen tile is told apart from the
 * others only by its background drawable.
 */
package com.example.zona.catchdoll.mine;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.home.MainActivity;
import com.example.zona.catchdoll.wxapi.Constants;

import org.junit.Test;

import stubserver.GameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RechargeTest extends MineTest {

    /**
     * Tile ids in screen order; index i is package i.
     */
    private static final int[] TILES = {R.id.linear1, R.id.linear2, R.id.linear3, R.id.linear4, R.id.linear5, R.id.linear6};

    @Test
    public void payingTurnsIntoCoinsWhenTheServerPushesThePayment() {
        GameData.User u = newUser("充值玩家");
        MainActivity main = openMyTab(u.userName, "pw");
        RechargeActivity recharge = row(main, 0, RechargeActivity.class);
        // The screen refreshes the user from the server; 100 is newUser's starting gold.
        waitUntil("the user refresh", () -> text(recharge.getWindow().getDecorView(), R.id.gold_tv).equals("100币"));
        // Reset so that a non-null value later shows the pay request got as far as the WeChat API.
        Constants.wx_api = null;
        recharge.findViewById(R.id.wechat_pay_tv).performClick();
        waitUntil("the PayReq handed to WeChat", () -> Constants.wx_api != null);
        // The prepay id of the order this tap created.
        String prepayId = server.lastPrepayId();
        // Asking to pay alone changes no coins, on the server or on screen.
        assertEquals(100, u.gold);
        assertText("100币", recharge.getWindow().getDecorView(), R.id.gold_tv);

        // markPaid returns true for a known prepay id, and the server then pushes the payment to
        // the app.
        assertTrue(server.markPaid(prepayId));
        waitUntil("the 301 push", () -> "充值成功".equals(lastToast()));
        // Tile 0 is chosen by default: 1 yuan buys 10 coins, so 100 + 10 gives 110, plus 1 point.
        assertText("110币", recharge.getWindow().getDecorView(), R.id.gold_tv);
        assertText("1积分", recharge.getWindow().getDecorView(), R.id.integral_tv);

        recharge.findViewById(R.id.zfb_pay_tv).performClick();
        // The Alipay button only toasts the chosen price in yuan, here "1" for tile 0.
        assertEquals("1", lastToast());
    }

    /** Each tile is one package (yuan paid, coins got); only the chosen tile stands out, also after a refresh. */
    @Test
    public void packagePrices() throws Exception {
        GameData.User u = newUser("价格玩家");
        MainActivity main = openMyTab(u.userName, "pw");
        RechargeActivity recharge = row(main, 0, RechargeActivity.class);
        waitUntil("the user refresh", () -> text(recharge.getWindow().getDecorView(), R.id.gold_tv).equals("100币"));
        assertChosen(recharge, 0);
        // Pairs of {yuan paid, coins got}; for example tile index 2 pays 20 and gets 210.
        int[][] prices = {{1, 10}, {10, 100}, {20, 210}, {50, 530}, {100, 1080}, {200, 2200}};
        for (int i = 0; i < TILES.length; i++) {
            recharge.findViewById(TILES[i]).performClick();
            assertChosen(recharge, i);
            // After the first round lastPrepayId is never null, so the wait needs the previous id
            // to spot a new order.
            String before = server.lastPrepayId();
            recharge.findViewById(R.id.wechat_pay_tv).performClick();
            waitUntil("order " + i, () -> server.lastPrepayId() != null && !server.lastPrepayId().equals(before));
            // The newest order is the last one in the server's list.
            GameData.Order order = server.data().orders.get(server.data().orders.size() - 1);
            assertEquals(u.id, order.userId);
            assertEquals(prices[i][0], order.payment);
            assertEquals(prices[i][1], order.obtain);
            recharge.findViewById(R.id.zfb_pay_tv).performClick();
            assertEquals("" + prices[i][0], lastToast());
        }
        // Tile index 1 is chosen and then a pull refresh runs; the choice must still be the only
        // tile that stands out.
        recharge.findViewById(R.id.linear2).performClick();
        SwipeRefreshLayout swipe = recharge.findViewById(R.id.swipe_refresh);
        pull(swipe);
        waitUntil("refresh done", () -> !swipe.isRefreshing());
        assertChosen(recharge, 1);
    }

    /**
     * Exactly one tile, the chosen one, may stand out.
     */
    private static void assertChosen(RechargeActivity recharge, int chosen) {
        for (int i = 0; i < TILES.length; i++) {
            assertEquals("tile " + (i + 1), i == chosen, standsOut(recharge.findViewById(TILES[i])));
        }
    }

    /** Not the plain white tile. */
    private static boolean standsOut(View tile) {
        Drawable bg = tile.getBackground();
        // A GradientDrawable stands out unless its fill is opaque white; a ColorDrawable always
        // stands out; any other background, or none, does not.
        if (bg instanceof GradientDrawable) {
            return ((GradientDrawable) bg).getColor().getDefaultColor() != 0xFFFFFFFF;
        }
        return bg instanceof ColorDrawable;
    }
}
