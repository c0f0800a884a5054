package com.sankuai.android.favorite.rx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.j;
import android.support.v4.app.m;
import android.support.v4.util.o;

import com.sankuai.android.favorite.rx.fragment.FavoriteFragment;

/**
 * Three fixed tabs; a position indexes tabTypes, and that type picks both the fragment and the
 * title.
 */
public class FavoriteTabAdapter extends m {
    public static final int[] tabTypes = new int[]{1, 2, 3};
    public static o<String> tabTitles;

    static {
        tabTitles = new o<String>();
        tabTitles.k(1, "商家");
        tabTitles.k(2, "团购");
        tabTitles.k(3, "内容");
    }

    private o<Fragment> fragments = new o<Fragment>();

    public FavoriteTabAdapter(j fm) {
        super(fm);
    }

    @Override
    public Fragment a(int position) {
        Fragment fragment = FavoriteFragment.newInstance(tabTypes[position]);
        // Only fragments built here are recorded, so getFragment knows nothing of pages not yet
        // created.
        fragments.k(position, fragment);
        return fragment;
    }

    public Fragment getFragment(int position) {
        return fragments.g(position, null);
    }

    @Override
    public int getCount() {
        return tabTypes.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are keyed by tab type, not by position.
        return tabTitles.g(tabTypes[position], "");
    }
}
