/*
 * Builds a POST request to the delete-reply endpoint from the account, platform, review and reply
 * ids, parsed into MerchantResultDo.
 */
package com.meituan.overseamerchant.data.model.apimodel;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.meituan.overseamerchant.data.model.entity.MerchantResultDo;

import java.util.ArrayList;
import java.util.List;

public final class DelReplyModel{

	public Integer bizAccountId;
	public Integer platformId;
	public Long reviewId;
	public Long replyId;
	private final String url = "https://mapi.service.example/mapi/overseasmerchant/delreply.overseas";
	private final Integer version = 1;

	public com.dianping.dataservice.mapi.MApiRequest<MerchantResultDo> createRequest(){
		// Alternating key and value entries, e.g. reviewId 90 and replyId 5 give [reviewid, 90,
		// replyid, 5]. Unset fields add nothing.
		final List<String> params = new ArrayList<>();
		
		if(this.bizAccountId != null) {
			params.add("bizacctid");
			params.add(this.bizAccountId.toString());
		}
		
		if(this.platformId != null) {
			params.add("platformid");
			params.add(this.platformId.toString());
		}

		
		if(this.reviewId != null) {
			params.add("reviewid");
			params.add(this.reviewId.toString());
		}
		
		if(this.replyId != null) {
			params.add("replyid");
			params.add(this.replyId.toString());
		}
		BasicMApiRequest request = (BasicMApiRequest) BasicMApiRequest.mapiPost(this.url, MerchantResultDo.ARCHIVE_CREATOR, params.toArray(new String[params.size()]));
		// Sets the request's post fail-over flag before handing it back.
		request.setPostFailOver(true);
		return request;
	}
}
