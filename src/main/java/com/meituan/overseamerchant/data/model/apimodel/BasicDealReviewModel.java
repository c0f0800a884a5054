/*
 * Builds a GET request for basic deal review data, parsed into BasicReviewResultDO. Callers set
 * the public fields and cacheType, then call createRequest.
 */
package com.meituan.overseamerchant.data.model.apimodel;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import android.net.Uri;

import com.meituan.overseamerchant.data.model.entity.BasicReviewResultDO;

public final class BasicDealReviewModel{

	public Integer bizAccountId;
	public Integer dealId;
	public Integer platformId;
	/**
	 * Defaults to DISABLED, and callers may pick another CacheType before createRequest.
	 */
	public com.dianping.dataservice.mapi.CacheType cacheType = com.dianping.dataservice.mapi.CacheType.DISABLED;
	private final String url = "https://mapi.service.example/mapi/overseasmerchant/basicdealreview.overseas";
	private final Integer version = 1;

	public com.dianping.dataservice.mapi.MApiRequest<BasicReviewResultDO> createRequest(){
		// Each non-null field becomes an encoded query parameter, e.g. bizAccountId 7 and dealId
		// 12 give ?bizacctid=7&dealid=12; null fields are omitted.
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
		BasicMApiRequest request = (BasicMApiRequest) BasicMApiRequest.mapiGet(builder.build().toString(), this.cacheType, BasicReviewResultDO.ARCHIVE_CREATOR);
		request.setFailOver(true);
		return request;
	}
}
