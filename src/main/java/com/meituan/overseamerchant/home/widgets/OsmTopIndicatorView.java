/*
 * A clickable title bar that moves between the Loading, Failed, Hide and Expand states and, when
 * arrows are enabled, shows a down or up arrow beside the title. Clicks go to onIndicatorClick,
 * which asks setState for the next state. setState ignores a request for the current state;
 * otherwise it updates the title or arrow, stores the new state and notifies the single listener.
 * The constructor asks for Loading, and because the field starts as Hide that call does count as a
 * change, but no listener can be set yet, so nobody sees it.
 */
package com.meituan.overseamerchant.home.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.overseamerchant.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OsmTopIndicatorView extends FrameLayout {
    /**
     * Starts as Hide, not Loading, so the constructor's setState(Loading) passes the same-state
     * guard and sets the loading title.
     */
    private int state = State.Hide;
    /**
     * Decides whether a click while Failed retries by moving to Loading.
     */
    private boolean retryable = true;

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int Expand = 1;
        int Hide = 2;
        int Loading = 3;
        int Failed = 4;
    }

    private TextView titleView;
    private boolean showArrow = false;
    private OnStateChangeListener stateListener;

    public OsmTopIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OsmTopIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // titleView must be found before the next two calls, because both of them draw on it.
        inflate(getContext(), R.layout.osm_top_indicator_view, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        setOnClickListener(this::onIndicatorClick);
        setShowArrow(false);
        setState(OsmTopIndicatorView.State.Loading);
    }

    /**
     * Expand goes to Hide and Failed goes to Loading. Hide goes to Expand only when arrows are
     * shown. Loading ignores clicks.
     */
    private void onIndicatorClick(View v) {
        switch (state) {
            case OsmTopIndicatorView.State.Expand:
                setState(OsmTopIndicatorView.State.Hide);
                break;
            case OsmTopIndicatorView.State.Hide:
                if (showArrow) {
                    setState(OsmTopIndicatorView.State.Expand);
                }
                break;
            case OsmTopIndicatorView.State.Failed:
                if (retryable) {
                    setState(OsmTopIndicatorView.State.Loading);
                }
                break;
            default: break;
        }
    }

    /**
     * Draws the arrow that matches the current state: down for Hide, up for Expand, none otherwise.
     */
    public OsmTopIndicatorView setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
        // Unlike setState, this redraws the arrow without changing state or notifying the
        // listener.
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                !showArrow ? null
                        : state == OsmTopIndicatorView.State.Hide ? getResources().getDrawable(R.drawable.osm_arrow_down)
                        : state == OsmTopIndicatorView.State.Expand ? getResources().getDrawable(R.drawable.osm_arrow_up)
                        : null, null);
        return this;
    }

    public OsmTopIndicatorView setStateListener(OnStateChangeListener listener) {
        this.stateListener = listener;
        return this;
    }

    /**
     * Each branch follows the same order: skip if already in that state, update the view, store
     * the state, then call the listener. The listener therefore sees getCurrentState() already
     * equal to the state it is given.
     */
    public OsmTopIndicatorView setState(@State int state) {
        OnStateChangeListener listener;
        switch (state) {
            case OsmTopIndicatorView.State.Hide:
                // Repeated calls with the current state neither redraw nor notify.
                if (this.state == OsmTopIndicatorView.State.Hide) {
                    break;
                }
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        showArrow ? getResources().getDrawable(R.drawable.osm_arrow_down) : null, null);
                this.state = OsmTopIndicatorView.State.Hide;
                listener = this.stateListener;
                if (listener != null) {
                    listener.onStateChanged(this.state);
                }
                break;
            case OsmTopIndicatorView.State.Expand:
                if (this.state == OsmTopIndicatorView.State.Expand) {
                    break;
                }
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        showArrow ? getResources().getDrawable(R.drawable.osm_arrow_up) : null, null);
                this.state = OsmTopIndicatorView.State.Expand;
                listener = this.stateListener;
                if (listener != null) {
                    listener.onStateChanged(this.state);
                }
                break;
            case OsmTopIndicatorView.State.Loading:
                if (this.state == OsmTopIndicatorView.State.Loading) {
                    break;
                }
                // A non-empty title also makes the whole view visible through setTitle.
                setTitle(getContext().getString(R.string.loading));
                // Loading and Failed never show an arrow, even when showArrow is true.
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                this.state = OsmTopIndicatorView.State.Loading;
                listener = this.stateListener;
                if (listener != null) {
                    listener.onStateChanged(this.state);
                }
                break;
            case OsmTopIndicatorView.State.Failed:
                if (this.state == OsmTopIndicatorView.State.Failed) {
                    break;
                }
                // After a failure the title falls back to the app_full_name string.
                setTitle(getContext().getString(R.string.app_full_name));
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                this.state = OsmTopIndicatorView.State.Failed;
                listener = this.stateListener;
                if (listener != null) {
                    listener.onStateChanged(this.state);
                }
                break;
            default: break;
        }
        return this;
    }

    public OsmTopIndicatorView setTitle(String title) {
        // A null or empty title hides the whole indicator with GONE, not just the text.
        setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public @State int getCurrentState() {
        return state;
    }

    /**
     * Called only on real state changes, after the view and the field are updated.
     */
    public interface OnStateChangeListener {
        void onStateChanged(@State int state);
    }
}
