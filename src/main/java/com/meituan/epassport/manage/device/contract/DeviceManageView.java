/*
 * Callbacks for the device screen: the device list or its error, and whether logging out one
 * device succeeded.
 */
package com.meituan.epassport.manage.device.contract;

import com.meituan.epassport.base.ui.LoadingHost;
import com.meituan.epassport.manage.device.model.DeviceManageInfo;

public interface DeviceManageView extends LoadingHost {
    void showDevices(DeviceManageInfo devices);

    void showDeviceError(Throwable throwable);

    void onLogoutSuccess();

    void showLogoutError(Throwable throwable);
}
