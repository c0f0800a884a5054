/*
 * Builds a GET request that loads a chat icon unit for a shop and user pair from a fixed absolute
 * URL. Callers set any of the three public string fields and then call the create method, which
 * adds only the non-null ones as query parameters.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.IMChatUnitDO;

public final class ImChatIconLoad {
    public String clientType;
    public String imShopId;
    public String imUserId;
    public CacheType priority = CacheType.NORMAL;
    private final String url = "https://m.app-host.example/dzim/message/chat/icon/load.bin";

    public MApiRequest<IMChatUnitDO> createChatIconLoadRequest() {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        if (this.imShopId != null) {
            buildUpon.appendQueryParameter("imShopId", this.imShopId);
        }
        if (this.imUserId != null) {
            buildUpon.appendQueryParameter("imUserId", this.imUserId);
        }
        if (this.clientType != null) {
            buildUpon.appendQueryParameter("clientType", this.clientType);
        }
        // Parameters appear in append order, e.g. imShopId "7" and clientType "a" with imUserId
        // null give ...load.bin?imShopId=7&clientType=a.
        return MApiSecureRequest.createGet(buildUpon.build().toString(), this.priority, IMChatUnitDO.DECODER);
    }
}
