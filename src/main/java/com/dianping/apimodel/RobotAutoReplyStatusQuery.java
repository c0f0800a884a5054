/*
 * Builds a GET request that reads the robot auto-reply status for a merchant and client pair,
 * decoded as RobotAutoReplayStatuVO. It appends immerchantid then imclientid, each only when
 * non-null.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.RobotAutoReplayStatuVO;

public final class RobotAutoReplyStatusQuery {
    public String imClientId;
    public String imMerchantId;
    public CacheType priority = CacheType.NORMAL;
    /**
     * Fixed absolute URL not built from the Parrot base URL, so it does not follow base URL
     * changes.
     */
    private final String url = "http://mapi.app-host.example/dzim/consult/reply/robot/status/query.bin";

    public MApiRequest<RobotAutoReplayStatuVO> createRobotStatusQueryRequest() {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        if (this.imMerchantId != null) {
            buildUpon.appendQueryParameter("immerchantid", this.imMerchantId);
        }
        if (this.imClientId != null) {
            buildUpon.appendQueryParameter("imclientid", this.imClientId);
        }
        return MApiSecureRequest.createGet(buildUpon.build().toString(), this.priority, RobotAutoReplayStatuVO.DECODER);
    }
}
