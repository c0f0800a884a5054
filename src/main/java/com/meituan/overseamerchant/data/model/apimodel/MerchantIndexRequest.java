/*
 * Builds a GET request for the store home-page data. The caller sets bizAcctId and, if wanted,
 * cacheType, then calls fetch, which returns a request whose response is decoded into
 * MerchantIndexDo.
 */
package com.meituan.overseamerchant.data.model.apimodel;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.meituan.overseamerchant.data.model.entity.MerchantIndexDo;

/**
 * 查看门店首页信息
 */
public final class MerchantIndexRequest {
	
	public String bizAcctId;

	private final String url = "https://mapi.dianping.com/mapi/overseasmerchant/merchantindex.overseas";
	private final Integer method = 1;
	public CacheType cacheType = CacheType.DISABLED;
	
	/**
	 * A null bizAcctId leaves the bizacctid parameter out of the URL entirely. Failover is
	 * switched on for the returned request.
	 */
	public MApiRequest<MerchantIndexDo> fetch() {
		Uri.Builder b = Uri.parse(url).buildUpon();
		if (bizAcctId != null)
			b.appendQueryParameter("bizacctid", bizAcctId);
		BasicMApiRequest request = (BasicMApiRequest) BasicMApiRequest.mapiGet(b.build().toString(),
				cacheType, MerchantIndexDo.ARCHIVE_CREATOR);
		request.setFailOver(true);
		return request;
	}

}
