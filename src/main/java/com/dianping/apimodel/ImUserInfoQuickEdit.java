/*
 * Builds a GET request that submits a quick edit of a user info field for a shop, and decodes a
 * common IM response. It appends shopid, userid, type and text in that order when each is
 * non-null.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.ImCommonResponseDO;

public final class ImUserInfoQuickEdit {
    public String shopId;
    public String text;
    public Integer type;
    public String userId;
    public CacheType priority = CacheType.NORMAL;
    private final String url = "https://mapi.app-host.example/merchant/im/userinfo/quickedit.bin";

    public MApiRequest<ImCommonResponseDO> createQuickEditRequest() {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        if (this.shopId != null) {
            buildUpon.appendQueryParameter("shopid", this.shopId);
        }
        if (this.userId != null) {
            buildUpon.appendQueryParameter("userid", this.userId);
        }
        if (this.type != null) {
            buildUpon.appendQueryParameter("type", this.type.toString());
        }
        if (this.text != null) {
            // The edited text travels in the query string, percent-encoded by Uri.Builder (a space
            // becomes %20), so free-form text with spaces or non-ASCII characters keeps its value.
            buildUpon.appendQueryParameter("text", this.text);
        }
        return MApiSecureRequest.createGet(buildUpon.build().toString(), this.priority, ImCommonResponseDO.DECODER);
    }
}
