/*
 * A horizontal two-tab bar that inflates its own layout, keeps exactly one of its two tab views
 * selected and reports tab choices to one listener. Every tap goes through selectTab, which swaps
 * the selected states, notifies the listener only when the index changes and then stores the new
 * index. The click handlers add a second notification for a tap on the tab that is already
 * current, so the listener hears once per tap either way. The HomeTab annotation limits indexes to
 * Home (0) and Mine (1) at source level only.
 */
package com.meituan.overseamerchant.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meituan.overseamerchant.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OsmHomeTabLayout extends LinearLayout {

    /**
     * Index from the last selectTab call; it starts at Home so the constructor's selectTab(Home)
     * sees no change and sends no callback.
     */
    private int mCurrentTabIndex = 0;
    private RelativeLayout mRlHome;
    private RelativeLayout mRlMine;
    /**
     * Only one listener is kept, and each setOnTabSelectedListener call replaces it; it may be
     * null.
     */
    private OnTabSelectedListener mListener;

    @Retention(RetentionPolicy.SOURCE)
    public @interface HomeTab {
        int Home = 0;
        int Mine = 1;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(@HomeTab int tab);
    }

    public OsmHomeTabLayout(Context context) {
        this(context, null);
    }

    public OsmHomeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OsmHomeTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.osm_home_tab_layout, this);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.osm_top_line_bg);
        setWeightSum(2);

        mRlHome = findViewById(R.id.rl_home);
        mRlMine = findViewById(R.id.rl_mine);

        mRlHome.setOnClickListener(v -> {
            // Read before selectTab overwrites the index: when it is already Home, selectTab stays
            // silent, so this handler sends the reselect notice instead (current 0, tap Home, one
            // onTabSelected(0)).
            boolean reselect = mCurrentTabIndex == HomeTab.Home;
            selectTab(HomeTab.Home);
            if (mListener != null && reselect)
                mListener.onTabSelected(HomeTab.Home);
        });

        mRlMine.setOnClickListener(v -> {
            boolean reselect = mCurrentTabIndex == HomeTab.Mine;
            selectTab(HomeTab.Mine);
            if (mListener != null && reselect)
                mListener.onTabSelected(HomeTab.Mine);
        });

        // No listener can be set yet during construction, so this only marks Home as selected.
        selectTab(HomeTab.Home);
    }

    public @HomeTab int getCurrentSelection() {
        return mCurrentTabIndex;
    }

    public void selectTab(@HomeTab int index) {
        switch (index) {
            case 0:
                mRlHome.setSelected(true);
                mRlMine.setSelected(false);
                break;
            case 1:
                mRlHome.setSelected(false);
                mRlMine.setSelected(true);
                break;
        }

        // Compares against the old index, which is why the store happens after this check.
        if (mListener != null && mCurrentTabIndex != index) {
            mListener.onTabSelected(index);
        }

        mCurrentTabIndex = index;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public OsmHomeTabLayout setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
        return this;
    }
}
