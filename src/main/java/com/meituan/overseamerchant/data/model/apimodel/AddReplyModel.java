/*
 * Builds a POST request to the add-reply endpoint, with the result parsed into AddReplyResultDO.
 * Callers fill the public fields, then call createRequest.
 */
package com.meituan.overseamerchant.data.model.apimodel;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.meituan.overseamerchant.data.model.entity.AddReplyResultDO;

import java.util.ArrayList;
import java.util.List;

public final class AddReplyModel{

	public Integer bizAccountId;
	public Integer platformId;
	public String replyContent;
	public Long reviewId;
	public Long replyReplyId;
	private final String url = "https://mapi.service.example/mapi/overseasmerchant/addreply.overseas";
	private final Integer version = 1;

	public com.dianping.dataservice.mapi.MApiRequest<AddReplyResultDO> createRequest(){
		// Holds alternating key and value strings, e.g. bizAccountId 7 and reviewId 90 give
		// [bizacctid, 7, reviewid, 90]. Null fields are left out entirely.
		final List<String> params = new ArrayList<>();
		
		if(this.bizAccountId != null) {
			params.add("bizacctid");
			params.add(this.bizAccountId.toString());
		}
		
		if(this.platformId != null) {
			params.add("platformid");
			params.add(this.platformId.toString());
		}
		
		if(this.replyContent != null) {
			params.add("replycontent");
			params.add(this.replyContent);
		}
		
		if(this.reviewId != null) {
			params.add("reviewid");
			params.add(this.reviewId.toString());
		}

		if(this.replyReplyId != null) {
			params.add("replyreplyid");
			params.add(this.replyReplyId.toString());
		}
		BasicMApiRequest request = (BasicMApiRequest) BasicMApiRequest.mapiPost(this.url, AddReplyResultDO.ARCHIVE_CREATOR, params.toArray(new String[params.size()]));
		// Sets the request's post fail-over flag before handing it to the caller.
		request.setPostFailOver(true);
		return request;
	}
}
