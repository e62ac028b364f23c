/*
 * Shows a three-page swipeable guide of images and, once the last page is selected, reveals a
 * button that opens the login screen. init builds three PinchImageView pages (maxScale 3, isOpen
 * false), loads a drawable into each through Glide with center crop, and hands the list to a
 * WelcomeAdapter that the CarouselView pages through with a depth transition. The page-change
 * listener toggles the enter button and the carousel's bottom area. onDestroy drops the view
 * references and clears Glide's memory cache.
 */
package com.example.zona.catchdoll.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.welcomeBanner.WelcomeAdapter;
import com.youth.banner.transformer.DepthPageTransformer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;
import mainplugin.sample.dynamicload.ryg.mylibrary.control.Image.PinchImageView;
import mainplugin.sample.dynamicload.ryg.mylibrary.control.PicBanner.CarouselBuilder;
import mainplugin.sample.dynamicload.ryg.mylibrary.control.PicBanner.CarouselView;

/**
 * @ClassName: WelcomeGuideActivity
 * @Description:引导界面 activity
 */
@ViewInjectLayout(R.layout.activity_welcom)
public class WelcomeGuideActivity extends WelcomeBaseActivity {
    /**
     * Only this weak reference keeps the page list as a field. get() is called right after
     * construction, while the local list is still strongly held, so the adapter receives the list
     * itself.
     */
    private WeakReference<List<View>> listWeakReference;
    private WelcomeAdapter myPagerAdapter;
    private Button mComeIn;
    private CarouselView mViewPager;
    private PinchImageView firstPage, secondPage, thirdPage;

    @Override
    public void initView() {
        mComeIn = $(R.id.btn_welcome_guide);
        mViewPager = $(R.id.welcome_viewPager);
    }

    @Override
    public void init() {
        List<View> list = new ArrayList<>();
        firstPage = new PinchImageView(this);
        firstPage.maxScale = 3;
        firstPage.isOpen = false;

        // The URI is the app's drawable path with the numeric resource id appended. centerCrop
        // scales the image to fill the view and crops whatever overflows.
        Glide.with(context).load("android.resource://com.example.zona.catchdoll/drawable/" + R.drawable.guide_01).centerCrop().into(firstPage);
        list.add(firstPage);
        secondPage = new PinchImageView(this);
        secondPage.maxScale = 3;
        secondPage.isOpen = false;

        Glide.with(context).load("android.resource://com.example.zona.catchdoll/drawable/" + R.drawable.guide_02).centerCrop().into(secondPage);
        list.add(secondPage);
        thirdPage = new PinchImageView(this);
        thirdPage.maxScale = 3;
        thirdPage.isOpen = false;
        Glide.with(context).load("android.resource://com.example.zona.catchdoll/drawable/" + R.drawable.guide_03).centerCrop().into(thirdPage);
        list.add(thirdPage);

        // The local list is still in scope here, so the reference cannot be cleared before get()
        // on the next line.
        listWeakReference = new WeakReference<>(list);
        myPagerAdapter = new WelcomeAdapter(listWeakReference.get());
        CarouselBuilder builder = new CarouselBuilder().setMODEL(0)
                .setPageTransformer(new DepthPageTransformer());
        mViewPager.setCarouselBuilder(builder);
        mViewPager.setCarouselAdapter(myPagerAdapter);
        // With three pages, a limit of 3 keeps every page attached, so swiping back to an earlier
        // page does not rebuild it.
        mViewPager.getViewPager().setOffscreenPageLimit(3);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The list holds three views at indices 0 to 2, so 2 is the last page. Adding or
                // removing a guide page means changing this index.
                if (position == 2) {
                    mComeIn.setVisibility(View.VISIBLE);
                    mViewPager.hideBottom();
                } else {
                    // Any earlier page hides the enter button again and restores the bottom area,
                    // so swiping back from the last page undoes the change above.
                    mComeIn.setVisibility(View.GONE);
                    mViewPager.displayBottom();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_welcome_guide:
                // finish() removes the guide from the back stack, so pressing back on the login
                // screen does not return here.
                startActivity(new Intent(this, WechatLoginActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void initWidget() {
        // Only the enter button gets this listener, and widgetClick reacts only to its id.
        mComeIn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mComeIn = null;
        mViewPager = null;
        myPagerAdapter = null;
        firstPage = null;
        secondPage = null;
        thirdPage = null;
        // clearMemory empties Glide's in-memory image cache. The gc call only requests a
        // collection and does not force one.
        Glide.get(context).clearMemory();
        Runtime.getRuntime().gc();
    }
}
