/*
 * Builds a parameterless GET request for the merchant app configuration, parsed into
 * MerchantAppConigDo.
 */
package com.meituan.overseamerchant.data.model.apimodel;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import android.net.Uri;

import com.meituan.overseamerchant.data.model.entity.MerchantAppConigDo;

public final class MerchantAppConfigModel{

	/**
	 * Only cacheType varies between requests, and it defaults to DISABLED.
	 */
	public com.dianping.dataservice.mapi.CacheType cacheType = com.dianping.dataservice.mapi.CacheType.DISABLED;
	private final String url = "https://mapi.service.example/mapi/overseasmerchant/merchantappconfig.overseas";
	private final Integer version = 1;

	public com.dianping.dataservice.mapi.MApiRequest<MerchantAppConigDo> createRequest(){
		// The builder adds no parameters, so the request goes to the bare endpoint.
		final Uri.Builder builder = Uri.parse(this.url).buildUpon();
		
		BasicMApiRequest request = (BasicMApiRequest) BasicMApiRequest.mapiGet(builder.build().toString(), this.cacheType, MerchantAppConigDo.ARCHIVE_CREATOR);
		request.setFailOver(true);
		return request;
	}
}
