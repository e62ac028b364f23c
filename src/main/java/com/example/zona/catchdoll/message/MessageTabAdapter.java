package com.example.zona.catchdoll.message;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.zona.catchdoll.fragment.WawaFragment;

import java.util.List;

/**
 * The message tabs: page i is fragments[i], titled titles[i].
 */
public class MessageTabAdapter extends FragmentPagerAdapter {
    private List<WawaFragment> fragments;
    private List<String> titles;

    public MessageTabAdapter(FragmentManager fm, List<WawaFragment> fragments, List<String> titles) {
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
        return titles.get(position);
    }
}
