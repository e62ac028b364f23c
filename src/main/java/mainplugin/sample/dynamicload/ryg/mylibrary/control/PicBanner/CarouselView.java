/*
 * A banner view that stacks a full-size ViewPager and a row of dots in a FrameLayout. The adapter
 * decides how many dots there are, and an internal page listener moves the highlight. The builder
 * supplies the page animation, and a caller's own page listener is added next to the internal one,
 * never in its place.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.control.PicBanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 轮播视图：a ViewPager filling the view and, at the bottom, one dot per page with the current
 * page's dot highlighted. Page positions are the adapter's own, 0..count-1.
 */
public class CarouselView extends FrameLayout {

    private final ViewPager viewPager;
    private final LinearLayout bottom;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // A generated unique id lets the pager be found and have its view state saved and
        // restored.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The 16dp margin lifts the dots off the bottom edge; the row is added after the pager, so
        // FrameLayout draws it on top.
        params.bottomMargin = dp(16);
        addView(bottom, params);
        // This listener is never removed, so the dots follow page changes even when
        // setOnPageChangeListener swaps the caller's listener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setCarouselBuilder(CarouselBuilder builder) {
        // Only the transformer is applied here; model is not read, and a null transformer clears
        // an earlier one.
        viewPager.setPageTransformer(true, builder.pageTransformer);
    }

    /** 设置页面，并按页数生成底部圆点 */
    public void setCarouselAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // The old dots are cleared first, so calling this again with another adapter leaves
        // exactly one dot per page.
        bottom.removeAllViews();
        // The number of dots is fixed by getCount() at this call; a later change in count does not
        // rebuild them.
        for (int i = 0; i < adapter.getCount(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.leftMargin = dp(4);
            params.rightMargin = dp(4);
            bottom.addView(dot, params);
        }
        // Highlights the current item straight away (0 for a new pager) without waiting for a page
        // change.
        selectDot(viewPager.getCurrentItem());
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** 翻页监听（替换之前设置的） */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Removing the previous listener keeps at most one caller listener registered alongside
        // the internal one.
        if (onPageChangeListener != null) {
            viewPager.removeOnPageChangeListener(onPageChangeListener);
        }
        onPageChangeListener = listener;
        viewPager.addOnPageChangeListener(listener);
    }

    /** 隐藏底部圆点 */
    public void hideBottom() {
        bottom.setVisibility(View.GONE);
    }

    /** 显示底部圆点 */
    public void displayBottom() {
        bottom.setVisibility(View.VISIBLE);
    }

    /**
     * Gives every dot a new oval drawable on each call: white at position and half-transparent
     * white (alpha 0x80) elsewhere. A position outside 0..count-1 leaves all dots dim.
     */
    private void selectDot(int position) {
        for (int i = 0; i < bottom.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            bottom.getChildAt(i).setBackground(dot);
        }
    }

    /**
     * Rounds like AdaptationUtil.dip2px: 8dp at density 2.0 gives 16.5 → 16.
     */
    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
