/*
 * Reuses the account-login form as an add-account screen. onCreate sets up the toolbar and a view
 * state, then showFragment reuses or creates the AccountLoginFragment and binds a fresh
 * AddAccountPresenter to it.
 */
package com.meituan.epassport.modules.addAccount;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.meituan.epassport.R;
import com.meituan.epassport.base.BaseActivity;
import com.meituan.epassport.modules.login.model.AccountLoginViewState;
import com.meituan.epassport.modules.login.view.AccountLoginFragment;
import com.meituan.epassport.theme.ThemeConfig;

public class AddAccountActivity extends BaseActivity {
    private static final String ADD_ACCOUNT = "保存";

    private AccountLoginFragment mAccountLoginFragment;
    private AccountLoginViewState mViewState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.biz_acount_add, true);
        showBackButton();
        setBackButtonImage(ThemeConfig.Current.getBackButtonImage());
        setToolbarTitle(getString(R.string.add_account));

        // Keeping the tenant input follows the current theme, while the waimai hint is always off
        // on this screen.
        mViewState = new AccountLoginViewState.Builder()
                .keepTenantInput(ThemeConfig.Current.isKeepTenantInput())
                .keepWaimaiHint(false)
                .build();

        showFragment();
    }

    private void showFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager may already hold the fragment under
        // R.id.add_fragment; a new instance is made only when this lookup returns null, which
        // avoids a second copy in the container.
        mAccountLoginFragment = (AccountLoginFragment) fragmentManager
                .findFragmentById(R.id.add_fragment);
        if (mAccountLoginFragment == null) {
            mAccountLoginFragment = AccountLoginFragment.newInstance(ADD_ACCOUNT,
                    null, 2);
        }
        // Both branches apply the view state and build a new presenter, so the fragment gets a
        // presenter tied to this activity instance on every onCreate; only a fragment that isn't
        // attached yet is added.
        if (mAccountLoginFragment.isAdded()) {
            mAccountLoginFragment.applyViewState(mViewState)
                    .setPresenter(new AddAccountPresenter(mAccountLoginFragment, this));
        } else {
            mAccountLoginFragment.applyViewState(mViewState)
                    .setPresenter(new AddAccountPresenter(mAccountLoginFragment, this));
            // commitAllowingStateLoss does not throw if the activity state is already saved, but
            // the add may then be missing after a restore.
            fragmentManager.beginTransaction()
                    .add(R.id.add_fragment, mAccountLoginFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
