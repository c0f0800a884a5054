/*
 * Describes one GET call that checks a receipt. Callers fill the public fields, then getRequest()
 * turns each non-null field into a query parameter on the fixed endpoint. It builds a request
 * whose response is decoded into MerchantCheckReceiptDo. Fields left null are omitted from the
 * query rather than sent empty. The cache type is passed through unchanged, and failover is
 * switched on for every request built.
 */
package com.meituan.overseamerchant.model.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.meituan.overseamerchant.model.entity.MerchantCheckReceiptDo;

public final class CheckreceiptOverseas {
    private final String apiUrl = "http://mapi.example/mapi/overseasmerchant/checkreceipt.overseas";
    private final Integer idempotency = 1;

    /**
     * default is CacheType.NORMAL
     */
    public CacheType cacheType = CacheType.NORMAL;

    /**
     * 商家私有ID
     */
    public Integer bizacctid;

    /**
     * 包含所有查询所需的参数的字符串
     */
    public String input;

    /**
     * 券的验证类型
     */
    public Integer type;


    /**
     * POI List中的ID
     */
    public String poiid;


    public MApiRequest<MerchantCheckReceiptDo> getRequest() {
        // Parameters are appended in field order: for example, bizacctid=5 and type=2, with input
        // and poiid null, give the query bizacctid=5&type=2. appendQueryParameter also URL-encodes
        // free text such as input.
        Uri.Builder ub = Uri.parse("http://mapi.example/mapi/overseasmerchant/checkreceipt.overseas").buildUpon();
        if (this.bizacctid != null) {
            ub.appendQueryParameter("bizacctid", this.bizacctid.toString());
        }
        if (this.input != null) {
            ub.appendQueryParameter("input", this.input);
        }
        if (this.type != null) {
            ub.appendQueryParameter("type", this.type.toString());
        }
        if (this.poiid != null) {
            ub.appendQueryParameter("poiid", this.poiid);
        }
        BasicMApiRequest<MerchantCheckReceiptDo> request = (BasicMApiRequest<MerchantCheckReceiptDo>) BasicMApiRequest.mapiGet(ub.build().toString(), this.cacheType, MerchantCheckReceiptDo.DECODER);
        request.setFailOver(true);
        return request;
    }
}
