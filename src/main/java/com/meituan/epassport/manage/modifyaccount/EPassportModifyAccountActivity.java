package com.meituan.epassport.manage.modifyaccount;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;

/**
 * Single-screen host. The content layout only provides a container, and ModifyAccountFragment is
 * added into it on the first onCreate; a restored one stays.
 */
public class EPassportModifyAccountActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(1);
        setContentView(LayoutIds.activityContainer);
        if (savedInstanceState == null) {
            ModifyAccountFragment modifyAccountFragment = ModifyAccountFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, modifyAccountFragment).commit();
        }
    }

}
