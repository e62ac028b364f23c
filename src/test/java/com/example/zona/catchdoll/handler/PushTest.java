/*
 * Tests three layers of server pushes. The first test runs a full app: pushes sent to one user's
 * topic reach the room screen and the saved user command, and none reach a screen that is not
 * open. The second drives DataReturn alone: keyed and broadcast messages posted from another
 * thread are delivered on the main looper only to registered keys. The third puts ControlHandler
 * on an EmbeddedChannel: each reply runs the callback waiting under its information key once, and
 * a duplicate reply leaves the channel open.
 */
package com.example.zona.catchdoll.handler;

import android.os.Looper;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.DateInterceptor.DataReturn;
import com.example.zona.catchdoll.DateInterceptor.ReturnDataApplyInterceptor;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.home.CatchDollActivity;
import com.example.zona.catchdoll.home.HomeBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bratemex.library.netty.handler.NettyMain;
import bratemex.library.netty.handler.base.heartbeatManager.InterceptManagerReceiveHandler;
import bratemex.library.netty.handler.base.heartbeatManager.managerBuilder.ManagerBuilder;
import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.util.CharsetUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.MD5;
import stubserver.GameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Server pushes routed by ControlHandler through DataReturn, DataReturn's routing and writeAndReturn's keys. */
public class PushTest extends HomeBase {

    /**
     * This test user's topic; server.push addresses pushes by it, and the 213 queue list names it
     * last.
     */
    private static final String ME = "topic_push";

    @Test
    public void pushesReachTheScreenRegisteredForThem() {
        // a player of its own: no line left by an earlier test gets (and hands on) the pushes too
        GameData.User me = new GameData.User();
        // An id only this test uses; the 301 push below names id 99 together with this topic.
        me.id = 99;
        me.userName = me.nickname = "push";
        // Stored in the same encrypted form saveLogin uses, for the password "pw" that toMain
        // signs in with.
        me.userPass = new MD5(Config.salt).encrypt("pw");
        me.topic = ME;
        // The user is added under the data object's lock, because the server's threads reach the
        // same list.
        synchronized (server.data()) {
            server.data().users.add(me);
        }
        toMain("push", "pw", false);
        // no room screen yet: a turn push has no one to go to
        server.push(ME, 206, null);
        pause(300);
        assertFalse(shown(R.id.prompt));

        // From here a room screen is open, so pushes have somewhere to go.
        CatchDollActivity game = enterRoom(0);
        TextView start = game.findViewById(R.id.start_game), gold = game.findViewById(R.id.my_gold);
        // Three entries with this user third, so index 2 + 1 shows 当前位置:3 on the start button, and
        // the user command's state must become 2.
        server.push(ME, 213, "[{\"userID\":\"a\"},{\"userID\":\"b\"},{\"userID\":\"" + ME + "\"}]");
        waitUntil("queue update", () -> start.getText().toString().equals("当前位置:3"));
        assertEquals(2, SaveCommand.getWawaUserCommand().getState());

        // The recharge push carries gold 530; both the balance label and the saved user command
        // must take it.
        server.push(ME, 301, "{\"id\":99,\"topic\":\"" + ME + "\",\"gold\":530,\"freeTimes\":2}");
        waitUntil("recharge", () -> gold.getText().toString().equals("余额530币"));
        assertEquals(530, SaveCommand.getWawaUserCommand().getGold());

        // The same 206 push that was ignored earlier now shows the prompt, because the room screen
        // is registered.
        server.push(ME, 206, null);
        waitUntil("your turn", () -> shown(R.id.prompt));
        // The pushed text is "排队失败", but the dialog shows its own fixed message, as the assert
        // below checks.
        server.push(ME, -207, "排队失败");
        waitUntil("queue refused", () -> shown(R.id.mylib_ok));
        assertEquals("上机失败,请重新上机", text(R.id.mylib_message));
    }

    @Test
    public void dataReturnDeliversByKeyOnTheMainThread() throws Exception {
        // DataReturn is used on its own here; routing depends only on the keys registered, with no
        // network.
        DataReturn routes = new DataReturn(RuntimeEnvironment.getApplication());
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        // Records key, remark, code and result in that order, and marks any call made off the main
        // looper.
        ReturnDataApplyInterceptor screen = (remark, code, result, key) ->
                got.add(key + ":" + remark + "," + code + "," + result + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
        routes.registerData("room", screen);
        routes.registerData("home", screen);
        // Messages pushed from a plain thread are posted to the main looper, so nothing may arrive
        // before it is idled.
        Thread network = new Thread(() -> {
            routes.pushMessage("queue", "game", "213", "room");
            // No screen is registered as "gone", so this message reaches no one.
            routes.pushMessage("queue", "game", "213", "gone");
            // A broadcast goes to every registered key, here room and home.
            routes.pushMessageAll("user", "100", "301");
        });
        network.start();
        network.join();
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Only the two broadcast entries are sorted, so the assert holds whatever order the
        // broadcast visits keys in; the keyed message stays first.
        Collections.sort(got.subList(1, got.size()));
        assertEquals("[room:queue,game,213, home:user,100,301, room:user,100,301]", got.toString());

        got.clear();
        routes.remove("home");
        // Registering "room" again replaces the earlier callback: after home is removed, one
        // broadcast reaches only this new callback, once.
        routes.registerData("room", (remark, code, result, key) -> got.add("new " + key));
        routes.pushMessageAll("user", "100", "301");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[new room]", got.toString());
    }

    /**
     * Decodes an outbound buffer as UTF-8 and then releases it, since reading it off the
     * EmbeddedChannel hands over its reference.
     */
    private static String line(ByteBuf buf) {
        String s = buf.toString(CharsetUtil.UTF_8);
        buf.release();
        return s;
    }

    @Test
    public void aReplyRunsTheCallbackWaitingUnderItsInformationOnce() throws Exception {
        // A handler in no channel cannot write, so writeAndReturn returns false and registers
        // nothing under the key.
        assertFalse(new ControlHandler(RuntimeEnvironment.getApplication()).writeAndReturn("{}", "nowhere", c -> { }));
        assertFalse(NettyCloseRequest.hashMap.containsKey("nowhere"));

        EmbeddedChannel line = new EmbeddedChannel(new ControlHandler(RuntimeEnvironment.getApplication()));
        ControlHandler handler = line.pipeline().get(ControlHandler.class);
        // The first outbound message is the handler's own, written before any test write, and
        // carries messagCode 200.
        assertTrue(line(line.readOutbound()).contains("\"messagCode\":200"));
        List<String> got = new ArrayList<>();
        assertTrue(handler.writeAndReturn("{\"messagCode\":202,\"information\":\"k1\"}", "k1", c -> got.add("first " + c.getMessagCode())));
        assertTrue(handler.writeAndReturn("{\"messagCode\":202,\"information\":\"k2\"}", "k2", c -> got.add("second " + c.getMessagCode())));
        // Reusing key k2 replaces its callback: the result below shows only "second again" running
        // for the k2 reply.
        handler.writeAndReturn("{\"messagCode\":202,\"information\":\"k2\"}", "k2", c -> got.add("second again " + c.getMessagCode()));
        // Messages go out newline-terminated; this read gives k1's message.
        assertEquals("{\"messagCode\":202,\"information\":\"k1\"}\n", line(line.readOutbound()));

        // Replies come in the opposite order, k2 before k1; each runs only its own callback, with
        // the reply's messagCode (214 for k2).
        line.writeInbound("{\"code\":1,\"messagCode\":214,\"information\":\"k2\"}");
        line.writeInbound("{\"code\":1,\"messagCode\":202,\"information\":\"k1\"}");
        assertEquals("[second again 214, first 202]", got.toString());
        // Each key is removed once it is answered, so a callback cannot run twice.
        assertFalse(NettyCloseRequest.hashMap.containsKey("k1") || NettyCloseRequest.hashMap.containsKey("k2"));

        // a reply no callback waits for (a duplicate) leaves the line open and the other callbacks waiting
        NettyMain netty = new NettyMain();
        // Gives the NettyMain the receive handler that managerReturn works with; it is set by
        // field name through reflection.
        ReflectionHelpers.setField(netty, "beatManagerReceiveHandlerClient", new InterceptManagerReceiveHandler(new ManagerBuilder(), netty));
        handler.managerReturn(netty);
        handler.writeAndReturn("{\"messagCode\":202,\"information\":\"k3\"}", "k3", c -> got.add("third " + c.getMessagCode()));
        // k1 was answered earlier, so this duplicate finds no callback waiting.
        line.writeInbound("{\"code\":1,\"messagCode\":202,\"information\":\"k1\"}");
        line.writeInbound("{\"code\":1,\"messagCode\":202,\"information\":\"k3\"}");
        // After the duplicate the channel is still open and k3's callback has still run, once.
        assertTrue(line.isOpen());
        assertEquals("[second again 214, first 202, third 202]", got.toString());
    }
}
