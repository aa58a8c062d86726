/*
 * Feeds a fixed list of fragments and matching titles to a ViewPager; position n shows fragment n
 * with title n.
 */
package com.selvario.lzsy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页分页
 */
public class ViewPageAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;
    private final String[] mTitles;

    public ViewPageAdapter(List<Fragment> fragments, FragmentManager fm, String[] titles) {
        super(fm);
        mFragments = fragments;
        // titles needs at least as many entries as fragments, or getPageTitle throws for the extra
        // positions.
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragments alone.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
