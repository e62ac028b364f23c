/*
 * Pairs a list of fragments with an array of titles for a ViewPager with tabs. The number of pages
 * comes from the fragments, and each tab's text comes from the title at the same index.
 */
package com.example.zona.catchdoll.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The catch-record tabs: page i is fragments[i], titled titles[i] (TabLayout takes its tab text
 * from getPageTitle).
 */
public class TabResultFragmentAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> fragments;
    private String[] titles;

    public TabResultFragmentAdapter(List<? extends Fragment> fragments, String[] titles, FragmentManager fm, Context context) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as fragments. If it is shorter, this throws
        // ArrayIndexOutOfBoundsException for the extra pages.
        return titles[position];
    }
}
