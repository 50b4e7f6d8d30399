/*
 * Feeds a ViewPager and its tab strip from two lists: the fragment at an index is the page, and
 * the string at the same index is its title.
 */
package com.example.sdtz.smapull.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of fragments with a tab title each, paired by index. A state adapter, so a new adapter
 * over new fragments (the channel list rebuilt after editing) shows the new ones.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    /**
     * The count comes from fragments only, so this list needs at least as many entries or a tab
     * asking for a missing title throws.
     */
    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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
