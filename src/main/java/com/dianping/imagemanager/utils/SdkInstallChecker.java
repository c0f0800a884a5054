/*
 * Reports the install state of one fixed package as a small code: 0 when there is no context, the
 * lookup throws, or the state is unrecognised; otherwise PackageUtils states 0, 1 or 2, 3 and 4
 * become 1, 2, 3 and 4.
 */
package com.dianping.imagemanager.utils;

import android.content.Context;

public class SdkInstallChecker {
    private Context context;

    public SdkInstallChecker(Context context) {
        this.context = context;
    }

    public int getSdkInstallState(){
        if(context == null){
            return 0;
        }
        try {
            int i = com.sankuai.common.utils.PackageUtils.getInstallState("com.dianping.android.sdk", context);
            if (i == 0) {
                return 1;
            } else if (i == 1 || i == 2) {
                return 2;
            } else if (i == 3) {
                return 3;
            } else if (i == 4) {
                return 4;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }

}
