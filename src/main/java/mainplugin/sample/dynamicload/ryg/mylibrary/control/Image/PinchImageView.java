package mainplugin.sample.dynamicload.ryg.mylibrary.control.Image;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片
 * While isOpen is true a pinch scales the view between 1 and maxScale times; while it is false
 * touches are left to the parent (e.g. a ViewPager can swipe).
 */
public class PinchImageView extends ImageView {

    /** 最大放大倍数 */
    public int maxScale = 3;
    /** 是否开启双指缩放 */
    public boolean isOpen = true;

    private final ScaleGestureDetector scaleGestureDetector;

    public PinchImageView(Context context) {
        super(context);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(maxScale, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isOpen) {
            return super.onTouchEvent(event);
        }
        scaleGestureDetector.onTouchEvent(event);
        return true;
    }
}
