/*
 * Builds a GET request that marks messages as read for a user and shop under the Parrot base URL,
 * and the reply decodes to an IMSettingResult. It appends userid, shopid, clienttype and
 * messageids in that order when each is non-null.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.IMSettingResult;
import com.dianping.parrot.parrotlib.Parrot;

public final class ImMsgReadUpdate {
    public Integer clientType;
    /**
     * Sent as one query value exactly as given. A list packed into this string stays a single
     * messageids parameter, with characters such as commas percent-encoded by Uri.Builder.
     */
    public String messageIds;
    public CacheType priority = CacheType.NORMAL;
    public String shopId;
    private final String url = (Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shop_msgread_update.bin");
    public String userId;

    public MApiRequest<IMSettingResult> createMsgReadUpdateRequest() {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        if (this.userId != null) {
            buildUpon.appendQueryParameter("userid", this.userId);
        }
        if (this.shopId != null) {
            buildUpon.appendQueryParameter("shopid", this.shopId);
        }
        if (this.clientType != null) {
            buildUpon.appendQueryParameter("clienttype", this.clientType.toString());
        }
        if (this.messageIds != null) {
            buildUpon.appendQueryParameter("messageids", this.messageIds);
        }
        return MApiSecureRequest.createGet(buildUpon.build().toString(), this.priority, IMSettingResult.DECODER);
    }
}
