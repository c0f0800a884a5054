/*
 * Callbacks for the device list screen: the list itself, an empty-list case, and separate error
 * callbacks for loading and for removal, each with a code and message.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.response.DeviceListResponse;
import com.meituan.ssologin.retrofit.IBaseView;

import java.util.List;

public interface DeviceListView extends IBaseView {
    void showDevices(List<DeviceListResponse.DeviceInfo> devices);

    void onDeviceRemoveFailed(String message);

    void onDeviceListEmpty();

    void onDeviceListError(int code, String s);

    void onDeviceRemoveError(int code, String s);
}
