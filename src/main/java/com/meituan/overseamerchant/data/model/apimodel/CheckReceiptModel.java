/*
 * Builds a GET request to the check-receipt endpoint, parsed into MerchantCheckReceiptDo, from the
 * caller-set account, input, type, poi id and shop uuid.
 */
package com.meituan.overseamerchant.data.model.apimodel;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import android.net.Uri;

import com.meituan.overseamerchant.data.model.entity.MerchantCheckReceiptDo;

public final class CheckReceiptModel{

	public Integer bizAccountId;
	public String input;
	public Integer type;
	public String poiId;
	public String shopUuid;
	/**
	 * DISABLED unless the caller changes it before createRequest.
	 */
	public com.dianping.dataservice.mapi.CacheType cacheType = com.dianping.dataservice.mapi.CacheType.DISABLED;
	private final String url = "https://mapi.service.example/mapi/overseasmerchant/checkreceipt.overseas";
	private final Integer version = 1;

	public com.dianping.dataservice.mapi.MApiRequest<MerchantCheckReceiptDo> createRequest(){
		// Strings go in as given and numbers through toString, with Uri.Builder encoding them. For
		// example, input "12 34" and type 1 give ?input=12%2034&type=1, and null fields are
		// skipped.
		final Uri.Builder builder = Uri.parse(this.url).buildUpon();
		
		if(this.bizAccountId != null) {
			builder.appendQueryParameter("bizacctid", this.bizAccountId.toString());
		}
		
		if(this.input != null) {
			builder.appendQueryParameter("input", this.input);
		}
		
		if(this.type != null) {
			builder.appendQueryParameter("type", this.type.toString());
		}

		if(this.poiId != null) {
			builder.appendQueryParameter("poiid", this.poiId);
		}
		
		if(this.shopUuid != null) {
			builder.appendQueryParameter("shopuuid", this.shopUuid);
		}
		BasicMApiRequest request = (BasicMApiRequest) BasicMApiRequest.mapiGet(builder.build().toString(), this.cacheType, MerchantCheckReceiptDo.ARCHIVE_CREATOR);
		// Sets the request's fail-over flag before returning it.
		request.setFailOver(true);
		return request;
	}
}
