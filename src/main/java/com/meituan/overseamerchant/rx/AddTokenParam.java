/*
 * Wrapper whose single field addTokenReq holds the ReportPushToken sent as the request body of
 * OsmBizService.reportPushTokenIM.
 */
package com.meituan.overseamerchant.rx;

import android.support.annotation.Keep;

@Keep
public class AddTokenParam {
    private ReportPushToken addTokenReq;

    public ReportPushToken getAddTokenReq() {
        return addTokenReq;
    }

    public void setAddTokenReq(ReportPushToken addTokenReq) {
        this.addTokenReq = addTokenReq;
    }
}
