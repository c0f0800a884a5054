/*
 * Opens the email-binding screen, choosing BindEmailFragment2 when the intent says the account is
 * already bound and BindEmailFragment otherwise.
 */
package com.meituan.epassport.manage.bindemail;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;

public class EPassportBindEmailActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decide which fragment to show according to account bind status.
        boolean currentAccountBinded = getIntent().getBooleanExtra("current_account_already_binded", false);
        // The extra defaults to false, so an intent without it gets BindEmailFragment.
        ProgressFragment fragment = currentAccountBinded ? BindEmailFragment2.newInstance() : BindEmailFragment.newInstance();

        // Must precede setContentView, since window features cannot be requested after content is
        // set.
        supportRequestWindowFeature(1);
        setContentView(LayoutIds.activityFragmentContainer);
        // On recreation the FragmentManager restores the earlier fragment, so the one built above
        // is placed only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragment).commit();
        }
    }
}
