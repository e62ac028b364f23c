package com.example.zona.catchdoll;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.util.SimpleArrayMap;
import android.view.MotionEvent;
import android.view.View;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Config.Config;
import com.example.zona.catchdoll.service.MainService;
import com.example.zona.catchdoll.zego.ZegoApiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.Http.HttpOK;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.MD5;
import okhttp3.OkHttpClient;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.ShareUtil;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the game server stand-in, started once on loopback with a
 * free port that Config's one setting then points at. Like Android, every bindService of
 * MainService reaches one running service.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;
    protected MainService service;

    static {
        server = StubServer.start(0);
        System.setProperty("catchdoll.server", "127.0.0.1:" + server.httpPort());
    }

    @Before
    public void bindMainService() {
        SaveCommand.setWawaUserCommand(null);
        Config.userName = "";
        Config.userPass = "";
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(MainService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MainService.class), service.onBind(null));
    }

    /**
     * Ends what the test left running, so nothing of it reaches a later test: the app's one dialog
     * (a static) is closed while this test's windows stand, the room and the service's line are
     * left, the requests in flight are answered, and late image loads land.
     */
    @After
    public void closeTestsWork() throws Exception {
        AlertDialogWait.dismiss();
        ZegoApiManager.getInstance().getZegoLiveRoom().logoutRoom();
        if (service.nettyMain != null && service.nettyMain.getbClient() != null) {
            service.nettyMain.getbClient().config().group().shutdownGracefully(0, 0, TimeUnit.SECONDS);
        }
        Field client = HttpOK.class.getDeclaredField("client");
        client.setAccessible(true);
        final OkHttpClient http = (OkHttpClient) client.get(null);
        waitUntil("requests answered", () -> http.dispatcher().runningCallsCount() == 0);
        pause(150);
    }

    /** Lets real time pass while the main looper runs (late replies and image loads land). */
    public static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitUntil("time", () -> System.currentTimeMillis() >= end);
    }

    /**
     * Runs the main looper until the condition holds (replies arrive on network threads); the
     * looper's clock moves on as fast as the real one, so the app's timers run too.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the given activity to start the expected one (the newest started), then starts it
     * as Android would; the host's permission dialog, which MainActivity may ask for at any time,
     * is passed over.
     */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitUntil(expected.getSimpleName() + " started from " + from.getClass().getSimpleName(), () -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            while (i != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
                shadowOf(from).getNextStartedActivity();
                i = shadowOf(from).peekNextStartedActivity();
            }
            return i != null && i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName());
        });
        return start(expected, shadowOf(from).getNextStartedActivity());
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Pulls the list down past the trigger and lets go; the spinner's move animation would end on
     * the next drawn frame, which Robolectric does not draw, so its end is called as drawing would.
     */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getAnimation() != null) {
                end.invoke(layout.getChildAt(i));
            }
        }
    }

    /** Saves a password login as LoginActivity does, so the next start logs in with it. */
    public static void saveLogin(String user, String password) {
        MD5 md5 = new MD5(Config.salt);
        SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
        map.put("userName", md5.encrypt(user));
        map.put("userPass", md5.encrypt(md5.encrypt(password)));
        map.put("model", "userName");
        ShareUtil.SaveData(RuntimeEnvironment.getApplication(), "user", map);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
