/*
 * Full-screen white error panel with a retry button, inflated from a layout into this vertical
 * LinearLayout. A click on the button is forwarded to the registered OnRetryClickListener, and any
 * other click on the panel is swallowed. The listener may be set before or after construction,
 * because the button's handler reads the field at click time.
 */
package com.meituan.overseamerchant.home.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.overseamerchant.R;

public class OsmNetworkErrorView extends LinearLayout {

    public interface OnRetryClickListener {
        void onRetryClicked(View v);
    }

    private OnRetryClickListener mListener;

    public OsmNetworkErrorView(Context context) {
        this(context, null);
    }

    public OsmNetworkErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OsmNetworkErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating into this attaches the layout's views as children, so findViewById below can
        // find the retry button.
        inflate(getContext(), R.layout.osm_network_error_view, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // Set here so that a parent calling addView without params keeps the view filling its
        // whole area.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        OsmButtonView btRetry = findViewById(R.id.btRetry);
        btRetry.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRetryClicked(v);
            }
        });
        // consume clicks so they don't reach the views underneath
        setOnClickListener(v -> {
        });
    }


    public OsmNetworkErrorView setOnRetryClickListener(OnRetryClickListener listener) {
        mListener = listener;
        return this;
    }
}
