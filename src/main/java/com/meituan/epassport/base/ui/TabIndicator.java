/*
 * Two-tab header bound to a ViewPager with at most two pages. setViewPager attaches a fresh page
 * listener and syncs the tab colours to the current page. It also copies page titles into the tabs
 * and hides the second tab when there is a single page. Tab clicks go through the same listener,
 * move the pager and recolour the tabs; the selected tab is disabled so it cannot be clicked
 * again.
 */
package com.meituan.epassport.base.ui;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.ColorRes2;
import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;

public class TabIndicator extends LinearLayout {
    /**
     * Fixed at two slots: index 0 and 1 map to the first and second tab views of the inflated
     * layout.
     */
    private TextView[] tabViews = new TextView[2];
    private View divider;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public TabIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), LayoutRes2.tabIndicator, this);
        tabViews[0] = (TextView) findViewById(IdRes2.tabFirst);
        tabViews[1] = (TextView) findViewById(IdRes2.tabSecond);
        divider = findViewById(IdRes2.tabDivider);
        bindTabClick(0);
        bindTabClick(1);
    }

    private void createPageListener() {
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page changes recolour the tabs only when the adapter has one or two pages.
                if (!isTwoPageAdapter()) {
                    return;
                }
                updateTabColors(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    private void bindTabClick(final int index) {
        TextView tab = getTabView(index);
        if (tab == null) {
            return;
        }
        tab.setOnClickListener(view -> selectTab(index, view));
    }

    private boolean isTwoPageAdapter() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return false;
        }
        int count = viewPager.getAdapter().getCount();
        return count > 0 && count <= 2;
    }

    private void selectTab(int index, View tab) {
        // Tab clicks are ignored until setViewPager has attached a pager.
        if (pageChangeListener == null) {
            return;
        }
        pageChangeListener.onPageSelected(index);
        viewPager.setCurrentItem(index, true);
        updateTabColors(index);
    }

    private void updateTabColors(int index) {
        TextView focus = getTabView(index);
        // 1 - index picks the other tab, so 0 gives 1 and 1 gives 0; any other index yields a null
        // tab and nothing changes.
        TextView gray = getTabView(1 - index);
        if (focus == null || gray == null) {
            return;
        }
        focus.setTextColor(getResources().getColor(ColorRes2.tabTextSelected));
        focus.setEnabled(false);
        gray.setTextColor(getResources().getColor(ColorRes2.tabTextNormal));
        gray.setEnabled(true);
    }

    @Nullable
    public TextView getTabView(int index) {
        if (index < 0 || index > 1) {
            return null;
        }
        return tabViews[index];
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches the listener from the previous pager before switching, so that pager no longer
        // drives these tabs.
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        createPageListener();
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Firing the listener once with the current item colours the tabs right away, without
        // waiting for a page change.
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        int count = this.viewPager.getAdapter().getCount();
        if (count == 1) {
            divider.setVisibility(GONE);
            tabViews[1].setVisibility(GONE);
        }
        // 标题
        for (int i = 0; i < count; i++) {
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            // tabViews.length > i skips titles of pages beyond the second; an empty title leaves
            // the layout's text as it is.
            if (!TextUtils.isEmpty(title) && tabViews.length > i) {
                tabViews[i].setText(title);
            }
        }
    }

    public void setSelectedTabIndicatorColor(@ColorInt int color) {
    }

    public void setTabTextColors(@ColorInt int color) {
    }
}
