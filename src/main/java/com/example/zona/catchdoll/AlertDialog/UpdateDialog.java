package com.example.zona.catchdoll.AlertDialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.zona.catchdoll.R;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;

/**
 * The "new version" dialog: a question, the changelog and two buttons. It is AlertDialogWait's
 * current dialog, so the listener closes it with AlertDialogWait.dismiss(). It cannot be cancelled
 * from outside, so one of the two callbacks always runs.
 */
public class UpdateDialog {

    /**
     * @param content  the changelog
     * @param title    the question shown above it
     * @param listener onClick = update, onDismiss = not now
     */
    public static void showUpdate(Context context, String content, String title, final AlertDialogWait.onClick listener) {
        Window window = AlertDialogWait.CustomDialog(context, R.layout.update_dialog, 0.8, 0.5, false);
        TextView update_title = (TextView) window.findViewById(R.id.update_title);
        TextView update_content = (TextView) window.findViewById(R.id.update_content);
        Button update_ok_btn = (Button) window.findViewById(R.id.update_ok_btn);
        Button update_cancel_btn = (Button) window.findViewById(R.id.update_cancel_btn);
        update_title.setText(title);
        update_content.setText(content);
        update_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        update_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDismiss(v);
            }
        });
    }
}
