/*
 * Builds a GET request with no parameters that lists shop chat group types, decoded as
 * ChatGroupTypeDTO.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.ChatGroupTypeDTO;
import com.dianping.parrot.parrotlib.Parrot;

public final class ShopChatGroupTypeList {
    public CacheType priority = CacheType.NORMAL;
    private final String url;

    /**
     * The endpoint is fixed in the constructor from the Parrot base URL, so each instance keeps
     * the base URL that was current when it was created.
     */
    public ShopChatGroupTypeList() {
        this.url = Parrot.getInstance().getBaseUrl() + "/dzim/message/shopchatgrouptype.bin";
    }

    public MApiRequest<ChatGroupTypeDTO> createChatGroupTypeListRequest() {
        return MApiSecureRequest.createGet(Uri.parse(this.url).buildUpon().build().toString(), this.priority, ChatGroupTypeDTO.DECODER);
    }
}
