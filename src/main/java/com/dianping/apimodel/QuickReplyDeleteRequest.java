/*
 * Builds a GET request that deletes one quick reply. createRequest appends the id as a query
 * parameter to a fixed endpoint under the Parrot base URL, and the response is decoded into an
 * operation result.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.QuickReplyOperateResultDo;
import com.dianping.parrot.parrotlib.Parrot;

public final class QuickReplyDeleteRequest {
	
	public Integer quickReplyId;
	public CacheType cacheType = CacheType.NORMAL;
	/**
	 * This is evaluated once, when the object is constructed, so a base URL changed later in
	 * Parrot does not reach this instance.
	 */
	private final String url = Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shop_quickreply_delete.bin";

	public MApiRequest<QuickReplyOperateResultDo> createRequest() {
		Uri.Builder builder = Uri.parse(url).buildUpon();
	
		if(quickReplyId != null) {
			builder.appendQueryParameter("quickreplyid", quickReplyId.toString());			
		}
		
		return MApiSecureRequest.createGet(builder.build().toString(), cacheType, QuickReplyOperateResultDo.DECODER);
	}
}
