/*
 * Keeps at most one dialog of this class open. Every dialog is built by create and shown through
 * showDialog, which records it as the current dialog before closing the previous one. The static
 * field dialog is the state shared by show, dismiss and the listeners. Each path that clears it
 * first checks that it still points to its own dialog, so a late dismissal of an old dialog cannot
 * drop a newer one.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.zona.catchdoll.R;

/**
 * 弹窗工具
 * One dialog at a time: each show* call closes the previous one and becomes the current dialog,
 * which dismiss() closes. Callbacks do not close their dialog; callers call dismiss() themselves.
 * The show* methods run on the UI thread; dismiss() may be called from any thread.
 */
public class AlertDialogWait {

    /** 当前弹窗 */
    private static volatile Dialog dialog;

    /**
     * Bound to the main looper, so dismiss can hand the closing of a dialog to the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 选择弹窗回调：确定 onClick，取消 onDismiss */
    public interface onClick {
        void onClick(View v);

        void onDismiss(View v);
    }

    /** 提示弹窗回调：确定 */
    public interface onClickPrompt {
        void onClick(View v);
    }

    /** 等待弹窗的文字 */
    public static class Progress {
        /**
         * setProgress changes this view in place, so the text updates without reopening the
         * dialog; like any view change it runs on the UI thread.
         */
        private final TextView textView;

        Progress(TextView textView) {
            this.textView = textView;
        }

        public void setProgress(String text) {
            textView.setText(text);
        }
    }

    /**
     * 等待弹窗（不可取消）
     */
    public static Progress showWait(Context context, String msg) {
        Dialog d = create(context, R.layout.mylib_dialog_wait, false);
        TextView text = (TextView) d.findViewById(R.id.mylib_wait_text);
        text.setText(msg);
        showDialog(d);
        return new Progress(text);
    }

    /** Shows the current dialog again if it is hidden. */
    public static void show() {
        // The volatile field is read once, so the null check and the show act on the same dialog
        // even if another thread clears the field in between.
        Dialog d = dialog;
        if (d != null && !d.isShowing()) {
            d.show();
        }
    }

    /** Closes the current dialog, if any; from a worker thread the closing is posted to the UI thread. */
    public static void dismiss() {
        final Dialog d = dialog;
        if (d == null) {
            return;
        }
        // The field is cleared before the close is posted, so a show* call that runs first
        // installs its dialog untouched, and only d is closed later.
        dialog = null;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissNow(d);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissNow(d);
                }
            });
        }
    }

    /**
     * 提示弹窗：message 为内容，title 为标题，确定按钮调用 onClickPrompt
     */
    public static void showPrompt(Context context, String message, String title, final onClickPrompt onClickPrompt) {
        final Dialog d = create(context, R.layout.mylib_dialog_prompt, false);
        ((TextView) d.findViewById(R.id.mylib_title)).setText(title);
        ((TextView) d.findViewById(R.id.mylib_message)).setText(message);
        d.findViewById(R.id.mylib_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a callback the dialog stays open; without one, OK closes this dialog and
                // clears the field only if it is still current.
                if (onClickPrompt != null) {
                    onClickPrompt.onClick(v);
                } else {
                    // 无回调时确定按钮只关闭本弹窗
                    if (dialog == d) {
                        dialog = null;
                    }
                    dismissNow(d);
                }
            }
        });
        showDialog(d);
        // Sized after showing: 0.8 of the screen width, e.g. 864 px on a 1080 px wide screen, and
        // as tall as its content.
        d.getWindow().setLayout(width(context, 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /** 提示弹窗，确定按钮关闭弹窗 */
    public static void showPrompt(Context context, String message, String title) {
        showPrompt(context, message, title, null);
    }

    /**
     * 选择弹窗：message 为内容，title 为标题
     */
    public static void showChoice(Context context, String message, String title, final onClick onClick) {
        // onClick must be non-null; neither button closes the dialog, so each callback decides
        // whether to call dismiss().
        Dialog d = create(context, R.layout.mylib_dialog_choice, false);
        ((TextView) d.findViewById(R.id.mylib_title)).setText(title);
        ((TextView) d.findViewById(R.id.mylib_message)).setText(message);
        d.findViewById(R.id.mylib_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onClick(v);
            }
        });
        d.findViewById(R.id.mylib_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onDismiss(v);
            }
        });
        showDialog(d);
        d.getWindow().setLayout(width(context, 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 自定义弹窗：layout 为全部内容，宽高为屏幕的 width、height 倍，cancelable 为可否取消。
     * 弹窗显示后返回其 Window，用来查找控件。
     */
    public static Window CustomDialog(Context context, int layout, double width, double height, boolean cancelable) {
        Dialog d = create(context, layout, cancelable);
        showDialog(d);
        Window window = d.getWindow();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Both sizes are screen fractions cast down, e.g. a height of 0.5 on a 1920 px tall screen
        // gives 960 px.
        window.setLayout(width(context, width), (int) (dm.heightPixels * height));
        return window;
    }

    private static Dialog create(Context context, int layout, boolean cancelable) {
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(layout);
        // A non-cancelable dialog ignores the back key and outside touches, so only a button or
        // dismiss() closes it.
        d.setCancelable(cancelable);
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (dialog == d) {
                    dialog = null;
                }
            }
        });
        return d;
    }

    private static void showDialog(Dialog d) {
        // The new dialog is recorded before the old one closes, so the old one's dismiss listener
        // finds a different current dialog and leaves it in place.
        Dialog old = dialog;
        dialog = d;
        if (old != null) {
            dismissNow(old);
        }
        d.show();
    }

    private static void dismissNow(Dialog d) {
        try {
            // Only a showing dialog is dismissed, so closing twice, or closing a dialog never
            // shown, does nothing.
            if (d.isShowing()) {
                d.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // 所属界面已关闭，窗口已不在
        }
    }

    /**
     * Truncates toward zero, e.g. 1080 × 0.8 = 864.
     */
    private static int width(Context context, double fraction) {
        return (int) (context.getResources().getDisplayMetrics().widthPixels * fraction);
    }
}
