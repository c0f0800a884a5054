/*
 * Builds a GET request for merchant guess-like data from a fixed absolute URL, decoded as
 * MerchantGuessLikeDO. It adds shopid and userId only when each is set.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.MerchantGuessLikeDO;

public final class MerchantGuessLikeQuery {
    public CacheType priority = CacheType.NORMAL;
    private final String url = "https://mapi.app-host.example/dzim/message/merchant/queryguesslike.bin";
    public String shopId;
    public String userId;

    public MApiRequest<MerchantGuessLikeDO> createGuessLikeQueryRequest() {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        if (this.shopId != null) {
            buildUpon.appendQueryParameter("shopid", this.shopId);
        }
        if (this.userId != null) {
            // Key casing is mixed as written, lower-case shopid and camel-case userId, e.g.
            // ?shopid=5&userId=8.
            buildUpon.appendQueryParameter("userId", this.userId);
        }
        return MApiSecureRequest.createGet(buildUpon.build().toString(), this.priority, MerchantGuessLikeDO.DECODER);
    }
}
