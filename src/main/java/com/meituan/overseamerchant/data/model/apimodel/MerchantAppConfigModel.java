package com.meituan.overseamerchant.data.model.apimodel;

import android.net.Uri;

import com.meituan.overseamerchant.data.model.entity.MerchantAppConigDo;

/**
 * No parameters. The builder round-trip returns the base URL unchanged.
 */
public final class MerchantAppConfigModel{

	public com.dianping.dataservice.mapi.c cacheType = com.dianping.dataservice.mapi.c.DISABLED;
	private final String url = "https://mapi.service.example/mapi/overseasmerchant/merchantappconfig.overseas";
	private final Integer version = 1;

	public com.dianping.dataservice.mapi.f<MerchantAppConigDo> createRequest(){
		final Uri.Builder builder = Uri.parse(this.url).buildUpon();
		
		com.dianping.dataservice.mapi.b request = (com.dianping.dataservice.mapi.b) com.dianping.dataservice.mapi.b.s(builder.build().toString(), this.cacheType, MerchantAppConigDo.ARCHIVE_CREATOR2);
		request.v(true);
		return request;
	}
}
