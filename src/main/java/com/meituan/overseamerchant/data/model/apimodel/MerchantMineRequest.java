/*
 * Builds a GET request that loads the shop's own information. The caller sets bizAcctId,
 * optionally changes cacheType, then calls fetch to get a request decoded into MerchantMineDo.
 */
package com.meituan.overseamerchant.data.model.apimodel;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.meituan.overseamerchant.data.model.entity.MerchantMineDo;

/**
 * 加载店铺信息
 */
public final class MerchantMineRequest {

	public Integer bizAcctId;

	private final String url = "https://mapi.dianping.com/mapi/overseasmerchant/merchantmine.overseas";
	private final Integer method = 1;
	public CacheType cacheType = CacheType.DISABLED;

	/**
	 * The numeric account id is turned into text for the query string, so 123 becomes
	 * bizacctid=123. A null id leaves the parameter out.
	 */
	public MApiRequest<MerchantMineDo> fetch() {
		Uri.Builder b = Uri.parse(url).buildUpon();
		if (bizAcctId != null)
			b.appendQueryParameter("bizacctid", bizAcctId.toString());
		BasicMApiRequest request = (BasicMApiRequest) BasicMApiRequest.mapiGet(b.build().toString(), cacheType,
				MerchantMineDo.ARCHIVE_CREATOR);
		request.setFailOver(true);
		return request;
	}

}
