/*
 * Builds a GET request that lists quick replies, optionally narrowed by group id, and decodes the
 * response as a QuickReplyListDo.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.QuickReplyListDo;
import com.dianping.parrot.parrotlib.Parrot;

public final class QuickReplyQueryRequest {

	public Long groupId;
	public CacheType cacheType = CacheType.NORMAL;
	private final String url = Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shop_quickreply_query.bin";

	public MApiRequest<QuickReplyListDo> createRequest() {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		
		if(groupId != null) {
			// The key is camel-case groupId, unlike the lowercase keys of the sibling requests; a
			// null groupId leaves the query empty, and groupId 7 yields ?groupId=7.
			builder.appendQueryParameter("groupId", groupId.toString());			
		}
		
		return MApiSecureRequest.createGet(builder.build().toString(), cacheType, QuickReplyListDo.DECODER);
	}
}
