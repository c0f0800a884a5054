/*
 * A white, vertically centred panel inflated from osm_network_error_view whose retry button
 * forwards clicks to an optional OnRetryListener.
 */
package com.meituan.overseamerchant.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.home.widgets.OsmButtonView;

public class OsmNetworkErrorView extends LinearLayout {

    private OnRetryListener retryListener;

    public OsmNetworkErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OsmNetworkErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.osm_network_error_view, this);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Gives the view match_parent size in both directions before any parent assigns params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The layout must hold btRetry as an OsmButtonView, or the cast or the setOnClickListener
        // call fails.
        OsmButtonView retryButton = (OsmButtonView) findViewById(R.id.btRetry);
        retryButton.setOnClickListener(this::onRetryClicked);
    }

    private void onRetryClicked(View v) {
        // Clicks before a listener is set are ignored.
        if (retryListener != null) retryListener.onRetry(v);
    }

    /**
     * Returns this so construction and listener setup can be chained.
     */
    public OsmNetworkErrorView setRetryListener(OnRetryListener retryListener){
        this.retryListener = retryListener;
        return this;
    }

    public interface OnRetryListener{
        void onRetry(View v);
    }
}
