/*
 * Shows the daily sign-in dialog from the saved sign configuration and works out when the next day
 * begins. signDialogCreate parses the stored reward list and wraps the reward streak into a
 * position within it. It writes each slot's gold amount on its button, shows the streak count and
 * highlights the slots already reached. The isSign flag picks between a fixed "已签到" label and a
 * button that closes the dialog with a toast. timeStatistics stands apart and turns a millisecond
 * time into the start of the following local day.
 */
package com.example.zona.catchdoll.sign;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.sign.SignConfigContentCommand;
import com.example.zona.catchdoll.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;

public class SignDialogCreate {
    /**
     * isSign says whether today's sign-in is already done; it only changes the label and behaviour
     * of my_sign.
     */
    public static void signDialogCreate(final Context context,boolean isSign) {
        // The reward list is kept as a JSON string inside the sign config and is parsed again on
        // every call.
        List<SignConfigContentCommand> signConfigContentCommands = JsonUtils.toArrayObject(SaveCommand.getSignAllCommand()
        .getSignConfigCommand().getSignContent(),SignConfigContentCommand.class);
        // The streak wraps by the number of configured days. With 7 entries, 9 days gives 2 and 7
        // days gives 7; no streak gives 0. An empty list divides by zero.
        int  signDay = (SaveCommand.getSignAllCommand().getSignCommand().getRewardSignDay() - 1)%signConfigContentCommands.size() + 1;
        Window window = AlertDialogWait.CustomDialog(context, com.example.zona.catchdoll.R.layout.sign_layout, 1.0, 0.7, true);
        Button sign_1 = (Button) window.findViewById(com.example.zona.catchdoll.R.id.sign_1);
        Button sign_2 = (Button) window.findViewById(com.example.zona.catchdoll.R.id.sign_2);
        Button sign_3 = (Button) window.findViewById(com.example.zona.catchdoll.R.id.sign_3);
        Button sign_4 = (Button) window.findViewById(com.example.zona.catchdoll.R.id.sign_4);
        Button sign_5 = (Button) window.findViewById(com.example.zona.catchdoll.R.id.sign_5);
        Button sign_6 = (Button) window.findViewById(com.example.zona.catchdoll.R.id.sign_6);
        Button sign_7 = (Button) window.findViewById(com.example.zona.catchdoll.R.id.sign_7);
        // The list needs at least seven entries: get throws for a shorter list, and these checks
        // only skip null entries, leaving that button's text as laid out.
        if(signConfigContentCommands.get(0)!= null) {
            sign_1.setText("" + signConfigContentCommands.get(0).getGold());
        }
        if(signConfigContentCommands.get(1)!= null) {
            sign_2.setText("" + signConfigContentCommands.get(1).getGold());
        }
        if(signConfigContentCommands.get(2)!= null) {
            sign_3.setText("" + signConfigContentCommands.get(2).getGold());
        }
        if(signConfigContentCommands.get(3)!= null) {
            sign_4.setText("" + signConfigContentCommands.get(3).getGold());
        }
        if(signConfigContentCommands.get(4)!= null) {
            sign_5.setText("" + signConfigContentCommands.get(4).getGold());
        }
        if(signConfigContentCommands.get(5)!= null) {
            sign_6.setText("" + signConfigContentCommands.get(5).getGold());
        }
        if(signConfigContentCommands.get(6)!= null) {
            sign_7.setText("" + signConfigContentCommands.get(6).getGold());
        }
        TextView sign_tv = (TextView) window.findViewById(com.example.zona.catchdoll.R.id.sign_tv);
        Button my_sign = (Button) window.findViewById(com.example.zona.catchdoll.R.id.my_sign);
        // Shows signDay, the wrapped value, not the raw getRewardSignDay count.
        sign_tv.setText("已连续签到" + signDay + "天");
        Button sign_close = (Button) window.findViewById(com.example.zona.catchdoll.R.id.sign_close);
        sign_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogWait.dismiss();
            }
        });
        if(isSign) {
            // Already signed: only the label changes and no listener is set, so clicks do nothing.
            my_sign.setText("已签到");
        }else {
            my_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses and shows a toast only; nothing in this method records the sign-in
                    // or changes the streak.
                    AlertDialogWait.dismiss();
                    ToastUtil.showToast(context,"签到成功");
                }
            });
        }
        // Highlights the first signDay slots. With a 7-entry list, signDay is 0 to 7. Zero or
        // other values leave the default backgrounds.
        switch (signDay){
            case 1:
                sign_1.setBackgroundResource(R.mipmap.sign_1);
                break;
            case 2:
                sign_1.setBackgroundResource(R.mipmap.sign_1);
                sign_2.setBackgroundResource(R.mipmap.sign_2);
                break;
            case 3:
                sign_1.setBackgroundResource(R.mipmap.sign_1);
                sign_2.setBackgroundResource(R.mipmap.sign_2);
                sign_3.setBackgroundResource(R.mipmap.sign_3);
                break;
            case 4:
                sign_1.setBackgroundResource(R.mipmap.sign_1);
                sign_2.setBackgroundResource(R.mipmap.sign_2);
                sign_3.setBackgroundResource(R.mipmap.sign_3);
                sign_4.setBackgroundResource(R.mipmap.sign_4);
                break;
            case 5:
                sign_1.setBackgroundResource(R.mipmap.sign_1);
                sign_2.setBackgroundResource(R.mipmap.sign_2);
                sign_3.setBackgroundResource(R.mipmap.sign_3);
                sign_4.setBackgroundResource(R.mipmap.sign_4);
                sign_5.setBackgroundResource(R.mipmap.sign_5);
                break;
            case 6:
                sign_1.setBackgroundResource(R.mipmap.sign_1);
                sign_2.setBackgroundResource(R.mipmap.sign_2);
                sign_3.setBackgroundResource(R.mipmap.sign_3);
                sign_4.setBackgroundResource(R.mipmap.sign_4);
                sign_5.setBackgroundResource(R.mipmap.sign_5);
                sign_6.setBackgroundResource(R.mipmap.sign_6);
                break;
            case 7:
                sign_1.setBackgroundResource(R.mipmap.sign_1);
                sign_2.setBackgroundResource(R.mipmap.sign_2);
                sign_3.setBackgroundResource(R.mipmap.sign_3);
                sign_4.setBackgroundResource(R.mipmap.sign_4);
                sign_5.setBackgroundResource(R.mipmap.sign_5);
                sign_6.setBackgroundResource(R.mipmap.sign_6);
                sign_7.setBackgroundResource(R.mipmap.sign_7);
                break;
        }

    }

    /**
     * finalSign is a time in epoch milliseconds, and the result is one too.
     */
    public static long timeStatistics(long finalSign){
        long nextDayStart = 0;
        // The pattern keeps only the date, in the device's default time zone, so formatting and
        // parsing back drops the time of day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        try {
            // DateFormat.format takes the long boxed as a Number and reads it as epoch
            // milliseconds.
            String date = formatter.format(finalSign);
            Date dayStart = formatter.parse(date);
            // Adds 86,400,000 ms, 24 hours, to local midnight; a finalSign at 15:30 becomes 00:00
            // the same day, then 00:00 of the next day.
            nextDayStart = dayStart.getTime() + 86400000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns 0 when parsing failed.
        return nextDayStart;
    }
}
