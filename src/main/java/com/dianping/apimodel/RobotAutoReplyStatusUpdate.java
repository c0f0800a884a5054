/*
 * Builds a GET request that sets the robot auto-reply status for a merchant and client pair, and
 * the reply decodes as ImNativeOperateResponse. The two ids and the Integer status are appended in
 * that order, each only when non-null.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.ImNativeOperateResponse;

public final class RobotAutoReplyStatusUpdate {
    public String imClientId;
    public String imMerchantId;
    public CacheType priority = CacheType.NORMAL;
    public Integer status;
    private final String url = "http://mapi.app-host.example/dzim/consult/reply/robot/status/update.bin";

    public MApiRequest<ImNativeOperateResponse> createRobotStatusUpdateRequest() {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        if (this.imMerchantId != null) {
            buildUpon.appendQueryParameter("immerchantid", this.imMerchantId);
        }
        if (this.imClientId != null) {
            buildUpon.appendQueryParameter("imclientid", this.imClientId);
        }
        if (this.status != null) {
            // The new status goes out as decimal text, e.g. 1 gives status=1; a null status omits
            // the key, so the request then carries no status value.
            buildUpon.appendQueryParameter("status", this.status.toString());
        }
        return MApiSecureRequest.createGet(buildUpon.build().toString(), this.priority, ImNativeOperateResponse.DECODER);
    }
}
