/*
 * Builds a POST request that creates a quick reply from its name, sends the body as key/value
 * pairs and decodes the response as an operation result.
 */
package com.dianping.apimodel;

import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.models.QuickReplyOperateResultDo;
import com.dianping.parrot.parrotlib.Parrot;

import java.util.ArrayList;
import java.util.List;

public final class QuickReplyInsertRequest {
	
	public String quickReplyName;
	private final String url = Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shop_quickreply_insert.bin";

	public MApiRequest<QuickReplyOperateResultDo> createRequest() {
		// alternating key/value pairs for the POST body
		List<String> args = new ArrayList<String>();
		
		if(quickReplyName != null) {
			args.add("quickreplyname");
			args.add(quickReplyName);
		}
		
		// With a null name the array is empty, so the POST goes out with no body pairs; unlike the
		// GET builders, no cache type is passed here.
		return MApiSecureRequest.createPost(url, QuickReplyOperateResultDo.DECODER, args.toArray(new String[args.size()]));
	}
}
