/*
 * Builds a POST request that redeems a voucher. The caller sets the account, input, type, count,
 * poi and shop fields, and fetch sends the non-null ones as form parameters. The reply is decoded
 * into MerchantVerifyReceiptDo. Unlike the GET builders, it has no cacheType field.
 */
package com.meituan.overseamerchant.data.model.apimodel;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.MApiRequest;
import com.meituan.overseamerchant.data.model.entity.MerchantVerifyReceiptDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡券核销
 */
public final class MerchantVerifyReceiptRequest {

	public Integer bizAcctId;

	public String input;

	public Integer type;

	public Integer consumeNum;

	public String poiId;

	public String shopUuid;

	private final String url = "https://mapi.dianping.com/mapi/overseasmerchant/verifyreceipt.overseas";
	private final Integer method = 1;

	public MApiRequest<MerchantVerifyReceiptDo> fetch() {
		// The array is built as alternating name and value entries, so each set field adds two
		// items. With only input="abc" and consumeNum=2, it becomes
		// {"input","abc","consumenum","2"}.
		List<String> params = new ArrayList<String>();
		if (bizAcctId != null) {
			params.add("bizacctid");
			params.add(bizAcctId.toString());
		}
		if (input != null) {
			params.add("input");
			params.add(input);
		}
		if (type != null) {
			params.add("type");
			params.add(type.toString());
		}
		if (consumeNum != null) {
			params.add("consumenum");
			params.add(consumeNum.toString());
		}
		if (poiId != null) {
			params.add("poiid");
			params.add(poiId);
		}
		if (shopUuid != null) {
			params.add("shopuuid");
			params.add(shopUuid);
		}
		BasicMApiRequest request = (BasicMApiRequest) BasicMApiRequest.mapiPost(url,
				MerchantVerifyReceiptDo.ARCHIVE_CREATOR, params.toArray(new String[params.size()]));
		// Failover is enabled through the POST-specific setter, not setFailOver.
		request.setPostFailOver(true);
		return request;
	}

}
