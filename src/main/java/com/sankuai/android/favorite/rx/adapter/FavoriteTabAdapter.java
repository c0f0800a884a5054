/*
 * Supplies three FavoriteFragment tabs, one per entry in tabTypes, and remembers each fragment it
 * creates so the activity can find the one on screen.
 */
package com.sankuai.android.favorite.rx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import com.sankuai.android.favorite.rx.fragment.FavoriteFragment;

public class FavoriteTabAdapter extends FragmentPagerAdapter {
    /**
     * Maps position to type: position 0 is type 1, and titles are keyed by type, so
     * getPageTitle(0) reads tabTitles.get(1), with an empty title for an unknown type.
     */
    public static final int[] tabTypes = new int[]{1, 2, 3};
    public static SparseArrayCompat<String> tabTitles;

    static {
        tabTitles = new SparseArrayCompat<String>();
        tabTitles.put(1, "商家");
        tabTitles.put(2, "团购");
        tabTitles.put(3, "内容");
    }

    private SparseArrayCompat<Fragment> fragments = new SparseArrayCompat<Fragment>();

    public FavoriteTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only when it holds no fragment for the position, so getFragment
        // returns null for a position until this runs.
        Fragment fragment = FavoriteFragment.newInstance(tabTypes[position]);
        fragments.put(position, fragment);
        return fragment;
    }

    public Fragment getFragment(int position) {
        return fragments.get(position, null);
    }

    @Override
    public int getCount() {
        return tabTypes.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(tabTypes[position], "");
    }
}
