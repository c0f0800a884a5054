/*
 * Builds a GET request for a deal's review list, parsed into ReviewListResultDO, sending typeId
 * and index along with the account, deal and platform ids.
 */
package com.meituan.overseamerchant.data.model.apimodel;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import android.net.Uri;

import com.meituan.overseamerchant.data.model.entity.ReviewListResultDO;

public final class DealReviewListModel{

	public Integer bizAccountId;
	public Integer dealId;
	public Integer platformId;
	public Integer typeId;
	public Integer index;
	/**
	 * DISABLED unless the caller changes it before createRequest.
	 */
	public com.dianping.dataservice.mapi.CacheType cacheType = com.dianping.dataservice.mapi.CacheType.DISABLED;
	private final String url = "https://mapi.service.example/mapi/overseasmerchant/dealreviewlist.overseas";
	private final Integer version = 1;

	public com.dianping.dataservice.mapi.MApiRequest<ReviewListResultDO> createRequest(){
		// Parameters are appended in field order and only when non-null, e.g. dealId 12 and index
		// 20 give ?dealid=12&index=20.
		final Uri.Builder builder = Uri.parse(this.url).buildUpon();
		
		if(this.bizAccountId != null) {
			builder.appendQueryParameter("bizacctid", this.bizAccountId.toString());
		}
		
		if(this.dealId != null) {
			builder.appendQueryParameter("dealid", this.dealId.toString());
		}
		
		if(this.platformId != null) {
			builder.appendQueryParameter("platformid", this.platformId.toString());
		}

		
		if(this.typeId != null) {
			builder.appendQueryParameter("typeid", this.typeId.toString());
		}
		
		if(this.index != null) {
			builder.appendQueryParameter("index", this.index.toString());
		}
		BasicMApiRequest request = (BasicMApiRequest) BasicMApiRequest.mapiGet(builder.build().toString(), this.cacheType, ReviewListResultDO.ARCHIVE_CREATOR);
		// Sets the request's fail-over flag before returning it.
		request.setFailOver(true);
		return request;
	}
}
