/*
 * Supplies a ViewPager with pages from a fragment list fixed at construction. FragmentPagerAdapter
 * asks getCount for the number of pages and getItem for the fragment at each position.
 */
package com.dianping.communication.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(List<Fragment> fragments, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override // android.support.v4.app.FragmentPagerAdapter
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override // android.support.v4.app.FragmentPagerAdapter
    public int getCount() {
        // A null or empty list gives zero pages, so the pager never asks getItem for a position.
        if (this.fragments == null || this.fragments.isEmpty()) {
            return 0;
        }
        return this.fragments.size();
    }
}
