/*
 * Hosts the change-password screen: it requests a window feature, inflates the password container
 * layout and places a ModifyPasswordFragment in it.
 */
package com.meituan.epassport.manage.modifypassword;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;

public class EPassportModifyPasswordActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(1);
        setContentView(LayoutIds.layoutPasswordContainer);
        // Only on first creation; after recreation the fragment manager restores the shown
        // fragment, and replacing it here would drop that instance and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, ModifyPasswordFragment.newInstance()).commit();
        }
    }
}
