/*
 * Drives the shipping form and the tracking dialog opened from MainActivity's record tabs, and
 * checks both what the dialogs show and what the server's records hold afterwards. type and pick
 * fill the form's text fields and spinners, and steps reads the tracking rows of the express
 * dialog. The shipping tests tap an unsent record, submit the form and read the record's state,
 * phone and address. The tracking tests register an order number with SaveCommand.addExpress, open
 * the express dialog from the sent tab and confirm receipt.
 */
package com.example.zona.catchdoll.history;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.home.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.GameData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

/** Shipping a won doll, tracking and confirming a shipped one. */
public class ShipAndTrackTest extends HistoryScreens {

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static void pick(Dialog dialog, int id, String item) {
        Spinner spinner = dialog.findViewById(id);
        // The spinner may have no adapter yet when the dialog first shows; waiting here keeps the
        // loop below from seeing zero choices.
        waitUntil("choices of " + item, () -> spinner.getAdapter() != null);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                break;
            }
        }
        // If the item is not among the choices, nothing is selected and this wait fails with the
        // item's name in its message.
        waitUntil(item + " picked", () -> item.equals(spinner.getSelectedItem()));
    }

    @Test
    public void wonDollIsShippedToTheGivenAddress() {
        MainActivity main = main(true);
        RecyclerView unsent = recordTab(main, 2);
        click(unsent, "泰迪小熊|申请发货");
        Dialog form = dialogWith(R.id.province_spinner);
        assertEquals("小熊二号机", text(form, R.id.my_item_doll));
        // The creation date shows in the two-line form that DateTextTest checks for
        // TimeUtils.timeStampToString.
        assertEquals("2018/03/02\n09:05:12", text(form, R.id.time_tv));
        form.findViewById(R.id.yes).performClick();
        // An empty form is refused at the first field checked, the name, and no request is sent.
        assertEquals("请输入姓名!", lastToast());

        type(form, R.id.name_tv, "张三");
        type(form, R.id.phone_tv, "13800000001");
        pick(form, R.id.province_spinner, "浙江省");
        pick(form, R.id.city_spinner, "宁波市");
        pick(form, R.id.county_spinner, "江北区");
        type(form, R.id.street_tv, "中山路1号");
        form.findViewById(R.id.yes).performClick();
        waitUntil("shipping asked", () -> "申请发货成功".equals(lastToast()));
        GameData.Record r = record(1002);
        assertEquals(1, r.state);
        assertEquals("13800000001", r.phone);
        // State 1 is set by the request. The address joins name, province, city, county and street
        // with hyphens, in that order.
        assertEquals("张三-浙江省-宁波市-江北区-中山路1号", r.address);
        // The row stays in the unsent tab with its result now 已申请, so the count stays at three.
        waitUntil("list refreshed", () -> rows(unsent, 3).contains("泰迪小熊|已申请"));
        // its row, once bound to the state-0 record, no longer answers a tap
        int applied = rows(unsent, 3).indexOf("泰迪小熊|已申请");
        assertFalse(unsent.findViewHolderForAdapterPosition(applied).itemView.hasOnClickListeners());
    }

    @Test
    public void addressIsCheckedFieldByFieldAndJoinedFromWhatTheFormShows() {
        MainActivity main = main(true);
        RecyclerView unsent = recordTab(main, 2);
        click(unsent, "泰迪小熊|申请发货");
        Dialog first = dialogWith(R.id.province_spinner);
        pick(first, R.id.province_spinner, "四川省");
        // Cancelling after picking 四川省 must not carry that choice into the next form; the address
        // checked below is joined from the defaults the new form shows (北京市-北京市-东城区).
        first.findViewById(R.id.no).performClick();
        waitUntil("form closed", () -> !first.isShowing());

        click(unsent, "皮卡丘|申请发货");
        Dialog form = dialogWith(R.id.province_spinner);
        type(form, R.id.street_tv, "长安街1号");
        form.findViewById(R.id.yes).performClick();
        assertEquals("请输入姓名!", lastToast());
        type(form, R.id.name_tv, "李四");
        form.findViewById(R.id.yes).performClick();
        assertEquals("请输入手机号!", lastToast());
        // The fields are checked in the order name, phone, street. With the street filled but the
        // name missing, the name error comes first; clearing the street afterwards makes it the
        // only gap left.
        type(form, R.id.street_tv, "");
        type(form, R.id.phone_tv, "13900000009");
        form.findViewById(R.id.yes).performClick();
        assertEquals("请输入详细地址!", lastToast());
        // None of the refused submissions reached the server, so record 1001 is still in state 0.
        assertEquals(0, record(1001).state);

        type(form, R.id.street_tv, "长安街1号");
        form.findViewById(R.id.yes).performClick();
        waitUntil("shipping asked", () -> record(1001).state == 1);
        assertEquals("李四-北京市-北京市-东城区-长安街1号", record(1001).address);
    }

    @Test
    public void shippedDollIsTrackedAndItsReceiptConfirmed() {
        MainActivity main = main(true);
        // Record 1004's order number is added to SaveCommand's express store before the sent tab
        // is opened.
        SaveCommand.addExpress("SF1234567890", null);
        RecyclerView sent = recordTab(main, 1);
        click(sent, "皮卡丘|查看物流");
        Dialog express = dialogWith(R.id.express_tv);
        assertEquals("单号:SF1234567890", text(express, R.id.express_tv));
        assertEquals("皮卡丘一号机", text(express, R.id.my_item_doll));
        assertEquals(Arrays.asList("2018-02-23 09:12:00 [深圳市] 快件已签收，感谢使用顺丰", "2018-02-22 18:40:00 [深圳市] 快件到达南山营业点，正在派送",
                "2018-02-21 10:05:00 [广州市] 快件已从广州中转场发出", "2018-02-21 08:00:00 [广州市] 顺丰速运已收取快件"), steps(express));

        setState(1004, 3); // received, as confirmed on another phone: the server refuses, the dialog comes back
        express.findViewById(R.id.express_over_btn).performClick();
        waitUntil("refusal", () -> "已经确认收货了".equals(lastToast()));
        Dialog again = dialogWith(R.id.express_tv);
        // After the refusal, the tap on express_over_btn leaves a different dialog showing for the
        // same record, so the next tap goes to again and not to express.
        assertNotSame(express, again);

        setState(1004, 2);
        again.findViewById(R.id.express_over_btn).performClick();
        waitUntil("receipt confirmed", () -> "确认收货成功".equals(lastToast()));
        // In state 3 the record leaves the sent tab and joins the arrived tab, after the one
        // seeded arrival.
        assertEquals(3, record(1004).state);
        assertEquals(Arrays.asList("小企鹅|已到货", "皮卡丘|已到货"), rows(recordTab(main, 3), 2));
        assertEquals(0, sent.getAdapter().getItemCount());
    }

    @Test
    public void trackingIsFetchedOncePerOrderNumber() {
        // A second shipped record, on machine 103 with its own order number; it is added last, so
        // it lists above the seeded one.
        addRecord(1101, 1, 103, 2, "YT9876543210");
        SaveCommand.addExpress("SF1234567890", null);
        SaveCommand.addExpress("YT9876543210", null);
        MainActivity main = main(true);
        RecyclerView sent = recordTab(main, 1);
        assertEquals(Arrays.asList("柯基|查看物流", "皮卡丘|查看物流"), rows(sent, 2));

        click(sent, "皮卡丘|查看物流");
        // The first look-up of an order number puts up a wait dialog before the express dialog.
        assertEquals("快递查询中，请稍后!", text(ShadowDialog.getLatestDialog(), R.id.mylib_wait_text));
        Dialog express = dialogWith(R.id.express_tv);
        express.findViewById(R.id.express_no_btn).performClick();
        click(sent, "皮卡丘|查看物流");
        // Reopening the same number puts up a new dialog with no wait dialog in between; it holds
        // the same four steps.
        Dialog cached = ShadowDialog.getLatestDialog();
        assertNotSame(express, cached);
        assertEquals("单号:SF1234567890", text(cached, R.id.express_tv));
        assertEquals(4, steps(cached).size());

        // A different order number is looked up on its own, with its own wait dialog.
        click(sent, "柯基|查看物流");
        assertEquals("快递查询中，请稍后!", text(ShadowDialog.getLatestDialog(), R.id.mylib_wait_text));
        Dialog other = dialogWith(R.id.express_tv);
        assertEquals("单号:YT9876543210", text(other, R.id.express_tv));
        assertEquals(Arrays.asList("2018-02-13 15:20:00 [深圳市] 已签收，签收人：本人", "2018-02-11 09:00:00 [广州市] 圆通速递已揽收"), steps(other));
    }

    /** The tracking steps the express dialog lists, each as "time status". */
    static List<String> steps(Dialog express) {
        // Laid out as in rows(); every step the adapter holds is read, so a dialog with no steps
        // gives an empty list.
        RecyclerView list = express.findViewById(R.id.express_re);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            steps.add(text(row, R.id.time) + " " + text(row, R.id.express_status));
        }
        return steps;
    }
}
