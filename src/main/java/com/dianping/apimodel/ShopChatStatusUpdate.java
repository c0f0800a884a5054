/*
 * Builds a GET request that updates a chat's status for a shop and user pair under the Parrot base
 * URL, and the reply decodes as SimpleMsg. It appends shopid, userid and chattype in that order,
 * each only when non-null.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.model.SimpleMsg;
import com.dianping.parrot.parrotlib.Parrot;

public final class ShopChatStatusUpdate {
    public String shopId;
    public String userId;
    public Integer chatType;
    public CacheType priority = CacheType.NORMAL;
    private final String url;

    /**
     * Resolves the endpoint once per instance from the Parrot base URL; the create method only
     * reads it.
     */
    public ShopChatStatusUpdate() {
        this.url = Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shop_updatechatstatus.bin";
    }

    public MApiRequest<SimpleMsg> createChatStatusUpdateRequest() {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        if (this.shopId != null) {
            buildUpon.appendQueryParameter("shopid", this.shopId);
        }
        if (this.userId != null) {
            buildUpon.appendQueryParameter("userid", this.userId);
        }
        if (this.chatType != null) {
            // chatType is sent as decimal text, e.g. 2 gives chattype=2.
            buildUpon.appendQueryParameter("chattype", this.chatType.toString());
        }
        return MApiSecureRequest.createGet(buildUpon.build().toString(), this.priority, SimpleMsg.DECODER);
    }
}
