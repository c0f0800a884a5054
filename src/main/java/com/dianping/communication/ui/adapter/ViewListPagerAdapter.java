package com.dianping.communication.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewListPagerAdapter extends PagerAdapter {
    private ArrayList<View> views;

    @Override // android.support.v4.view.PagerAdapter
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself, so an identity check matches a page to its
        // view.
        return view == obj;
    }

    public ViewListPagerAdapter(ArrayList<View> arrayList) {
        this.views = arrayList;
    }

    @Override // android.support.v4.view.PagerAdapter
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        // The view stays in the list, so it can be added again later.
        viewGroup.removeView(this.views.get(i));
    }

    @Override // android.support.v4.view.PagerAdapter
    public int getCount() {
        return this.views.size();
    }

    @Override // android.support.v4.view.PagerAdapter
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // A view can have only one parent, so each list entry must be a distinct view that is not
        // attached elsewhere.
        viewGroup.addView(this.views.get(i));
        return this.views.get(i);
    }
}
