/*
 * Builds a GET request for the current shop's review list. Callers set the account, shop, platform
 * and type filters plus index. fetch adds each non-null one as a query parameter and returns a
 * request decoded into ReviewListResultDO.
 */
package com.meituan.overseamerchant.data.model.apimodel;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.meituan.overseamerchant.data.model.entity.ReviewListResultDO;

/**
 * 查看当前门店的点评列表
 */
public final class ShopReviewListRequest {

	public Integer bizAcctId;

	public Integer shopId;

	public Integer platformId;

	public Integer typeId;

	public Integer index;

	public String shopUuid;

	private final String url = "https://mapi.dianping.com/mapi/overseasmerchant/shopreviewlist.overseas";
	private final Integer method = 1;
	public CacheType cacheType = CacheType.DISABLED;

	/**
	 * Only null fields are skipped. index=0 still produces index=0 in the query, while a null
	 * index leaves that parameter out.
	 */
	public MApiRequest<ReviewListResultDO> fetch() {
		Uri.Builder b = Uri.parse(url).buildUpon();
		if (bizAcctId != null)
			b.appendQueryParameter("bizacctid", bizAcctId.toString());
		if (shopId != null)
			b.appendQueryParameter("shopid", shopId.toString());
		if (platformId != null)
			b.appendQueryParameter("platformid", platformId.toString());
		if (typeId != null)
			b.appendQueryParameter("typeid", typeId.toString());
		if (index != null)
			b.appendQueryParameter("index", index.toString());
		if (shopUuid != null)
			b.appendQueryParameter("shopuuid", shopUuid);
		BasicMApiRequest request = (BasicMApiRequest) BasicMApiRequest.mapiGet(b.build().toString(), cacheType,
				ReviewListResultDO.ARCHIVE_CREATOR);
		request.setFailOver(true);
		return request;
	}

}
