/*
 * Shows short toasts; both overloads end in the String version, so there is one place where a
 * toast is built.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** 显示数字本身（不是资源 id） */
    public static void showToast(Context context, int number) {
        // String.valueOf makes 42 show as "42"; passing the int to Toast.makeText would treat it
        // as a string resource id.
        showToast(context, String.valueOf(number));
    }
}
