package mainplugin.sample.dynamicload.ryg.mylibrary.Suspension;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * 悬浮窗：an application window (TYPE_APPLICATION) over the activity, added through the
 * activity's WindowManager, which gives it the activity's token. Use: createWindow, setView,
 * optionally setSetParams, then PopupWindow; hidePopupWindow removes it.
 */
public class SuspensionWindow {

    /** Last changes to the window's parameters, made just before the window is added. */
    public interface SetParams {
        void setParams(WindowManager.LayoutParams params);
    }

    private final Context context;
    private final WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private View view;
    private SetParams setParams;
    private boolean showing;

    /** context 为 Activity */
    public SuspensionWindow(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** 位置 (x, y)（左上角为原点）与宽高 */
    public void createWindow(int x, int y, int width, int height) {
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION);
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = x;
        params.y = y;
        params.width = width;
        params.height = height;
    }

    /** 悬浮窗内容，返回其根视图 */
    public View setView(int layout) {
        view = LayoutInflater.from(context).inflate(layout, null);
        return view;
    }

    public void setSetParams(SetParams setParams) {
        this.setParams = setParams;
    }

    /** 显示 */
    public void PopupWindow() {
        if (showing) {
            return;
        }
        if (setParams != null) {
            setParams.setParams(params);
        }
        windowManager.addView(view, params);
        showing = true;
    }

    /** 关闭（已关闭时不做事） */
    public void hidePopupWindow() {
        if (!showing) {
            return;
        }
        showing = false;
        windowManager.removeView(view);
    }
}
