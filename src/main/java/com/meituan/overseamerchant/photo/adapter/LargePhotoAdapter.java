/*
 * Feeds a ViewPager one full-screen photo page per URL in the list given to the constructor; that
 * list is kept by reference, not copied.
 */
package com.meituan.overseamerchant.photo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.overseamerchant.photo.layout.LargePhotoPage;

import java.util.ArrayList;
import java.util.List;

public class LargePhotoAdapter extends PagerAdapter {

    private List<String> photoUrls = new ArrayList<>();

    public LargePhotoAdapter(List<String> urls) {
        super();
        photoUrls = urls;
    }

    @Override
    public int getCount() {
        return photoUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Builds a new page for every instantiation and returns the page view itself as the key
     * object, which is why isViewFromObject compares identity and destroyItem removes it directly.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LargePhotoPage page = new LargePhotoPage(container.getContext());
        page.showPhoto(photoUrls.get(position));
        page.setTag(position);
        container.addView(page);
        return page;
    }
}
