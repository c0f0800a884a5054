/*
 * Tab bar with Home and Mine buttons. Taps go through onHomeClicked or onMineClicked, which mark
 * the button selected through selectTab and log the click to the statistics channel. They also
 * make sure the listener hears every tap. selectTab owns mCurrentSelectedId and notifies
 * OnHomeTabSelectListener only when the selection changes.
 */
package com.meituan.overseamerchant.base.widget;

import android.content.Context;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.utils.PageUtils;
import com.meituan.overseamerchant.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OsmHomeTabLayout extends LinearLayout {
    private RelativeLayout mHomeButton;
    private RelativeLayout mMineButton;
    private OnHomeTabSelectListener mTabListener;

    /**
     * Starts at Home (0), so the constructor's selectTab(Home) would not notify even if a listener
     * existed.
     */
    private int mCurrentSelectedId = 0;
    public OsmHomeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OsmHomeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.osm_home_tab_layout, this);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.osm_top_line_bg);

        mHomeButton = (RelativeLayout) findViewById(R.id.rl_home);
        mMineButton = (RelativeLayout) findViewById(R.id.rl_mine);
        // Read once at construction and captured by both click lambdas for the statistics calls.
        String pageId = PageUtils.getPageKey(this);
        mHomeButton.setOnClickListener(v->onHomeClicked(pageId, v));
        mMineButton.setOnClickListener(v->onMineClicked(pageId, v));

        selectTab(HomeTab.Home);
    }

    private void onHomeClicked(String pageId, View v){
        boolean wasSelected = mCurrentSelectedId == HomeTab.Home;
        selectTab(HomeTab.Home);
        StatisticsFacade.getChannel("oversea_biz")
                .writeModelClick(pageId, "b_fsl47wba", null, "c_mk8b54i0");

        // Called when Home was already selected (selectTab notifies on a change), so repeated taps still reach the listener.
        if(wasSelected && mTabListener!=null) mTabListener.onTabSelected(HomeTab.Home);
    }

    private void onMineClicked(String pageId, View v){
        boolean wasSelected = mCurrentSelectedId == HomeTab.Mine;
        selectTab(HomeTab.Mine);
        // Unlike the Home handler, the repeat notification here fires before the click is logged.
        if(wasSelected && mTabListener!=null) mTabListener.onTabSelected(HomeTab.Mine);
        StatisticsFacade.getChannel("oversea_biz")
                .writeModelClick(pageId, "b_tyuhybbt", null, "c_mk8b54i0");
    }

    /**
     * Message has no case, so selecting it leaves both buttons' selected states as they were while
     * still updating mCurrentSelectedId and notifying on change. Example: with Mine selected,
     * selectTab(Home) selects Home, deselects Mine and calls the listener with 0.
     */
    public void selectTab(@HomeTab int tab) {
        switch (tab) {
            case HomeTab.Home:
                mHomeButton.setSelected(true);
                mMineButton.setSelected(false);
                break;
            case HomeTab.Mine:
                mHomeButton.setSelected(false);
                mMineButton.setSelected(true);
                break;
        }

        if (mTabListener != null && mCurrentSelectedId != tab) {
            mTabListener.onTabSelected(tab);
        }

        mCurrentSelectedId = tab;
    }

    /**
     * Returns this for chaining, and setting a listener does not report the current tab.
     */
    public OsmHomeTabLayout setTabListener(OnHomeTabSelectListener tabListener) {
        mTabListener = tabListener;
        return this;
    }

    public int getCurrentSelection(){
        return mCurrentSelectedId;
    }

    public interface OnHomeTabSelectListener {
        void onTabSelected(@HomeTab int tab);
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {HomeTab.Home, HomeTab.Message, HomeTab.Mine})
    public @interface HomeTab {
        int Home = 0;
        int Message = 1;
        int Mine = 2;
    }
}
