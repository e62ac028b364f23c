/*
 * Feeds a ViewPager from a list of WawaFragment instances held by reference. The pager asks
 * getCount for the number of pages and getItem for each page it builds.
 */
package com.example.zona.catchdoll.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.zona.catchdoll.fragment.WawaFragment;

import java.util.List;

/**
 * Pages of a ViewPager, one per fragment of the list, in list order.
 */
public class MainAdapter extends FragmentPagerAdapter {
    private List<WawaFragment> list;

    public MainAdapter(List<WawaFragment> list, FragmentManager fm, Context context) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no stored fragment for the position. It
        // returns the list's own instance, so valid positions run from 0 to size - 1.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
