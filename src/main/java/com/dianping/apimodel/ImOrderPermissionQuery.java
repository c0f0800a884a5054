/*
 * Builds a GET request to a shop permission endpoint under the Parrot base URL and decodes the
 * reply as ImOrderPermissionDO. It adds shopId only when it is set.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.ImOrderPermissionDO;
import com.dianping.parrot.parrotlib.Parrot;

public final class ImOrderPermissionQuery {
    public CacheType priority = CacheType.NORMAL;
    public String shopId;
    private final String url = (Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shop_desposit_permission.bin");

    public MApiRequest<ImOrderPermissionDO> createOrderPermissionRequest() {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        if (this.shopId != null) {
            // The key is camel-case shopId here, unlike the lower-case shopid in the sibling
            // queries, and it is sent exactly as written.
            buildUpon.appendQueryParameter("shopId", this.shopId);
        }
        return MApiSecureRequest.createGet(buildUpon.build().toString(), this.priority, ImOrderPermissionDO.DECODER);
    }
}
