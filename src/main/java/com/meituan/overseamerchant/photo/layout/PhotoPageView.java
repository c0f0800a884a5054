/*
 * Shows one zoomable photo for the photo pager, stacking a white background band, the image and a
 * centered loading spinner. bindImage must run first, since it creates the three children that the
 * loading callbacks and setImageUrl use. The image view reports loading progress back to this
 * view, which turns byte counts into a percentage and toggles the spinner. Tapping the photo
 * finishes the hosting activity.
 */
package com.meituan.overseamerchant.photo.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dianping.imagemanager.DPZoomImageView;
import com.dianping.imagemanager.TrackableImageView;
import com.dianping.imagemanager.utils.ImageLifecycleCallback;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.base.widget.OsmCircularProgress;

public class PhotoPageView extends RelativeLayout implements ImageLifecycleCallback, View.OnClickListener, OnViewTapListener {

    DPZoomImageView imageView;
    OsmCircularProgress progressView;
    View backgroundView;

    public PhotoPageView(Context context) {
        super(context);
    }

    private void addProgressView(){
        progressView = (OsmCircularProgress) LayoutInflater.from(getContext()).inflate(R.layout.osm_photo_loading_view, this, false);
        RelativeLayout.LayoutParams params = new LayoutParams(progressView.getLayoutParams());
        // -1 is RelativeLayout.TRUE, so the spinner is centered over the image.
        params.addRule(CENTER_IN_PARENT, -1);
        addView(progressView, params);
    }

    private void addPhotoView(String image){
        imageView = (DPZoomImageView) LayoutInflater.from(getContext()).inflate(R.layout.osm_full_screen_photo_view, this, false);
        imageView.setOnLoadingListener(this);
        imageView.setZoomable(true);
        imageView.setOnViewTapListener(this);
        imageView.setImage(image);
        addView(imageView);
    }

    @Override
    public void onSizeChanged(int count, int total) {
        // A zero total would divide by zero, so progress is left unchanged in that case; for count
        // 30 and total 120 the spinner shows 25.
        if(total != 0) {
            progressView.setMProgress((float) count / total * 100);
        }
    }

    @Override
    public void onStart() {
        progressView.setVisibility(VISIBLE);
        backgroundView.setVisibility(VISIBLE);
    }

    @Override
    public void onEnd() {
        progressView.setVisibility(GONE);
        // Only the spinner hides at the end; the white band stays visible behind the image.
        backgroundView.setVisibility(VISIBLE);
    }

    public void addBackgroundView(){
        backgroundView = new View(getContext());
        float scale = getContext().getResources().getDisplayMetrics().density;
        // The band height is 250dp converted to pixels, so at density 2.0 it is 500px tall, and
        // its width always fills the parent.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(250 * scale));
        params.addRule(CENTER_IN_PARENT, -1);
        backgroundView.setBackgroundColor(Color.WHITE);
        addView(backgroundView, params);
    }

    /**
     * The call order sets the z-order: the background is at the bottom and the spinner sits on top
     * of the image.
     */
    public void bindImage(String image){
        addBackgroundView();
        addPhotoView(image);
        addProgressView();
    }

    public TrackableImageView getImageView() {
        return imageView;
    }

    @Override
    public void onClick(View view) {
        if(view == imageView) {
            ((Activity)getContext()).finish();
        }
    }


    /**
     * Any tap on the zoomable image closes the page; the context must be an Activity, or the cast
     * throws.
     */
    @Override
    public void onViewTap(View view, float v, float v2) {
        ((Activity)getContext()).finish();
    }

    /**
     * Requires bindImage to have run first, otherwise imageView is still null.
     */
    public void setImageUrl(String image) {
        imageView.setImage(image);
    }
}
