/*
 * Builds a GET request that reports a merchant guess click, decoded as a common IM response. It
 * sends type, shopid and userid as query parameters in that order and omits any field left null.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.ImCommonResponseDO;

public final class ImGuessClick {
    public String shopId;
    public Integer type;
    public String userId;
    public CacheType priority = CacheType.NORMAL;
    private final String url = "https://mapi.app-host.example/dzim/message/merchant/guessclick.bin";

    public MApiRequest<ImCommonResponseDO> createGuessClickRequest() {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        if (this.type != null) {
            // The Integer goes out as decimal text, e.g. type 3 becomes type=3; a null type drops
            // the key rather than sending an empty value.
            buildUpon.appendQueryParameter("type", this.type.toString());
        }
        if (this.shopId != null) {
            buildUpon.appendQueryParameter("shopid", this.shopId);
        }
        if (this.userId != null) {
            buildUpon.appendQueryParameter("userid", this.userId);
        }
        return MApiSecureRequest.createGet(buildUpon.build().toString(), this.priority, ImCommonResponseDO.DECODER);
    }
}
