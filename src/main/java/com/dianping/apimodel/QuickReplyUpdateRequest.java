/*
 * Builds a GET request that renames a quick reply. The id and the new name both travel as query
 * parameters rather than in a POST body, and the response decodes into an operation result.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.QuickReplyOperateResultDo;
import com.dianping.parrot.parrotlib.Parrot;

public final class QuickReplyUpdateRequest {

	public Integer quickReplyId;
	public String quickReplyName;
	public CacheType cacheType = CacheType.NORMAL;
	private final String url = Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shop_quickreply_update.bin";

	public MApiRequest<QuickReplyOperateResultDo> createRequest() {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		
		if(quickReplyId != null) {
			builder.appendQueryParameter("quickreplyid", quickReplyId.toString());			
		}
		if(quickReplyName != null) {
			// Uri.Builder percent-encodes the name, so spaces or ampersands in it cannot split the
			// query; each field is sent only when non-null, so either one may be left out.
			builder.appendQueryParameter("quickreplyname", quickReplyName);			
		}
		
		return MApiSecureRequest.createGet(builder.build().toString(), cacheType, QuickReplyOperateResultDo.DECODER);
	}
}
