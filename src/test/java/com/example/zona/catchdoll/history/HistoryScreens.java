/*
 * Shared base for the history tests. It starts MainActivity, switches to a record tab, lays out a
 * RecyclerView so its rows can be read or tapped, finds the latest shown dialog, and reads or
 * changes the server's record list. keepRecords snapshots every seeded record with its state,
 * phone and address before each test, and restoreRecords puts that list and those fields back
 * afterwards. Records added or changed by one test therefore do not reach the next. Each access to
 * the server's records holds the lock of server.data().
 */
package com.example.zona.catchdoll.history;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zona.catchdoll.AppTest;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import java.util.ArrayList;
import java.util.List;

import stubserver.GameData;

import static org.robolectric.Shadows.shadowOf;

/** Reaching the main tabs, reading the record lists and dialogs; keeps the server's records as seeded. */
abstract class HistoryScreens extends AppTest {

    /**
     * One entry per seeded record, in list order: the record object itself, then its state, phone
     * and address as they stood before the test.
     */
    private final List<Object[]> seeded = new ArrayList<>();

    @Before
    public void keepRecords() {
        synchronized (server.data()) {
            for (GameData.Record r : server.data().records) {
                // Only these three fields are copied; the record object itself is kept, so any
                // other field changed in place stays changed after restoreRecords.
                seeded.add(new Object[]{r, r.state, r.phone, r.address});
            }
        }
    }

    /** Restores the records. */
    @After
    public void restoreRecords() {
        synchronized (server.data()) {
            // Clearing first drops records added by addRecord, whose objects are not in the
            // snapshot; the seeded ones go back in their original order.
            server.data().records.clear();
            for (Object[] o : seeded) {
                GameData.Record r = (GameData.Record) o[0];
                r.state = (Integer) o[1];
                r.phone = (String) o[2];
                r.address = (String) o[3];
                server.data().records.add(r);
            }
        }
    }

    /** Starts MainActivity (after a saved login of tester01 when loggedIn) and waits for its tabs. */
    static MainActivity main(boolean loggedIn) {
        if (loggedIn) {
            saveLogin("tester01", "123456");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager content = main.findViewById(R.id.content);
        waitUntil("main tabs", () -> content.getAdapter() != null);
        waitUntil("tab pages", () -> main.findViewById(R.id.result_tab) != null);
        // Intents with no component are popped off, so a test that later reads the next started
        // activity sees the one it expects first.
        while (shadowOf(main).peekNextStartedActivity() != null
                && shadowOf(main).peekNextStartedActivity().getComponent() == null) {
            shadowOf(main).getNextStartedActivity(); // the storage permission request
        }
        return main;
    }

    /** Clicks the doll tab, then the record tab with the given index; returns that tab's list. */
    static RecyclerView recordTab(MainActivity main, int index) {
        // The doll tab has to be selected before the record tabs exist to be clicked; the
        // TabLayout's first child holds one view per tab, and the tab is clicked by index.
        main.findViewById(R.id.friend_tv).performClick();
        TabLayout tabs = main.findViewById(R.id.result_tab);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        ViewPager pager = main.findViewById(R.id.type_result_viewpager);
        // Clicking a tab only asks the pager to move, so the test waits until the current item
        // matches before it takes that page's view as the list.
        waitUntil("record tab", () -> pager.getCurrentItem() == index);
        return (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Waits for the list to hold the given number of records, then gives each as "doll name|result". */
    static List<String> rows(RecyclerView list, int count) {
        waitUntil(count + " records", () -> list.getAdapter().getItemCount() == count);
        // Measured and laid out at 720 by 20000 pixels so that every row up to count gets a bound
        // view holder; a row that is not laid out has no holder, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(row, R.id.my_item_doll) + "|" + text(row, R.id.catchResult));
        }
        return rows;
    }

    /** Clicks the first shown record whose row reads "doll name|result". */
    static void click(RecyclerView list, String row) {
        // Rows are read with the list's current item count, and the test waits until the wanted
        // row appears; indexOf then picks the first match when two rows read the same.
        waitUntil(row, () -> rows(list, list.getAdapter().getItemCount()).contains(row));
        int position = rows(list, list.getAdapter().getItemCount()).indexOf(row);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The shown dialog that has the given view. */
    static Dialog dialogWith(int id) {
        // The latest dialog must be showing and must hold the view, so an already closed dialog or
        // a different one, such as a wait dialog, is passed over until the right one is on top.
        waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static GameData.Record record(long id) {
        synchronized (server.data()) {
            for (GameData.Record r : server.data().records) {
                if (r.id == id) return r;
            }
        }
        // Throwing instead of returning null makes a wrong id fail at the lookup rather than later
        // with a null pointer.
        throw new AssertionError("no record " + id);
    }

    static void setState(long id, int state) {
        synchronized (server.data()) {
            // record() takes the same lock again inside this block; Java monitors are reentrant,
            // so the nested synchronized does not block.
            record(id).state = state;
        }
    }

    /** Adds a catch record of tester01 on the server, as a later play would. */
    static void addRecord(long id, int success, long machine, int state, String orderNum) {
        GameData.Record r = new GameData.Record();
        r.id = id;
        r.userId = 1;
        r.success = success;
        r.equipmentId = machine;
        r.state = state;
        // The date is fixed text in the server's date format. The record is appended last, so the
        // tab, which reverses the server's order, shows it first.
        r.createDate = "Mar 6, 2018 9:00:00 AM";
        r.orderNum = orderNum;
        synchronized (server.data()) {
            server.data().records.add(r);
        }
    }
}
