/*
 * Wrapper whose single field deleteTokenReqNew carries the DisReportBody sent as the request body
 * of OsmBizService.disReportTokenIM.
 */
package com.meituan.overseamerchant.rx;

import android.support.annotation.Keep;

@Keep
public class DisTokenParam {
    private DisReportBody deleteTokenReqNew;

    public DisReportBody getDeleteTokenReqNew() {
        return deleteTokenReqNew;
    }

    public void setDeleteTokenReqNew(DisReportBody deleteTokenReqNew) {
        this.deleteTokenReqNew = deleteTokenReqNew;
    }
}
