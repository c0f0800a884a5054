/*
 * Feeds a ViewPager with one full-screen photo page per image path, building each page on demand
 * and removing it when the pager discards it.
 */
package com.meituan.overseamerchant.photo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.overseamerchant.photo.layout.PhotoPageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private List<String> photoPaths = new ArrayList<>();

    public PhotoPagerAdapter(List<String> paths){
        // Keeps the caller's list itself, not a copy, so later changes to that list show up in
        // getCount; a null list would make getCount throw.
        this.photoPaths = paths;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return photoPaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoPageView pageView = new PhotoPageView(container.getContext());
        pageView.bindImage(photoPaths.get(position));
        pageView.setTag(position);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view returned by instantiateItem is its own key object, so an identity
        // comparison is enough.
        return view == object;
    }
}
