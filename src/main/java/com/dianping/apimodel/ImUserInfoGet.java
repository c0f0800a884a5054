/*
 * Builds a GET request for a user's info within a shop, rooted at the Parrot base URL and decoded
 * as ImUserInfoDO.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.ImUserInfoDO;
import com.dianping.parrot.parrotlib.Parrot;

public final class ImUserInfoGet {
    public CacheType priority = CacheType.NORMAL;
    private final String url = (Parrot.getInstance().getBaseUrl() + "/merchant/im/userinfo/get.bin");
    public String shopId;
    public String userId;

    public MApiRequest<ImUserInfoDO> createUserInfoGetRequest() {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        // Both keys are appended without a null check, so every request carries shopid and userid;
        // set both fields before calling.
        buildUpon.appendQueryParameter("shopid", this.shopId).appendQueryParameter("userid", this.userId);
        return MApiSecureRequest.createGet(buildUpon.build().toString(), this.priority, ImUserInfoDO.DECODER);
    }
}
