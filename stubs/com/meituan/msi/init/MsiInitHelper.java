// Stand-in for the MSI SDK's MsiInitHelper: process-wide set-up after MsiEnvironment has its
// context; here it only makes sure the ServiceLoader can create the APIs.
package com.meituan.msi.init;

import android.content.Context;

import com.sankuai.meituan.serviceloader.ServiceLoader;

public class MsiInitHelper {
    public static void setup(Context context) {
        if (!ServiceLoader.isInitialized()) {
            ServiceLoader.init(context, null);
        }
    }
}
