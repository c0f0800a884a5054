/*
 * Builds a GET request for a shop's business card through MApiSecureRequest. The endpoint sits
 * under the Parrot base URL, and shopId is the only query parameter, added when set.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.BusinessCardDO;
import com.dianping.parrot.parrotlib.Parrot;

public final class BusinessCardQuery {
    public CacheType priority = CacheType.NORMAL;
    public String shopId;
    /**
     * Computed once per instance when the object is constructed, so a later change to the base URL
     * needs a new query object.
     */
    private final String url = (Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shop_businesscard.bin");

    public MApiRequest<BusinessCardDO> createBusinessCardRequest() {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        if (this.shopId != null) {
            buildUpon.appendQueryParameter("shopid", this.shopId);
        }
        return MApiSecureRequest.createGet(buildUpon.build().toString(), this.priority, BusinessCardDO.DECODER);
    }
}
