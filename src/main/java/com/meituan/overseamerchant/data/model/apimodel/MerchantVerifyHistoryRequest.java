/*
 * Builds a GET request for voucher redemption history. Callers fill any subset of the public
 * filter fields, then call fetch. It turns each non-null field into a lowercase query parameter
 * and returns a request decoded into MerchantVerifyHistoryDo.
 */
package com.meituan.overseamerchant.data.model.apimodel;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.meituan.overseamerchant.data.model.entity.MerchantVerifyHistoryDo;

/**
 * 查询卡券核销记录
 */
public final class MerchantVerifyHistoryRequest {

	public Integer bizAcctId;

	public Integer poiId;

	public Long consumeTime;

	public Integer spuId;

	public Integer consumeId;

	public Integer pageSize;

	public String shopUuid;

	private final String url = "https://mapi.dianping.com/mapi/overseasmerchant/verifyhistory.overseas";
	private final Integer method = 1;
	public CacheType cacheType = CacheType.DISABLED;

	/**
	 * Parameters are appended in field order and only when set. With only poiId=7 and pageSize=20,
	 * the query is ?poiid=7&pagesize=20. A value of zero is still sent, because only null is
	 * skipped. Uri.Builder encodes each name and value, including shopUuid.
	 */
	public MApiRequest<MerchantVerifyHistoryDo> fetch() {
		Uri.Builder b = Uri.parse(url).buildUpon();
		if (bizAcctId != null)
			b.appendQueryParameter("bizacctid", bizAcctId.toString());
		if (poiId != null)
			b.appendQueryParameter("poiid", poiId.toString());
		if (consumeTime != null)
			b.appendQueryParameter("consumetime", consumeTime.toString());
		if (spuId != null)
			b.appendQueryParameter("spuid", spuId.toString());
		if (consumeId != null)
			b.appendQueryParameter("consumeid", consumeId.toString());
		if (pageSize != null)
			b.appendQueryParameter("pagesize", pageSize.toString());
		if (shopUuid != null)
			b.appendQueryParameter("shopuuid", shopUuid);
		BasicMApiRequest request = (BasicMApiRequest) BasicMApiRequest.mapiGet(b.build().toString(), cacheType,
				MerchantVerifyHistoryDo.ARCHIVE_CREATOR);
		request.setFailOver(true);
		return request;
	}

}
