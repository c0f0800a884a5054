/*
 * Start-up hook that does its work in asyncInit: Horn is initialized first, then the request-limit
 * config and the downgrade config each register their Horn callbacks; init does nothing.
 */
package com.meituan.hotel.android.compat.requestlimit;

import android.app.Application;

import com.meituan.android.common.horn.HornManager;
import com.meituan.hotel.android.compat.downgrade.DowngradeManager;
import com.sankuai.meituan.initinterface.ModuleInitInterface;

public class RequestLimitInitModuleInterface implements ModuleInitInterface {
    @Override
    public void init(Application application) {

    }

    @Override
    public void asyncInit(Application application) {
        HornManager.init(application.getApplicationContext());
        RequestLimitSetting.init(application.getApplicationContext());
        DowngradeManager.init();
    }


    @Override
    public String tag() {
        return "AppRequestLimitInit";
    }
}
