/*
 * Draws 27 labels in equal vertical slices and maps the touch's Y coordinate to a slice. The
 * selected index is the state shared by touch handling and drawing: a touch sets it, which
 * highlights that label and fires the listener, and lifting or cancelling the touch clears it.
 */
package com.example.zona.catchdoll.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical index bar: an arrow at the top (back to the start of the list) followed by A to Z.
 * Touching or sliding over an item reports it once to the listener.
 */
public class LetterView extends View {

    private static final String ARROW = "↑";
    private static final String[] ITEMS = {ARROW, "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface CharacterClickListener {
        void clickCharacter(String character);

        void clickArrow();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    private CharacterClickListener characterListener;
    /**
     * -1 means nothing is highlighted. Otherwise it is the ITEMS index under the finger.
     */
    private int selected = -1;

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 12dp is the largest the text may get. Short views shrink the text further in onDraw.
        maxTextSize = 12 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCharacterListener(CharacterClickListener characterListener) {
        this.characterListener = characterListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width defaults to 24dp unless the parent fixes it. The height is whatever the parent
        // gives.
        int defaultWidth = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a height of 540px gives 27 slices of 20px each. The text size is min(12dp,
        // 16px), and each baseline is moved down by half the glyph height so the text is centered
        // in its slice.
        float itemHeight = (float) getHeight() / ITEMS.length;
        paint.setTextSize(Math.min(maxTextSize, itemHeight * 0.8f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float centerX = getWidth() / 2f;
        for (int i = 0; i < ITEMS.length; i++) {
            paint.setColor(i == selected ? Color.parseColor("#fd84d0fb") : Color.DKGRAY);
            paint.setFakeBoldText(i == selected);
            float baseline = itemHeight * i + itemHeight / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(ITEMS[i], centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: y = 110 on a 540px view gives 110 / 540 * 27 = 5.5, so index 5, which
                // is "E". The clamp keeps a finger dragged above or below the view on the arrow or
                // on Z.
                int index = (int) (event.getY() / getHeight() * ITEMS.length);
                index = Math.max(0, Math.min(ITEMS.length - 1, index));
                // Reports only when the index changes, so sliding within one slice fires the
                // listener once.
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (characterListener != null) {
                        if (index == 0) {
                            characterListener.clickArrow();
                        } else {
                            characterListener.clickCharacter(ITEMS[index]);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // performClick is called so accessibility services see the tap. The code then
                // falls through to clear the highlight, the same as a cancel.
                performClick();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                invalidate();
                return true;
        }
        // Other actions, such as extra pointers, go to the default View handling.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
