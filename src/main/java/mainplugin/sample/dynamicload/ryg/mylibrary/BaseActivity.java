package mainplugin.sample.dynamicload.ryg.mylibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Activity 基类
 * onCreate sets the layout named by @ViewInjectLayout, then runs initView(), init() and
 * initWidget() in that order. Clicks on views given this as listener go to
 * widgetClick.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    /** The activity itself, set before any hook runs. */
    protected Context context;

    /**
     * Lives on the main looper and hands each message's data to bundleReturn. A direct
     * handleMessage call from another thread is re-sent to the main looper first.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                sendMessage(Message.obtain(msg));
                return;
            }
            bundleReturn(msg.getData());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        MyActivityManager.getInstance().addActivity(this);
        ViewInjectLayout layout = getClass().getAnnotation(ViewInjectLayout.class);
        if (layout != null) {
            setContentView(layout.value());
        }
        initView();
        init();
        initWidget();
    }

    @Override
    protected void onDestroy() {
        MyActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /** 跳转（不关闭当前界面） */
    public void activityTo(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** 跳转，bundle 作为 Intent 的 extras */
    public void activityTo(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /** A fresh message of handler, for handler.sendMessage. */
    public Message getHandlerMessage() {
        return handler.obtainMessage();
    }

    /** Receives, on the main thread, the data of each message sent to handler. */
    public void bundleReturn(Bundle bundle) {
    }

    public abstract void widgetClick(View v);

    public abstract void initView();

    public abstract void init();

    public abstract void initWidget();
}
