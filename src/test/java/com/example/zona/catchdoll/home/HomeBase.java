package com.example.zona.catchdoll.home;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.zona.catchdoll.AppTest;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.DateInterceptor.DataReturn;
import com.example.zona.catchdoll.R;
import com.google.gson.Gson;
import com.zego.zegoliveroom.ClawMachine;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.locks.LockSupport;

import stubserver.GameData;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start of the main screen, a room and the claw pad for the home, game and push tests. What a test changes
 * on the shared server stand-in (users, machines, coin records, the update entry) is put back after it.
 */
public abstract class HomeBase extends AppTest {

    protected MainActivity main;
    private GameData saved;

    @Before
    public void keepServerData() {
        Gson gson = new Gson();
        synchronized (server.data()) {
            saved = gson.fromJson(gson.toJson(server.data()), GameData.class);
        }
        SaveCommand.setDateReturn(new DataReturn(RuntimeEnvironment.getApplication()));
    }

    @After
    public void restoreServerData() {
        GameData d = server.data();
        synchronized (d) {
            d.users = saved.users;
            d.machines = saved.machines;
            d.gold = saved.gold;
            d.update = saved.update;
            d.campaigns = saved.campaigns;
            d.categories = saved.categories;
        }
    }

    /** MainActivity started with the saved login (none: a guest), its home grid filled. */
    protected MainActivity toMain(String user, String password, boolean storage) {
        if (user != null) saveLogin(user, password);
        if (storage) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("home grid", () -> {
            RecyclerView grid = main.findViewById(R.id.recycleView);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0;
        });
        return main;
    }

    /** Taps the machine at the position of the home grid; the 202 reply opens the room. */
    protected CatchDollActivity enterRoom(int position) {
        RecyclerView grid = main.findViewById(R.id.recycleView);
        waitUntil("grid laid out", () -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.equipment_room).performClick();
        CatchDollActivity game = next(main, CatchDollActivity.class);
        waitUntil("room joined", () -> game.findViewById(R.id.ibtn_switch_camera).isEnabled());
        return game;
    }

    /** Queues, takes the turn the machine offers and starts: the claw pad shows. */
    protected static void startGame(CatchDollActivity game) {
        game.findViewById(R.id.start_game).performClick();
        waitUntil("your turn", () -> shown(R.id.prompt));
        click(R.id.yes);
        waitUntil("game start", () -> game.findViewById(R.id.rlyt_control_pannel).getVisibility() == View.VISIBLE);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the dialog on top. */
    protected static void click(int id) {
        dialog().findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Text of a view of the dialog on top. */
    protected static String text(int id) {
        return text(dialog().getWindow().getDecorView(), id);
    }

    /** Whether the dialog on top is showing and holds the view. */
    protected static boolean shown(int id) {
        Dialog d = dialog();
        return d != null && d.isShowing() && d.findViewById(id) != null;
    }

    protected static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0, 0, 0));
    }

    /** Holds the button until the claw is at (x, y), lets go, and waits out the send window. */
    protected static void hold(View v, ClawMachine m, int x, int y) {
        touch(v, MotionEvent.ACTION_DOWN);
        long end = System.currentTimeMillis() + 10000;
        while (m.getClawX() != x || m.getClawY() != y) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("claw at " + m.getClawX() + "," + m.getClawY());
            }
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(5_000_000);
        }
        touch(v, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        pause(100);
    }

    /** Releases the go button (grab). */
    protected static void grab(CatchDollActivity game) {
        touch(game.findViewById(R.id.ibtn_go), MotionEvent.ACTION_DOWN);
        touch(game.findViewById(R.id.ibtn_go), MotionEvent.ACTION_UP);
    }
}
