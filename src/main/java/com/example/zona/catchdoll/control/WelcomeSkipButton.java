package com.example.zona.catchdoll.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button with a countdown run on the UI thread. startTimerTask (re)starts it: changeTime gets
 * the whole seconds left at once and after every tick, onFinish comes when the time is up.
 * Defaults: a 1 s tick and 3 s in all. Without a listener the countdown still runs, silently.
 */
public class WelcomeSkipButton extends AppCompatButton {

    public interface OnchangeTimerTask {
        void changeTime(int time);

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnchangeTimerTask onchangeTimerTask;
    private long interval = 1000;
    private long pauseTime = 3000;
    private long remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining -= interval;
            if (remaining > 0) {
                notifyTime();
                handler.postDelayed(this, interval);
            } else if (onchangeTimerTask != null) {
                onchangeTimerTask.onFinish();
            }
        }
    };

    public WelcomeSkipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnchangeTimerTask(OnchangeTimerTask onchangeTimerTask) {
        this.onchangeTimerTask = onchangeTimerTask;
    }

    /**
     * Tick length in milliseconds.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Whole countdown in milliseconds.
     */
    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }

    public void startTimerTask() {
        stop();
        remaining = pauseTime;
        notifyTime();
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void notifyTime() {
        if (onchangeTimerTask != null) {
            onchangeTimerTask.changeTime((int) ((remaining + 999) / 1000));
        }
    }
}
