/*
 * Hosts the password retrieval flow: it takes a phone number and country code from launch extras
 * or a deep link, sets up the toolbar, and starts a navigation graph at the account input step.
 * readIntent fills the two fields, and openInputAccount relies on them when it passes them in a
 * bundle to the first destination. initViews builds the layout and registers the
 * NavigationListener that retitles the toolbar on each step. The toolbar field is shared with that
 * listener and its back-click handler, so it must be set before any navigation happens.
 */
package com.meituan.passport.retrieve;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.passport.BasePassportActivity;
import com.meituan.passport.CommonIds;
import com.meituan.passport.LayoutIds;
import com.meituan.passport.ViewIds;
import com.meituan.passport.utils.BundleBuilder;
import com.meituan.passport.view.PassportToolbar;
import com.sankuai.meituan.navigation.Navigation;

public class RetrievePassportActivity extends BasePassportActivity {

    PassportToolbar toolbar;

    private com.sankuai.meituan.navigation.NavController.OnNavigateListener navigationListener = new NavigationListener(this);

    private String phoneNumber;
    private String countryCode;

    private void initToolbar() {
        PassportToolbar toolbar = (PassportToolbar) findViewById(ViewIds.toolbar);
        this.toolbar = toolbar;
        G1(toolbar);
        z1().w(false);
    }

    /**
     * Either extra may be null, and readIntent lets non-empty deep-link query parameters replace
     * them.
     */
    public static void start(Context context, String phoneNumber, String countryCode) {
        Intent intent = new Intent(context, RetrievePassportActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("countryCode", countryCode);
        context.startActivity(intent);
    }

    private void openInputAccount() {
        Bundle bundle = new BundleBuilder().setPhoneNumber(phoneNumber).setCountryCode(countryCode).build();
        Navigation.findNavController(findViewById(ViewIds.navHostContainer)).navigate(RetrieveStep.InputAccount.getViewId(), bundle);
    }

    @Override
    protected void readIntent(Bundle savedInstanceState) {
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            countryCode = getIntent().getStringExtra("countryCode");
        }

        Uri uri = null;
        if (getIntent() != null && getIntent().getData() != null) {
            uri = getIntent().getData();
        }

        // Non-empty query parameters of a deep link take precedence over the extras.
        if (uri != null) {
            if (!TextUtils.isEmpty(uri.getQueryParameter("phoneNumber"))) {
                phoneNumber = uri.getQueryParameter("phoneNumber");
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("countryCode"))) {
                countryCode = uri.getQueryParameter("countryCode");
            }
        }
    }

    @Override
    protected void initViews(final Bundle savedInstanceState) {
        setContentView(LayoutIds.activityRetrievePassport);
        initToolbar();
        // Registered before the first navigate call so the initial destination also gets its title
        // and back button.
        Navigation.findNavController(findViewById(ViewIds.navHostContainer)).addOnNavigateListener(navigationListener);
        // Only a fresh launch navigates to the account step, so a recreated activity adds no
        // second entry.
        if (savedInstanceState == null) {
            openInputAccount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(CommonIds.passportTheme);
    }
}
