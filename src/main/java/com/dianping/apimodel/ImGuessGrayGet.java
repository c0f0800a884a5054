/*
 * Builds a GET request to the merchant gray/get endpoint and decodes the reply as a common IM
 * response. It appends clienttype, type and shopid only when each is set.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.ImCommonResponseDO;

public final class ImGuessGrayGet {
    public Integer clientType;
    public CacheType priority = CacheType.NORMAL;
    public String shopId;
    public String type;
    private final String url = "https://mapi.app-host.example/dzim/message/merchant/gray/get.bin";

    public MApiRequest<ImCommonResponseDO> createGrayGetRequest() {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        if (this.clientType != null) {
            // clientType is an Integer here, sent as decimal text under the lower-case key
            // clienttype, e.g. 2 with shopId "9" and type null yields ?clienttype=2&shopid=9.
            buildUpon.appendQueryParameter("clienttype", this.clientType.toString());
        }
        if (this.type != null) {
            buildUpon.appendQueryParameter("type", this.type);
        }
        if (this.shopId != null) {
            buildUpon.appendQueryParameter("shopid", this.shopId);
        }
        return MApiSecureRequest.createGet(buildUpon.build().toString(), this.priority, ImCommonResponseDO.DECODER);
    }
}
