/*
 * Serves a fixed array of fragments to a ViewPager position by position, and the entry at the same
 * position of a parallel titles array as each page's title.
 */
package com.alsavo.helper.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 固定的一组Fragment，标题给TabLayout.setupWithViewPager使用
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private final Fragment[] mFragments;
    private final String[] mTitles;

    /**
     * Both arrays are kept as passed; titles needs at least as many entries as fragments, or
     * getPageTitle throws ArrayIndexOutOfBoundsException for the higher positions.
     */
    public FragmentPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
