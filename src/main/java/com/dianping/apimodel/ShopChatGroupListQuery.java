/*
 * Builds a GET request for a page of shop chat groups under the Parrot base URL, decoded as
 * ShopChatGroupItemDo. It appends offset, limit and chatgrouptype as decimal text, each only when
 * set.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.ShopChatGroupItemDo;
import com.dianping.parrot.parrotlib.Parrot;

public final class ShopChatGroupListQuery {
    public Integer chatGroupType;
    public Integer limit;
    public Integer offset;
    public CacheType priority = CacheType.NORMAL;
    private final String url = (Parrot.getInstance().getBaseUrl() + "/dzim/message/queryshopchatgrouplist.bin");

    public MApiRequest<ShopChatGroupItemDo> createChatGroupListRequest() {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        if (this.offset != null) {
            buildUpon.appendQueryParameter("offset", this.offset.toString());
        }
        // For example, offset 20, limit 10 and chatGroupType 1 give
        // ?offset=20&limit=10&chatgrouptype=1; any null field simply drops its key.
        if (this.limit != null) {
            buildUpon.appendQueryParameter("limit", this.limit.toString());
        }
        if (this.chatGroupType != null) {
            buildUpon.appendQueryParameter("chatgrouptype", this.chatGroupType.toString());
        }
        return MApiSecureRequest.createGet(buildUpon.build().toString(), this.priority, ShopChatGroupItemDo.DECODER);
    }
}
