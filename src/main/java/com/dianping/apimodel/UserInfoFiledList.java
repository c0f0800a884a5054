/*
 * Builds a GET request from a fixed absolute URL for the list of user info fields shown for a shop
 * and user pair, decoded as UserInfoFiledDO.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.UserInfoFiledDO;

public final class UserInfoFiledList {
    public String shopId;
    public String userId;
    public CacheType priority = CacheType.NORMAL;
    private final String url = "https://mapi.app-host.example/merchant/im/userinfo/showfiledlist.bin";

    public MApiRequest<UserInfoFiledDO> createFiledListRequest() {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        if (this.shopId != null) {
            buildUpon.appendQueryParameter("shopid", this.shopId);
        }
        if (this.userId != null) {
            // Each id is appended only when non-null, so with only userId "8" set the URL ends
            // ?userid=8.
            buildUpon.appendQueryParameter("userid", this.userId);
        }
        return MApiSecureRequest.createGet(buildUpon.build().toString(), this.priority, UserInfoFiledDO.DECODER);
    }
}
