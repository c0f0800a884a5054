package com.meituan.epassport.manage.modifyname;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;

/**
 * Single-screen host. The content layout only provides a container, and ModifyNameFragment is
 * added into it on the first onCreate; a restored one stays.
 */
public class EPassportModifyNameActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(1);
        setContentView(LayoutIds.activityContainer);
        if (savedInstanceState == null) {
            final ModifyNameFragment modifyNameFragment = ModifyNameFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, modifyNameFragment).commit();
        }
    }

}
