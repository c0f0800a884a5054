/*
 * Answers getNetworkStatus by first checking that the phone-read and one-time-location permissions
 * are granted for the caller's scene token, then building a response from the network type and
 * name, the VPN state and the shark network quality monitor's quality and round-trip estimates.
 * When permissions are missing they are requested, and the status is filled in from the permission
 * callback whatever the outcome.
 */
package com.meituan.msi.api.network;

import android.content.Context;
import android.util.Pair;

import com.dianping.nvnetwork.shark.monitor.NetworkQualityMonitor;
import com.meituan.msi.BaseMtParam;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiCallContext;
import com.meituan.msi.context.PermissionResultCallback;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.privacy.permission.PermissionChecker2;
import com.meituan.msi.util.MsiNetworkUtil;

import java.util.Arrays;

public class GetNetworkStatusAPI implements IMsiApi {

    private void fillNetworkStatus(Context context, String token, ApiCallContext apiCallContext) {
        Pair<Integer, String> result = MsiNetworkUtil.getNetworkTypeAndName(context, token, true);
        int networkType = result.first;
        GetNetworkStatusResponse response = new GetNetworkStatusResponse();
        // Types -1 and -2 from MsiNetworkUtil count as not connected; every other type counts as
        // connected.
        response.isConnected = (networkType != -1 && networkType != -2);
        response.networkType = MsiNetworkUtil.getNetworkTypeName(networkType);
        response.networkName = result.second;
        // VPN is reported as connected only when getVpnState returns exactly 1.
        response.isVPNConnected = (MsiNetworkUtil.getVpnState(context) == 1);
        NetworkQualityMonitor sharkMonitor = NetworkQualityMonitor.getInstance();
        response.networkQuality = sharkMonitor.getNetworkQuality().getValue();

        response.tcpRTT = sharkMonitor.getTcpRtt();
        response.httpRTT = sharkMonitor.getHttpRtt();
        response.throughRTT = sharkMonitor.getThroughputRtt();
        apiCallContext.onSuccess(response);
    }

    @MsiApiMethod(name = "getNetworkStatus", request = GetNetworkStatusParam.class, response = GetNetworkStatusResponse.class)
    public void getNetworkStatus(GetNetworkStatusParam param, final ApiCallContext apiCallContext) {

        // A missing param or _mt falls back to an empty scene token.
        String token = param != null && param._mt != null ? param._mt.sceneToken : "";

        final Context context = MsiEnvironment.getAppContext();
        String[] names = PermissionChecker2.getUngrantedPermissions(context, token, "Phone.read", "Locate.once");
        if (names == null || names.length == 0) {
            fillNetworkStatus(context, token, apiCallContext);
            return;
        }
        // The status is produced whether or not permissions are granted, so a denial does not
        // become an error here; the fill uses the token handed back to the callback, which shadows
        // the outer one.
        apiCallContext.requestPermissions(names, token, new PermissionResultCallback() {
            @Override
            public void onResult(String token, String[] permissions, int[] grantResults, String reason) {
                MsiLogger.log("getNetworkStatus permission result, token: " + token + " id: " + Arrays.toString(permissions) + " code: " + Arrays.toString(grantResults) + " des:" + reason);
                fillNetworkStatus(context, token, apiCallContext);
            }
        });

    }
}
