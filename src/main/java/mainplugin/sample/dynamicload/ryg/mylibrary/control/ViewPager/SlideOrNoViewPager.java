/*
 * ViewPager whose swiping is off by default. Both touch methods return false until
 * setCanScroll(true), so drags are neither intercepted nor handled, and pages change only through
 * code.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.control.ViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlideOrNoViewPager extends ViewPager {
    /**
     * Starts false, so a new pager ignores swipes until enabled.
     */
    private boolean isCanScroll = false;

    public SlideOrNoViewPager(Context context) {
        super(context);
    }

    public SlideOrNoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isCanScroll){
            return super.onTouchEvent(ev);
        }
            return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false also lets child views keep touch events instead of the pager claiming
        // them.
        if(isCanScroll){
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Page changes from code always animate, whether swiping is enabled or not.
        super.setCurrentItem(item, true);
    }

    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }




}
