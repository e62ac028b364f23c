package mainplugin.sample.dynamicload.ryg.mylibrary.control.PicBanner;

import android.support.v4.view.ViewPager;

/**
 * CarouselView 的设置
 */
public class CarouselBuilder {

    /** 模式；only 0 exists: plain paging, positions are the real pages (no endless loop) */
    int model;
    ViewPager.PageTransformer pageTransformer;

    public CarouselBuilder setMODEL(int model) {
        this.model = model;
        return this;
    }

    /** 翻页动画 */
    public CarouselBuilder setPageTransformer(ViewPager.PageTransformer pageTransformer) {
        this.pageTransformer = pageTransformer;
        return this;
    }
}
