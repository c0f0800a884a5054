/*
 * Tab-based activity that builds a bar of fragment tabs inside BaseToolbarActivity's frame.
 * initContentView inflates the tab layout and sets up the SimpleFragmentTabHost. It then creates
 * one indicator per TabConfig, each with a BadgeView stored as its view tag. A tab change updates
 * the selected state, clears the new tab's badge text and calls onTabClicked. A touch down on the
 * tab already shown goes to its fragment when that fragment implements TabTouchable.
 */
package com.meituan.sankuai.cep.component.zygotekit;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

public abstract class BaseTabActivity extends BaseToolbarActivity
        implements View.OnTouchListener, TabHost.OnTabChangeListener {

    /**
     * Null until initContentView runs. The setters below check it, but onTabChanged and onTouch
     * assume it is set.
     */
    private SimpleFragmentTabHost mTabHost;

    protected void initContentView(TabConfig [] tabs, boolean toolbar) {
        initContentView(R.layout.zygotekit_activity_base_tab, toolbar);
        mTabHost = (SimpleFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        initTabHosts(tabs);
        initTabHostParams();
    }

    protected void initContentView(TabConfig [] tabs) {
        initContentView(tabs, false);
    }

    private void initTabHosts(TabConfig[] tabs) {
        if (tabs == null) {
            return;
        }
        int length = tabs.length;
        // Indicator index i matches tab index i, which the getChildAt(i) calls here and in
        // setTabViewBadge rely on.
        for(int i = 0; i< length; i++){
            TabConfig tab = tabs[i];
            //自定义View
            View v = View.inflate(this, R.layout.zygotekit_tab_indicator, null);
            TextView titleView = (TextView) v.findViewById(R.id.tab_title);
            titleView.setText(getString(tab.titleRes()));
            titleView.setTextColor(getResources().getColor(R.color.tab_title_color));

            ImageView iconView = (ImageView) v.findViewById(R.id.tab_icon);
            Drawable drawable = getResources().getDrawable(tab.iconRes());
            iconView.setImageDrawable(drawable);
            //角标
            BadgeView todoView = (BadgeView) v.findViewById(R.id.tab_badge);
            todoView.setTodoBadgeSize(8);
            // The badge is kept as the indicator's tag so it can be found later by tab position.
            v.setTag(todoView);

            //添加导航值
            TabHost.TabSpec ts = mTabHost.newTabSpec(getString(tab.titleRes()) + this.toString());
            ts.setIndicator(v);
            // The fragment class is registered without arguments, and every indicator then gets
            // this activity as its touch listener.
            mTabHost.addTab(ts, tab.fragmentClass(), null);
            (mTabHost.getTabWidget()).getChildAt(i).setOnTouchListener(BaseTabActivity.this);
        }
        // The change listener is set only after the first tab is current, so onTabChanged and
        // onTabClicked are not called for the initial selection.
        mTabHost.setCurrentTab(0);
        mTabHost.setOnTabChangedListener(this);
        //去掉分割线
        mTabHost.getTabWidget().setDividerDrawable(null);
    }

    protected void initTabHostParams() {
        UiParams params = getUIParams();
        if (params != null) {
            setTabBackgroundColor(params.tabBackground);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        TabWidget tabWidget = mTabHost.getTabWidget();
        int tabCount = tabWidget.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            View tab = mTabHost.getTabWidget().getChildAt(i);
            if (i == mTabHost.getCurrentTab()) {
                tab.setSelected(true);
                // Selecting a tab clears its badge text.
                BadgeView todoView = (BadgeView) tabWidget.getChildAt(i).getTag();
                todoView.setText(null);
            } else {
                tab.setSelected(false);
            }
        }
        // Subclasses receive the new position and indicator view after the selection state is
        // updated.
        onTabClicked(mTabHost.getCurrentTab(), mTabHost.getCurrentTabView());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch. That happens only for a down on the current tab whose
        // fragment is TabTouchable.
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.equals(mTabHost.getCurrentTabView())) { //只对当前的Tab做处理
                Fragment fragment = getCurrentFragment();
                if (fragment != null && fragment instanceof TabTouchable) {
                    ((TabTouchable) fragment).onTabTouched();
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    private Fragment getCurrentFragment() {
        // Finds the fragment whose tag equals the current tab's tag.
        return getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
    }

    protected void setTabBackgroundColor(int colorRes) {
        if (mTabHost != null) {
            mTabHost.setBackgroundColor(ContextCompat.getColor(this, colorRes));
        }
    }

    protected void setTabViewBadge(int position, int number) {
        if (mTabHost != null) {
            // position must be a valid tab index; the BadgeView is the tag set in initTabHosts.
            BadgeView badgeView = (BadgeView) mTabHost.getTabWidget().getChildAt(position).getTag();
            badgeView.setBadgeCount(number);
        }
    }


    /*
     从子类覆盖该方法处理tab切换后要处理的事情。
     */
    protected void onTabClicked(int position, View tab) {
    }
}
