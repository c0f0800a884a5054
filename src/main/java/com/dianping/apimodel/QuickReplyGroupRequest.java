/*
 * Builds a GET request with no parameters for quick-reply groups, decoded as QuickReplyGroupDO,
 * against a fixed path under the Parrot base URL.
 */
package com.dianping.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.QuickReplyGroupDO;
import com.dianping.parrot.parrotlib.Parrot;

public final class QuickReplyGroupRequest {

	public CacheType cacheType = CacheType.NORMAL;
	private final String url = Parrot.getInstance().getBaseUrl() + "/dzim/message/merchant/quickreplygroup/shop_quickreplygroup_get.bin";

	public MApiRequest<QuickReplyGroupDO> createRequest() {
		// The url goes through Uri.Builder even with no parameters, so the string passed on is the
		// parsed and rebuilt form of url.
		Uri.Builder builder = Uri.parse(url).buildUpon();
		
		return MApiSecureRequest.createGet(builder.build().toString(), cacheType, QuickReplyGroupDO.DECODER);
	}
}
