// Stand-in for the youth banner library: the click listener Banner calls with the clicked page's position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
