/*
 * Builds a photo page in code: showPhoto stacks a white 250 dp band, a zoomable network image and
 * a circular progress spinner, with later children drawn on top. The page is the image's loading
 * callback: it shows the spinner while loading, updates it with percentage progress, and hides it
 * when loading ends. A tap on the image finishes the hosting activity.
 */
package com.meituan.overseamerchant.photo.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dianping.imagemanager.DPNetworkImageView;
import com.dianping.imagemanager.DPZoomImageView;
import com.dianping.imagemanager.utils.ImageLifecycleCallback;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.base.widget.OsmCircularProgress;

public class LargePhotoPage extends RelativeLayout implements View.OnClickListener, OnViewTapListener, ImageLifecycleCallback {

    DPZoomImageView imageView;
    OsmCircularProgress loadingView;
    View backgroundView;



    public LargePhotoPage(Context context) {
        super(context);
    }

    public LargePhotoPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LargePhotoPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must be called before setImageUrl, getImageView or any loading callback, since it creates
     * the views they use; calling it again adds another set of views.
     */
    public void showPhoto(String url){
        addBackground();
        addImageView(url);
        addLoadingView();
    }

    public void addBackground(){
        backgroundView = new View(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (250 * getContext().getResources().getDisplayMetrics().density));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        backgroundView.setBackgroundColor(Color.WHITE);
        addView(backgroundView,params);
    }

    private void addImageView(String url) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        imageView = (DPZoomImageView) inflater.inflate(R.layout.osm_full_screen_photo_view, this, false);
        imageView.setOnLoadingListener(this);
        imageView.setZoomable(true);
        imageView.setOnViewTapListener(this);
        imageView.setImage(url);
        addView(imageView);
    }

    private void addLoadingView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        loadingView = (OsmCircularProgress) inflater.inflate(R.layout.osm_photo_loading_view, this, false);
        // Copies the width and height inflated from the layout into RelativeLayout params so the
        // centring rule can be added.
        LayoutParams params = new LayoutParams(loadingView.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadingView, params);
    }

    public void setImageUrl(String url){
        imageView.setImage(url);
    }

    public DPNetworkImageView getImageView(){
        return imageView;
    }

    @Override
    public void onStart() {
        loadingView.setVisibility(VISIBLE);
        backgroundView.setVisibility(VISIBLE);
    }

    @Override
    public void onEnd() {
        loadingView.setVisibility(GONE);
        backgroundView.setVisibility(VISIBLE);
    }

    /**
     * Example: 512 of 2048 done sets progress 25; a zero total is skipped, since float division
     * would give NaN or infinity.
     */
    @Override
    public void onSizeChanged(int done, int total) {
        if (total != 0) {
            loadingView.setMProgress((float) done / (float) total * 100);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == imageView){
            ((Activity) getContext()).finish();
        }

    }

    /**
     * The cast assumes the page was created with an Activity context; any other context throws
     * ClassCastException.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        ((Activity) getContext()).finish();
    }
}
