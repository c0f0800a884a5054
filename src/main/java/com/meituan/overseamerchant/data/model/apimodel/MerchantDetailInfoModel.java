package com.meituan.overseamerchant.data.model.apimodel;

import android.net.Uri;

import com.meituan.overseamerchant.data.model.entity.MerchantDetailInfoDo;

/**
 * Sends only bizacctid, and only when it is set. Caching is disabled by default.
 */
public final class MerchantDetailInfoModel{

	public Integer bizAccountId;
	public com.dianping.dataservice.mapi.c cacheType = com.dianping.dataservice.mapi.c.DISABLED;
	private final String url = "https://mapi.service.example/mapi/overseasmerchant/merchantdetailinfo.overseas";
	private final Integer version = 1;

	public com.dianping.dataservice.mapi.f<MerchantDetailInfoDo> createRequest(){
		final Uri.Builder builder = Uri.parse(this.url).buildUpon();
		
		if(this.bizAccountId != null) {
			builder.appendQueryParameter("bizacctid", this.bizAccountId.toString());
		}
		com.dianping.dataservice.mapi.b request = (com.dianping.dataservice.mapi.b) com.dianping.dataservice.mapi.b.s(builder.build().toString(), this.cacheType, MerchantDetailInfoDo.archiveCreator);
		request.v(true);
		return request;
	}
}
