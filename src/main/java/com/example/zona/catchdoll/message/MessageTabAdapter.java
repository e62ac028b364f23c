/*
 * Builds the message tabs with the shared tab adapter, taking the titles as a list.
 */
package com.example.zona.catchdoll.message;

import android.support.v4.app.FragmentManager;

import com.example.zona.catchdoll.adapter.TabResultFragmentAdapter;
import com.example.zona.catchdoll.fragment.WawaFragment;

import java.util.List;

/**
 * The message tabs: page i is fragments[i], titled titles[i].
 */
public class MessageTabAdapter extends TabResultFragmentAdapter {

    public MessageTabAdapter(FragmentManager fm, List<WawaFragment> fragments, List<String> titles) {
        // toArray copies the titles in list order, so later changes to the list do not reach the
        // tabs.
        super(fragments, titles.toArray(new String[0]), fm, null);
    }
}
