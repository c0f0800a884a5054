/*
 * Builds a GET request for a message list under the Parrot base URL. Callers fill any of the ten
 * optional filter fields and then call the create method, which appends each non-null one in a
 * fixed order. Integer fields are sent as decimal text and strings as given, all percent-encoded
 * by Uri.Builder.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.ImMessageList;
import com.dianping.parrot.parrotlib.Parrot;

public final class ImMessageListQuery {
    public Integer apptype;
    public Integer chatType;
    /**
     * lastMessageId and lastMessageIdStr are appended independently, so setting both sends both
     * keys in the same request.
     */
    public Integer lastMessageId;
    public String lastMessageIdStr;
    public Integer maxNum;
    public CacheType priority = CacheType.NORMAL;
    public String shopId;
    public Integer shopType;
    public Integer status;
    public String source;
    /**
     * The base URL is captured when the query object is constructed, not when the request is
     * created.
     */
    private final String url = (Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shop_chatmessage.bin");
    public String userId;

    public MApiRequest<ImMessageList> createMessageListRequest() {
        Uri.Builder buildUpon = Uri.parse(this.url).buildUpon();
        if (this.apptype != null) {
            buildUpon.appendQueryParameter("apptype", this.apptype.toString());
        }
        if (this.status != null) {
            buildUpon.appendQueryParameter("status", this.status.toString());
        }
        if (this.lastMessageId != null) {
            buildUpon.appendQueryParameter("lastmessageid", this.lastMessageId.toString());
        }
        if (this.lastMessageIdStr != null) {
            buildUpon.appendQueryParameter("lastmessageidstr", this.lastMessageIdStr);
        }
        if (this.maxNum != null) {
            // With only lastMessageId 100 and maxNum 20 set, the query becomes
            // ?lastmessageid=100&maxnum=20, following this append order.
            buildUpon.appendQueryParameter("maxnum", this.maxNum.toString());
        }
        if (this.userId != null) {
            buildUpon.appendQueryParameter("userid", this.userId);
        }
        if (this.shopId != null) {
            buildUpon.appendQueryParameter("shopid", this.shopId);
        }
        if (this.shopType != null) {
            buildUpon.appendQueryParameter("shoptype", this.shopType.toString());
        }
        if (this.chatType != null) {
            buildUpon.appendQueryParameter("chattype", this.chatType.toString());
        }
        if (this.source != null) {
            buildUpon.appendQueryParameter("source", this.source);
        }
        // The priority field, NORMAL unless the caller changes it, is passed as the CacheType, and
        // ImMessageList.DECODER is paired with the request.
        return MApiSecureRequest.createGet(buildUpon.build().toString(), this.priority, ImMessageList.DECODER);
    }
}
