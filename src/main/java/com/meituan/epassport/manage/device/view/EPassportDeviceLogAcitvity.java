/*
 * Host for the login-log screen. It requests window feature 1 before setting content, loads the
 * container layout, and puts a new DeviceLogFragment in the container. It replaces whatever is
 * there on every onCreate.
 */
package com.meituan.epassport.manage.device.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;

public class EPassportDeviceLogAcitvity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(1);
        setContentView(LayoutIds.layoutDeviceActivity);
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, DeviceLogFragment.newInstance()).commit();
    }

}
