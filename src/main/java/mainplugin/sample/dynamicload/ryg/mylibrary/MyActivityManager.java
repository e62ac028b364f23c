package mainplugin.sample.dynamicload.ryg.mylibrary;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理：BaseActivity 与 FragmentActivity 在 onCreate 登记、onDestroy 注销，AppExit 关闭全部并结束进程。
 */
public class MyActivityManager {

    /**
     * Created eagerly, so getInstance needs no lock; the list itself is guarded by this object's
     * monitor.
     */
    private static final MyActivityManager instance = new MyActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 退出整个应用：finish every registered activity, then kill this process.
     */
    public void AppExit(Context context) {
        List<Activity> list;
        synchronized (this) {
            // The list is copied and emptied inside the lock and finished outside it, so later
            // removeActivity calls from onDestroy do not change the list being walked.
            list = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity activity : list) {
            activity.finish();
        }
        // Killing the process ends the app even if some activity has not yet finished closing.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
