/*
 * Callbacks the login-log presenter sends back: a page of logs, or the error from a failed
 * request.
 */
package com.meituan.epassport.manage.device.contract;

import com.meituan.epassport.base.ui.LoadingHost;
import com.meituan.epassport.manage.device.model.DeviceLogInfo;

public interface DeviceLogView extends LoadingHost {

    void showLogs(DeviceLogInfo logs);

    void showError(Throwable throwable);
}
