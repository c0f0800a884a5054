/*
 * Builds a GET request for basic shop review data, parsed into BasicReviewResultDO, sending shopId
 * and shopUuid whenever each is set.
 */
package com.meituan.overseamerchant.data.model.apimodel;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import android.net.Uri;

import com.meituan.overseamerchant.data.model.entity.BasicReviewResultDO;

public final class BasicShopReviewModel{

	public Integer bizAccountId;
	public Integer shopId;
	public Integer platformId;
	/**
	 * DISABLED unless the caller changes it before createRequest.
	 */
	public com.dianping.dataservice.mapi.CacheType cacheType = com.dianping.dataservice.mapi.CacheType.DISABLED;
	private final String url = "https://mapi.service.example/mapi/overseasmerchant/basicshopreview.overseas";
	private final Integer version = 1;
	public String shopUuid;

	public com.dianping.dataservice.mapi.MApiRequest<BasicReviewResultDO> createRequest(){
		// Non-null fields are added as query parameters in field order; with only shopUuid "a1"
		// set, the query is ?shopuuid=a1.
		final Uri.Builder builder = Uri.parse(this.url).buildUpon();
		
		if(this.bizAccountId != null) {
			builder.appendQueryParameter("bizacctid", this.bizAccountId.toString());
		}
		
		if(this.shopId != null) {
			builder.appendQueryParameter("shopid", this.shopId.toString());
		}
		
		if(this.platformId != null) {
			builder.appendQueryParameter("platformid", this.platformId.toString());
		}

		if(this.shopUuid != null) {
			builder.appendQueryParameter("shopuuid", this.shopUuid);
		}
		BasicMApiRequest request = (BasicMApiRequest) BasicMApiRequest.mapiGet(builder.build().toString(), this.cacheType, BasicReviewResultDO.ARCHIVE_CREATOR);
		// Sets the request's fail-over flag before returning it.
		request.setFailOver(true);
		return request;
	}
}
