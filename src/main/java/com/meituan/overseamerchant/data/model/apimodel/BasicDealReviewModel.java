package com.meituan.overseamerchant.data.model.apimodel;

import android.net.Uri;

import com.meituan.overseamerchant.data.model.entity.BasicReviewResultDO;

/**
 * Null fields are left out of the query string. Caching is disabled unless a caller changes
 * cacheType.
 */
public final class BasicDealReviewModel{

	public Integer bizAccountId;
	public Integer dealId;
	public Integer platformId;
	public com.dianping.dataservice.mapi.c cacheType = com.dianping.dataservice.mapi.c.DISABLED;
	private final String url = "https://mapi.service.example/mapi/overseasmerchant/basicdealreview.overseas";
	private final Integer version = 1;

	public com.dianping.dataservice.mapi.f<BasicReviewResultDO> createRequest(){
		// appendQueryParameter encodes each value.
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
		com.dianping.dataservice.mapi.b request = (com.dianping.dataservice.mapi.b) com.dianping.dataservice.mapi.b.s(builder.build().toString(), this.cacheType, BasicReviewResultDO.DECODER);
		request.v(true);
		return request;
	}
}
