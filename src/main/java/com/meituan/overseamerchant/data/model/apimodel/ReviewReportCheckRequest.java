/*
 * Builds a GET request that asks whether a review may be reported. Shop id, account id and shop
 * uuid are sent as optional query parameters, and the reply is decoded into ReportCheckResultDo.
 */
package com.meituan.overseamerchant.data.model.apimodel;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.meituan.overseamerchant.data.model.entity.ReportCheckResultDo;

/**
 * 检查点评是否可以被举报
 */
public final class ReviewReportCheckRequest {

	public Integer shopId;

	public Integer bizAcctId;

	public String shopUuid;

	private final String url = "https://mapi.dianping.com/mapi/overseasmerchant/reviewreportcheck.overseas";
	private final Integer method = 0;
	public CacheType cacheType = CacheType.DISABLED;

	public MApiRequest<ReportCheckResultDo> fetch() {
		Uri.Builder b = Uri.parse(url).buildUpon();
		if (shopId != null)
			b.appendQueryParameter("shopid", shopId.toString());
		if (bizAcctId != null)
			b.appendQueryParameter("bizacctid", bizAcctId.toString());
		if (shopUuid != null)
			b.appendQueryParameter("shopuuid", shopUuid);
		BasicMApiRequest request = (BasicMApiRequest) BasicMApiRequest.mapiGet(b.build().toString(), cacheType,
				ReportCheckResultDo.ARCHIVE_CREATOR);
		// Unlike MerchantIndexRequest and the other GET builders beside it, failover is switched
		// off for this check.
		request.setFailOver(false);
		return request;
	}

}
