package com.meituan.overseamerchant.data.model.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.c;
import com.dianping.dataservice.mapi.f;
import com.meituan.overseamerchant.data.model.entity.MerchantMineDo;

/**
 * 加载店铺信息
 */
public final class MerchantMineRequest {

	/**
	 * Sent as its decimal string, for example 123 becomes bizacctid=123. A null value omits the
	 * parameter.
	 */
	public Integer bizAcctId;

	private final String url = "https://mapi.dianping.com/mapi/overseasmerchant/merchantmine.overseas";
	private final Integer method = 1;
	public c cacheType = c.DISABLED;

	/**
	 * Each call builds a separate request from the current field values.
	 */
	public f<MerchantMineDo> fetch() {
		Uri.Builder b = Uri.parse(url).buildUpon();
		if (bizAcctId != null)
			b.appendQueryParameter("bizacctid", bizAcctId.toString());
		com.dianping.dataservice.mapi.b request = (com.dianping.dataservice.mapi.b) com.dianping.dataservice.mapi.b.s(b.build().toString(), cacheType,
				MerchantMineDo.archiveCreator);
		request.v(true);
		return request;
	}

}
