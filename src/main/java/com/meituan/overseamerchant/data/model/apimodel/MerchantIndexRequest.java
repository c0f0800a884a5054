package com.meituan.overseamerchant.data.model.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.c;
import com.dianping.dataservice.mapi.f;
import com.meituan.overseamerchant.data.model.entity.MerchantIndexDo;

/**
 * 查看门店首页信息
 */
public final class MerchantIndexRequest {
	
	public String bizAcctId;

	private final String url = "https://mapi.dianping.com/mapi/overseasmerchant/merchantindex.overseas";
	private final Integer method = 1;
	/**
	 * Caching stays off unless a caller replaces this before fetch.
	 */
	public c cacheType = c.DISABLED;
	
	/**
	 * Builds a new request from the fields as they are now. A null bizAcctId leaves the parameter
	 * out instead of sending an empty value.
	 */
	public f<MerchantIndexDo> fetch() {
		Uri.Builder b = Uri.parse(url).buildUpon();
		if (bizAcctId != null)
			b.appendQueryParameter("bizacctid", bizAcctId);
		com.dianping.dataservice.mapi.b request = (com.dianping.dataservice.mapi.b) com.dianping.dataservice.mapi.b.s(b.build().toString(),
				cacheType, MerchantIndexDo.archiveCreator);
		request.v(true);
		return request;
	}

}
