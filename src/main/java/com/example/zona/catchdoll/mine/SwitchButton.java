/*
 * Keeps one state field that both taps and direct calls change, and draws the track and knob from
 * it. performClick changes the state before any listener is notified, so listeners reading
 * getCurrentStatus see the new value. openButton and closeButton only redraw.
 */
package com.example.zona.catchdoll.mine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob, green and knob right when on. A tap
 * toggles it and then tells the OnSwitchListener; openButton/closeButton set it quietly.
 */
public class SwitchButton extends View {

    private static final int STATUS_OFF = 0;
    private static final int STATUS_ON = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final float density;
    private int currentStatus = STATUS_OFF;
    private OnSwitchListener onSwitchListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Makes the view clickable, so a tap reaches performClick.
        setClickable(true);
    }

    public void openButton() {
        currentStatus = STATUS_ON;
        invalidate();
    }

    public void closeButton() {
        currentStatus = STATUS_OFF;
        invalidate();
    }

    /**
     * 1 when on, 0 when off.
     */
    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so a plain click listener and the switch
        // listener both see the new state.
        currentStatus = currentStatus == STATUS_ON ? STATUS_OFF : STATUS_ON;
        invalidate();
        boolean handled = super.performClick();
        // No argument is passed. The listener must call getCurrentStatus to learn the state.
        if (onSwitchListener != null) {
            onSwitchListener.onSwitchChange();
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 50dp by 30dp unless the parent sets a size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // The height is capped at w / 1.5, so the track is always at least 1.5 times as wide as it
        // is tall. Example with no padding, 150 by 120: h = min(120, 100) = 100 and top = 10, so
        // the track is centered vertically.
        float h = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), w / 1.5f);
        float left = getPaddingLeft();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2f;
        float r = h / 2f;
        boolean on = currentStatus == STATUS_ON;

        track.set(left, top, left + w, top + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(on ? Color.parseColor("#4CD964") : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(track, r, r, paint);

        // The knob sits 2dp inside the track. With r = 50, the knob's center is at x = 50 when off
        // and x = 100 when on.
        float knobR = r - 2 * density;
        float cx = on ? left + w - r : left + r;
        float cy = top + r;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, knobR, paint);
        // A thin grey outline is drawn over the white fill so the knob stays visible against the
        // light off color.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density / 2f);
        paint.setColor(Color.parseColor("#BDBDBD"));
        canvas.drawCircle(cx, cy, knobR, paint);
    }
}
