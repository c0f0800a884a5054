/*
 * Hosts swipeable favorite-list tabs behind a login check and keeps the action-bar edit item in
 * step with the page on screen. initViews builds the views and the tab adapter, once in onCreate
 * and again after a successful login; onCreateOptionsMenu then supplies favoriteMenuItem. Child
 * fragments report back through FragmentStateListener: item counts toggle the edit item's
 * visibility, and visibility changes switch an edit mode that locks swiping and tab clicks. Both
 * callbacks are ignored unless they come from the fragment on the current page.
 */
package com.sankuai.android.favorite.rx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sankuai.android.favorite.BackPopable;
import com.sankuai.android.favorite.Colors;
import com.sankuai.android.favorite.Dimens;
import com.sankuai.android.favorite.Ids;
import com.sankuai.android.favorite.Layouts;
import com.sankuai.android.favorite.Menus;
import com.sankuai.android.favorite.Strings;
import com.sankuai.android.favorite.rx.adapter.FavoriteTabAdapter;
import com.sankuai.android.favorite.rx.fragment.FavoriteFragment;
import com.sankuai.android.favorite.rx.listener.FragmentStateListener;
import com.sankuai.android.favorite.rx.listener.ReloadListener;
import com.sankuai.android.favorite.view.FavoriteViewPager;
import com.sankuai.android.favorite.view.SlidingTabLayout;

public class FavoriteActivity extends LoginAwareActivity implements FragmentStateListener {
    private SlidingTabLayout tabLayout;
    private FavoriteViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private FavoriteTabAdapter pagerAdapter;
    private MenuItem favoriteMenuItem;
    /**
     * Tapping the edit action asks the current page's fragment to reload when it implements
     * ReloadListener; otherwise the tap does nothing.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Fragment fragment = getCurrentFragment();
            if (fragment != null && fragment instanceof ReloadListener) {
                ((ReloadListener) fragment).onReload();
            }
        }
    };

    /**
     * Returns null until the adapter has created the fragment at the current position through
     * getItem.
     */
    private Fragment getCurrentFragment() {
        return pagerAdapter.getFragment(viewPager.getCurrentItem());
    }

    private void initViews() {
        tabLayout = (SlidingTabLayout) findViewById(Ids.slidingTabs);
        viewPager = (FavoriteViewPager) findViewById(Ids.viewPager);
        pagerAdapter = new FavoriteTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabViewResources(Layouts.tabItem, Ids.tabTitle);
        tabLayout.setSelectedIndicatorThickness(getResources().getDimensionPixelSize(Dimens.indicatorThickness));
        tabLayout.setSelectedIndicatorColors(getResources().getColor(Colors.indicatorColor));

        tabLayout.setDividerColors(getResources().getColor(android.R.color.transparent));
        tabLayout.setViewPager(viewPager);

        // Registered on the tab layout; on each page switch the edit item is shown only if the new
        // page's fragment reports at least one item.
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Fragment fragment = pagerAdapter.getFragment(position);
                if (fragment != null && fragment instanceof FavoriteFragment) {
                    updateMenuVisibility(((FavoriteFragment) fragment).getItemCount());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        tabLayout.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Page changes and fragment callbacks can arrive before onCreateOptionsMenu, hence the null
     * check; a count of 0 hides the item and 3 shows it.
     */
    private void updateMenuVisibility(int itemCount) {
        if (favoriteMenuItem != null) {
            favoriteMenuItem.setVisible(itemCount > 0);
        }
    }

    /**
     * Expects favoriteMenuItem to have been set by onCreateOptionsMenu. While editing, the menu
     * label changes and both swiping and tab clicks are disabled, so the page on screen cannot
     * change during the edit.
     */
    private void updateSlidingMode(boolean editing) {
        TextView textView = (TextView) favoriteMenuItem.getActionView().findViewById(Ids.menuActionText);
        if (editing) {
            textView.setText(getString(Strings.editingMenuText));
        } else {
            textView.setText(getString(Strings.defaultMenuText));
        }
        viewPager.setSlidingEnabled(!editing);
        tabLayout.setTabClickEnabled(!editing);
    }

    @Override
    public void onFragmentVisibilityChanged(Fragment fragment, boolean visible) {
        // Compares by identity, so only the fragment on screen can change the shared menu and
        // paging state.
        Fragment current = getCurrentFragment();
        if (current != null && current == fragment) {
            updateSlidingMode(visible);
        }
    }

    @Override
    public void onFragmentPageChanged(Fragment fragment, int CacheCount) {
        Fragment current = getCurrentFragment();
        if (current != null && current == fragment) {
            updateMenuVisibility(CacheCount);
        }
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        initViews();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof BackPopable) {
            BackPopable popable = (BackPopable) fragment;
            if (!popable.canPopBack()) {
                popable.popBack();
                return;
            }
        }
        try {
            super.onBackPressed();
        } catch (Exception e) {
            // 异常时直接关闭页面
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityFavorite);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Strings.favoriteTitle);

        // Views are built before the login check, so the tabs exist even while sign-in is shown;
        // isLoggedIn works here because super.onCreate has already set userCenter.
        initViews();
        if (!isLoggedIn()) {
            goToSignIn();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(Menus.favoriteMenu, menu);
        // Kept for later visibility and label updates; taps on its action view go to
        // menuClickListener.
        favoriteMenuItem = menu.findItem(Ids.menuEdit);
        favoriteMenuItem.getActionView().setOnClickListener(menuClickListener);
        return true;
    }
}
