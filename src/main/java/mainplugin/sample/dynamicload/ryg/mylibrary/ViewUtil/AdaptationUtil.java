/*
 * Turns display metrics from the context's resources into pixel sizes, for screen size and for dp
 * values.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕适配
 */
public class AdaptationUtil {

    /** 屏幕宽高（px） */
    public static Point getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** dp 转 px */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: at density
        // 1.5, 10dp gives 15.0+0.5 → 15 and 3dp gives 4.5+0.5 → 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
