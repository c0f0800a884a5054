/*
 * Implements the device calls against the IAM service host from getSecondaryService, sending the
 * ssoId inside a fixed key=value string instead of as a bare value.
 */
package com.meituan.ssologin.biz.impl;

import com.meituan.ssologin.biz.api.BaseApiProvider;
import com.meituan.ssologin.biz.api.DeviceApi;
import com.meituan.ssologin.entity.response.DeleteDeviceResponse;
import com.meituan.ssologin.entity.response.DeviceBaseResponse;
import com.meituan.ssologin.entity.response.DeviceListResponse;

import io.reactivex.Observable;

public class DeviceApiImpl extends BaseApiProvider implements DeviceApi {

    @Override
    public Observable<DeviceBaseResponse<DeviceListResponse>> queryDevices(String ssoId) {
        // The ssoId is appended after a fixed name and '=', so ssoId abc goes out as that name
        // followed by '=abc'; deleteDevice builds the same string.
        return getSecondaryService().queryDevices("com.sankuai.it.iam.iamdc_ssoid=" + ssoId);
    }

    @Override
    public Observable<DeviceBaseResponse<DeleteDeviceResponse>> deleteDevice(String ssoId, String deviceId) {
        return getSecondaryService().deleteDevice("com.sankuai.it.iam.iamdc_ssoid=" + ssoId, deviceId);
    }
}
