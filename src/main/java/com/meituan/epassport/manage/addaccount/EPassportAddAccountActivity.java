/*
 * Hosts AddAccountFragment in a plain container layout.
 */
package com.meituan.epassport.manage.addaccount;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;

public class EPassportAddAccountActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since window features cannot be requested after content is
        // set.
        supportRequestWindowFeature(1);
        setContentView(LayoutIds.activityFragmentContainer);
        // The fragment is added only on a fresh start; after recreation the FragmentManager
        // restores the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(ViewIds.fragmentContainer, AddAccountFragment.newInstance()).commitAllowingStateLoss();
        }
    }
}
