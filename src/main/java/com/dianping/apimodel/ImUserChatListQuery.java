/*
 * Builds a GET request for a chat list page under the Parrot base URL, and the reply decodes as
 * ImUserChatItem. It appends size and startId only when each is set.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.ImUserChatItem;
import com.dianping.parrot.parrotlib.Parrot;

public final class ImUserChatListQuery {
    public CacheType priority = CacheType.NORMAL;
    public Integer size;
    public Integer startId;
    private final String url = (Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shop_chatlist.bin");

    public MApiRequest<ImUserChatItem> createChatListRequest() {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        if (this.size != null) {
            buildUpon.appendQueryParameter("size", this.size.toString());
        }
        if (this.startId != null) {
            // Sent as decimal text under camel-case startId, e.g. size 20 and startId 0 give
            // ?size=20&startId=0; with both left null the request goes to the bare endpoint.
            buildUpon.appendQueryParameter("startId", this.startId.toString());
        }
        return MApiSecureRequest.createGet(buildUpon.build().toString(), this.priority, ImUserChatItem.DECODER);
    }
}
