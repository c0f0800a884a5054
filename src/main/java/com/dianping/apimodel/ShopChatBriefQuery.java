/*
 * Builds a GET request with no parameters for a shop's chat brief under the Parrot base URL,
 * decoded as ImShopMessage.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.ImShopMessage;
import com.dianping.parrot.parrotlib.Parrot;

public final class ShopChatBriefQuery {
    public CacheType priority = CacheType.NORMAL;
    /**
     * Evaluated per instance at construction; create a new query object to pick up a changed base
     * URL.
     */
    private final String url = (Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shop_chatbrief.bin");

    public MApiRequest<ImShopMessage> createChatBriefRequest() {
        return MApiSecureRequest.createGet(Uri.parse(this.url).buildUpon().build().toString(), this.priority, ImShopMessage.DECODER);
    }
}
