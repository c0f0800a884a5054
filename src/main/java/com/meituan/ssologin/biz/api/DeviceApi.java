/*
 * Declares two device calls keyed by the login ssoId: listing login devices that are still online,
 * and taking one device offline by its ID. Both results arrive through Observables wrapping
 * DeviceBaseResponse.
 */
package com.meituan.ssologin.biz.api;

import com.meituan.ssologin.entity.response.DeleteDeviceResponse;
import com.meituan.ssologin.entity.response.DeviceBaseResponse;
import com.meituan.ssologin.entity.response.DeviceListResponse;

import io.reactivex.Observable;

public interface DeviceApi {

    /**
     * 查询有效(非下线)登录设备
     *
     * @param ssoId            登录的ssoId
     */
    Observable<DeviceBaseResponse<DeviceListResponse>> queryDevices(
            String ssoId
    );

    /**
     * 设备下线
     *
     * @param ssoId            登录的ssoId
     * @param deviceId         下线设备ID
     */
    Observable<DeviceBaseResponse<DeleteDeviceResponse>> deleteDevice(
            String ssoId,
            String deviceId
    );
}
