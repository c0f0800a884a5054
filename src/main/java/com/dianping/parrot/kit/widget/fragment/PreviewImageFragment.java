/*
 * Shows a list of image URLs in a dialog pager, opening on a given index. onCreateView reads the
 * "image_list", "current_image_index" and "has_cancel_button" arguments. The inner adapter builds
 * one zoomable image view per page and loads its URL through showPhotoView. With the cancel button
 * shown, only that button closes the dialog; without it, tapping any image closes it.
 */
package com.dianping.parrot.kit.widget.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.imagemanager.DPZoomImageView;
import com.dianping.parrot.kit.KitResourceIds;
import com.dianping.parrot.kit.LayoutIds;
import com.dianping.parrot.kit.ViewIds;
import com.dianping.parrot.kit.widget.ViewPagerFixed;
import com.github.chrisbanes.photoview.OnViewTapListener;

import java.util.ArrayList;

public class PreviewImageFragment extends DialogFragment {

    private ViewPagerFixed mImageViewPager;

    /**
     * Replaced by the argument list in onCreateView. The adapter's page count and page contents
     * both read this field.
     */
    private ArrayList<String> mImageList = new ArrayList<>();
    private int mCurrentIndex = 0;
    private boolean hasCancelButton = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, KitResourceIds.firstResId);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentPreviewImage, container, true);
        mImageViewPager = view.findViewById(ViewIds.imageViewPager);
        // getArguments must be non-null here. Missing keys come back as false, null and 0.
        hasCancelButton = getArguments().getBoolean("has_cancel_button");
        mImageList = getArguments().getStringArrayList("image_list");
        mCurrentIndex = getArguments().getInt("current_image_index");

        // The whole cancel layout is hidden when no cancel button is requested, not just the
        // button.
        view.findViewById(ViewIds.cancelLayout).setVisibility(hasCancelButton ? View.VISIBLE : View.GONE);
        if (hasCancelButton) {
            view.findViewById(ViewIds.cancelButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        mImageViewPager.setAdapter(new MyPagerAdpter(view.getContext()));
        // Passing true asks for a smooth scroll to the start page, so index 2 in a list of 5 opens
        // on the third image.
        mImageViewPager.setCurrentItem(mCurrentIndex, true);
        return view;
    }

    private void showPhotoView(final String url, DPZoomImageView photoImageView) {
        // A null or empty URL leaves that page's image view blank instead of loading.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        photoImageView.setImage(url);
    }


    class MyPagerAdpter extends PagerAdapter {
        Context mContext;

        public MyPagerAdpter(Context context) {
            mContext = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not reused: each is created in instantiateItem and removed here when the
            // pager drops it.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call builds a fresh image view and returns it as the page key, which lets
            // isViewFromObject match pages by identity.
            final String path = mImageList.get(position);
            DPZoomImageView photoView = new DPZoomImageView(mContext);
            photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    try {
                        // Tap-to-close applies only without the cancel button, so the two ways of
                        // closing never apply at the same time.
                        if (!hasCancelButton) {
                            PreviewImageFragment.this.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            showPhotoView(path, photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
