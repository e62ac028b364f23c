/*
 * Plays games in CatchDollActivity against the ClawMachine objects behind each room, reached
 * through HomeBase's toMain and enterRoom. ClawMachine.get gives the machine for a room, so a test
 * can read the claw's position and last control. Other joins a machine's room as a second player
 * that sends queue codes and records the replies. The tests cover queueing, pricing, steering from
 * either camera, the 40 ms limit on controls, holds ended by a cancelled touch or by the time
 * running out, the result dialog's choices, a guest start and coins returned when a machine is
 * lost. Game time is moved on by idling the main looper through Robolectric.
 */
package com.example.zona.catchdoll.home;

import android.Manifest;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.R;
import com.zego.zegoliveroom.ClawMachine;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play in CatchDollActivity and the rules it rests on. */
public class GameTest extends HomeBase {

    private static boolean visible(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for the result dialog; whether it shows a win. */
    private static boolean result() {
        // The same dialog shows a win or a loss. game_over_bg is visible only for a win, and the
        // dialog counts as shown either way.
        waitUntil("result dialog", () -> shown(R.id.game_over_bg));
        return dialog().findViewById(R.id.game_over_bg).getVisibility() == View.VISIBLE;
    }

    @Test
    public void queueTurnStartSteerGrabWinQuitAndLeave() {
        // VIBRATE is granted so the 100 ms vibration on a button press can be read back below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        toMain("tester01", "123456", false);
        CatchDollActivity game = enterRoom(0);
        View room = game.getWindow().getDecorView();
        assertEquals("皮卡丘一号机", text(room, R.id.title_tv));

        startGame(game);
        // Position 1 means the turn is the player's own. The first game uses one of the two free
        // plays before any coins, so gold stays at 500.
        assertEquals("当前位置:1", text(room, R.id.start_game));
        assertEquals("免费次数:1", text(room, R.id.my_free));
        assertEquals(500, SaveCommand.getWawaUserCommand().getGold());

        ClawMachine m = ClawMachine.get("wawa_101");
        hold(room.findViewById(R.id.ibtn_right), m, 1, 0);
        assertEquals(100, shadowOf(game.getSystemService(Vibrator.class)).getMilliseconds());
        hold(room.findViewById(R.id.ibtn_right), m, 2, 0);
        // Two moves right and one forward bring the claw to (2, 1), where the grab below wins.
        hold(room.findViewById(R.id.ibtn_forward), m, 2, 1);
        // another player's result first: no dialog here, and the own result still shows
        assertTrue(server.push("topic_tester01", 205, "{\"topic\":\"topic_lily\",\"success\":1}") > 0);
        pause(300);
        assertFalse(shown(R.id.game_over_bg));
        grab(game);
        assertTrue(result());

        click(R.id.no);
        assertTrue(visible(room, R.id.controller_start_linear));
        // Closing the win with no brings back the start button and state 1; state 2 is the queued
        // state seen in the next test.
        assertEquals(1, SaveCommand.getWawaUserCommand().getState());
        room.findViewById(R.id.back_iv).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void priceIsTheMachinesUnlessZeroThenTheDolls() {
        toMain("lily2018", "654321", false);
        RecyclerView grid = main.findViewById(R.id.recycleView);
        // The first machine's own price of 20 shows as a discount price. The second card shows the
        // plain doll price of 15, which the room then charges.
        assertEquals("折扣价:20/次", text(grid.findViewHolderForAdapterPosition(0).itemView, R.id.number_tv));
        assertEquals("15/次", text(grid.findViewHolderForAdapterPosition(1).itemView, R.id.number_tv));
        CatchDollActivity game = enterRoom(1);
        View room = game.getWindow().getDecorView();
        assertEquals("本次15币", text(room, R.id.price));

        room.findViewById(R.id.start_game).performClick();
        // With too few coins the start is refused and the button keeps its text.
        assertEquals("娃娃币不足,请充值!", lastToast());
        assertEquals("开始游戏", text(room, R.id.start_game));

        SaveCommand.getWawaUserCommand().setGold(15);
        startGame(game);
        // A balance equal to the price is enough: 15 coins pay the game and leave 0.
        assertEquals("我的金币:0", text(room, R.id.my_gold));
    }

    /** A second player ("other") in a machine's room, recording what the machine tells it. */
    private static class Other {
        final ZegoLiveRoom room = new ZegoLiveRoom();
        final List<String> got = new CopyOnWriteArrayList<>();
        /**
         * The machine is addressed as a room user whose id is the room's topic id.
         */
        final ZegoUser machine = new ZegoUser();

        Other(String topicId) {
            machine.userID = topicId;
            room.loginRoom(topicId, topicId, 2, null);
            // The proxy records only onRecvCustomCommand, whose third argument is the command's
            // content; every other callback returns null and does nothing.
            room.setZegoRoomCallback((IZegoRoomCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{IZegoRoomCallback.class}, (proxy, method, args) -> {
                        if (method.getName().equals("onRecvCustomCommand")) got.add((String) args[2]);
                        return null;
                    }));
        }

        void send(int code) {
            room.sendCustomCommand(new ZegoUser[]{machine}, "{\"code\":3,\"messagCode\":" + code + ",\"sendTopic\":\"other\"}", null);
        }
    }

    @Test
    public void queuePlaceAndLeavingFreeTheMachine() throws Exception {
        toMain("tester01", "123456", false);
        Other other = new Other("wawa_102");
        try {
            // Other queues first (207), so the app player ends up second in line.
            other.send(207);
            CatchDollActivity game = enterRoom(1);
            View room = game.getWindow().getDecorView();
            room.findViewById(R.id.start_game).performClick();
            waitUntil("queued", () -> text(room, R.id.start_game).equals("当前位置:2"));
            assertEquals(2, SaveCommand.getWawaUserCommand().getState());

            // leaving the queue (219): the other player queuing again finds one ahead, not two
            game.onBackPressed();
            assertTrue(shown(R.id.mylib_yes));
            click(R.id.mylib_yes);
            assertTrue(game.isFinishing());
            other.send(219);
            other.got.clear();
            other.send(207);
            waitUntil("other queued", () -> !other.got.isEmpty());
            // The reply's message field is a JSON array of the queue. One entry means only Other
            // is left, so the app player's leaving took its place out of the queue.
            assertEquals(1, new JSONArray(new JSONObject(other.got.get(0)).getString("message")).length());

            // the turn comes when the player ahead leaves; leaving the game (208) hands it on
            CatchDollActivity again = enterRoom(1);
            View room2 = again.getWindow().getDecorView();
            room2.findViewById(R.id.start_game).performClick();
            waitUntil("queued", () -> text(room2, R.id.start_game).equals("当前位置:2"));
            other.send(219);
            waitUntil("your turn", () -> shown(R.id.prompt));
            click(R.id.yes);
            waitUntil("game start", () -> visible(room2, R.id.rlyt_control_pannel));
            // Other queues behind the running game; when the app player quits, the machine sends
            // Other 206, which this test treats as its turn arriving.
            other.send(207);
            other.got.clear();
            again.onBackPressed();
            click(R.id.mylib_yes);
            assertTrue(again.isFinishing());
            waitUntil("turn handed on", () -> other.got.toString().contains("\"messagCode\":206"));
        } finally {
            // Logging out in finally keeps the second client from staying in the machine's room
            // for later tests, even when an assertion fails.
            other.room.logoutRoom();
        }
    }

    @Test
    public void eachButtonMovesTheClawAsSeenFromTheCameraInView() {
        toMain("tester01", "123456", false);
        CatchDollActivity game = enterRoom(0);
        View room = game.getWindow().getDecorView();
        startGame(game);
        ClawMachine m = ClawMachine.get("wawa_101");
        View forward = room.findViewById(R.id.ibtn_forward), backward = room.findViewById(R.id.ibtn_backward);
        View left = room.findViewById(R.id.ibtn_left), right = room.findViewById(R.id.ibtn_right);
        hold(forward, m, 0, 1);
        assertEquals("letting go stops the claw", 5, m.getLastControl());
        hold(right, m, 1, 1);
        hold(backward, m, 1, 0);
        hold(left, m, 0, 0);

        room.findViewById(R.id.ibtn_switch_camera).performClick();
        assertTrue(visible(room, R.id.main_preview_view2));
        // With the side camera each button moves the other axis. Forward takes (0, 0) to (1, 0),
        // left to (1, 1), backward to (0, 1) and right back to (0, 0). The front camera above
        // moved forward along y and right along x.
        hold(forward, m, 1, 0);
        hold(left, m, 1, 1);
        hold(backward, m, 0, 1);
        hold(right, m, 0, 0);
        // the doll at (2, 1), seen from the side camera
        hold(forward, m, 1, 0);
        hold(forward, m, 2, 0);
        hold(left, m, 2, 1);
        grab(game);
        assertTrue(result());
    }

    @Test
    public void oneControlIsSentPerFortyMilliseconds() {
        toMain("tester01", "123456", false);
        CatchDollActivity game = enterRoom(0);
        startGame(game);
        ClawMachine m = ClawMachine.get("wawa_101");
        View right = game.findViewById(R.id.ibtn_right);
        // control() is called directly, with no touch, to send a single control; the loop then
        // spins in real time for at most 5 s until that move lands at x 1.
        game.control(right);
        long end = System.currentTimeMillis() + 5000;
        while (m.getClawX() != 1) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.yield();
        }
        // within the first one's 40 ms: dropped, not queued
        game.control(right);
        pause(150);
        assertEquals(1, m.getClawX());
        // Once the first 40 ms window is over, the next control moves the claw again, to x 2, and
        // the pause shows it moved only once.
        game.control(right);
        waitUntil("next window", () -> m.getClawX() == 2);
        pause(150);
        assertEquals(2, m.getClawX());
    }

    @Test
    public void aCancelledTouchOrTheTimeRunningOutEndsTheHold() {
        toMain("tester01", "123456", false);
        CatchDollActivity game = enterRoom(0);
        startGame(game);
        ClawMachine m = ClawMachine.get("wawa_101");
        View right = game.findViewById(R.id.ibtn_right);
        // the system cancels the touch: the claw stops where it is
        touch(right, MotionEvent.ACTION_DOWN);
        waitUntil("moving", () -> m.getClawX() == 1);
        touch(right, MotionEvent.ACTION_CANCEL);
        pause(100);
        int x = m.getClawX();
        pause(300);
        assertEquals(x, m.getClawX());

        // held as the time runs out: nothing moves the claw in the next game
        touch(right, MotionEvent.ACTION_DOWN);
        // 31 s of main-looper time runs past the game clock, which grabs and gives a loss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(result());
        click(R.id.yes);
        // Yes plays again on the last free play, which is seen when the count reads 0.
        waitUntil("next game", () -> text(game.getWindow().getDecorView(), R.id.my_free).equals("免费次数:0"));
        pause(300);
        // The button was never released, yet the new game's claw stays at x 0.
        assertEquals(0, m.getClawX());
    }

    @Test
    public void aLeftGameSendsNothingLater() {
        toMain("tester01", "123456", false);
        CatchDollActivity game = enterRoom(0);
        startGame(game);
        touch(game.findViewById(R.id.ibtn_right), MotionEvent.ACTION_DOWN);
        game.onBackPressed();
        click(R.id.mylib_yes);
        // Destroying the activity and idling 10 s gives any timers it left behind the chance to
        // fire before the next game starts.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // the next game here: neither the held button nor the left game's countdown reaches it
        startGame(enterRoom(0));
        pause(300);
        assertEquals(0, ClawMachine.get("wawa_101").getClawX());
        // After a further 25 s, 35 s have passed since the left game began, but not yet 30 s of
        // the new one, so a result dialog here could only come from the left game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        pause(300);
        assertFalse(shown(R.id.game_over_bg));
    }

    @Test
    public void resultDialogPlaysAgainTimesOutOrLacksCoins() {
        toMain("tester01", "123456", false);
        CatchDollActivity game = enterRoom(0);
        View room = game.getWindow().getDecorView();
        startGame(game);
        grab(game);
        assertFalse(result());

        // again: a free play is left, so the machine starts the next game at once
        click(R.id.yes);
        waitUntil("next game", () -> text(room, R.id.my_free).equals("免费次数:0"));
        assertTrue(visible(room, R.id.rlyt_control_pannel));
        grab(game);
        assertFalse(result());
        // no answer within 10 s: back to the start button
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(visible(room, R.id.controller_start_linear));
        // The result timing out brings back state 1, the same state as after closing a result.
        assertEquals(1, SaveCommand.getWawaUserCommand().getState());

        // the last 20 coins pay the next game; its time runs out, which grabs
        SaveCommand.getWawaUserCommand().setGold(20);
        startGame(game);
        assertEquals("我的金币:0", text(room, R.id.my_gold));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The countdown ends at 0S.
        assertEquals("0S", text(room, R.id.tv_boarding_countdown));
        assertFalse(result());
        click(R.id.yes);
        // With 0 coins and no free plays left, playing again is refused with a toast and the start
        // button comes back.
        assertEquals("余额不足", lastToast());
        assertTrue(visible(room, R.id.controller_start_linear));
    }

    @Test
    public void guestIsAskedToLogIn() {
        // toMain with no name or password starts as a guest.
        toMain(null, null, false);
        CatchDollActivity game = enterRoom(0);
        game.findViewById(R.id.start_game).performClick();
        assertTrue(shown(R.id.mylib_yes));
        assertEquals("您未登录，是否登录", text(R.id.mylib_message));
        click(R.id.mylib_yes);
        assertEquals("请先安装微信!", lastToast());
    }

    @Test
    public void machineLossGivesTheCoinsBack() {
        toMain("tester01", "123456", false);
        CatchDollActivity game = enterRoom(0);
        View room = game.getWindow().getDecorView();
        // With no free plays the game costs coins: 500 becomes 480.
        SaveCommand.getWawaUserCommand().setFreeTimes(0);
        startGame(game);
        assertEquals(480, SaveCommand.getWawaUserCommand().getGold());

        // Code 214 tells the player's topic that the machine was lost.
        assertTrue(server.push("topic_tester01", 214, "设备离线") > 0);
        waitUntil("loss prompt", () -> shown(R.id.mylib_ok));
        assertEquals("娃娃机失去连接,已返回本次娃娃币或免费次数", text(R.id.mylib_message));
        click(R.id.mylib_ok);
        // The 20 coins come back locally at once, from 480 to 500.
        assertEquals(500, SaveCommand.getWawaUserCommand().getGold());
        assertTrue(game.isFinishing());
        // The server's stored gold for its first user is expected to reach 520, 20 over the 500 it
        // held; the wait covers a request that arrives after the dialog has closed.
        waitUntil("refund at the server", () -> server.data().users.get(0).gold == 520);
    }
}
