package com.meituan.overseamerchant.data.model.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.c;
import com.dianping.dataservice.mapi.f;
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
	public c cacheType = c.DISABLED;

	/**
	 * Each non-null field becomes one query parameter, in the order shopid, bizacctid, shopuuid.
	 * An empty shopUuid is still sent; only null is skipped.
	 */
	public f<ReportCheckResultDo> fetch() {
		Uri.Builder b = Uri.parse(url).buildUpon();
		if (shopId != null)
			b.appendQueryParameter("shopid", shopId.toString());
		if (bizAcctId != null)
			b.appendQueryParameter("bizacctid", bizAcctId.toString());
		if (shopUuid != null)
			b.appendQueryParameter("shopuuid", shopUuid);
		com.dianping.dataservice.mapi.b request = (com.dianping.dataservice.mapi.b) com.dianping.dataservice.mapi.b.s(b.build().toString(), cacheType,
				ReportCheckResultDo.ARCHIVE_CREATOR);
		// Passes false here, where the other requests in this package pass true.
		request.v(false);
		return request;
	}

}
