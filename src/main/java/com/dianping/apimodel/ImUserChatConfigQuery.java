/*
 * Builds a GET request with no parameters for the chat list configuration under the Parrot base
 * URL, decoded as ImUserChatConfig.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.ImUserChatConfig;
import com.dianping.parrot.parrotlib.Parrot;

public final class ImUserChatConfigQuery {
    public CacheType priority = CacheType.NORMAL;
    private final String url = (Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shop_chatlist_config.bin");

    public MApiRequest<ImUserChatConfig> createChatListConfigRequest() {
        // No query parameters are added, so the request targets the stored URL as parsed.
        return MApiSecureRequest.createGet(Uri.parse(this.url).buildUpon().build().toString(), this.priority, ImUserChatConfig.DECODER);
    }
}
