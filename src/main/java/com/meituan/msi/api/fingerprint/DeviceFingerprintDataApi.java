/*
 * Exposes one bridge API method that reads a device fingerprint string from MTGuard, wraps it in a
 * FingerprintResponse, and both reports it through the call context and returns it.
 */
package com.meituan.msi.api.fingerprint;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiCallContext;

public class DeviceFingerprintDataApi implements IMsiApi {


    @MsiApiMethod(name = "getDeviceFingerprintData", response = FingerprintResponse.class)
    public FingerprintResponse getDeviceFingerprintData(ApiCallContext apiContext){
        // Passes null as the argument, and whatever string comes back is stored unchanged.
        String deviceFingerprintData = MTGuard.deviceFingerprintData(null);
        FingerprintResponse fingerprintResponse = new FingerprintResponse();
        fingerprintResponse.deviceFingerprintData = deviceFingerprintData;
        // Success goes out through the context callback, and the same object is also returned to
        // the caller.
        apiContext.onSuccess(fingerprintResponse);
        return fingerprintResponse;
    }
}
