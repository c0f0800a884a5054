/*
 * Builds a POST request that verifies a receipt, decoded into MerchantVerifyReceiptDo. It has no
 * cache type field. getRequest() gathers each non-null field as a name entry followed by its value
 * and hands the resulting array to mapiPost as the request body. Post failover is enabled on the
 * result.
 */
package com.meituan.overseamerchant.model.apimodel;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.MApiRequest;
import com.meituan.overseamerchant.model.entity.MerchantVerifyReceiptDo;

import java.util.ArrayList;

public final class VerifyreceiptOverseas {
    private final String apiUrl = "http://mapi.example/mapi/overseasmerchant/verifyreceipt.overseas";
    private final Integer idempotency = 1;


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
     * 核销张数
     */
    public Integer consumenum;


    /**
     * POI List中的ID
     */
    public String poiid;


    public MApiRequest<MerchantVerifyReceiptDo> getRequest() {
        // POST body as alternating key/value pairs
        ArrayList<String> params = new ArrayList<String>();
        // Each set field adds exactly two entries, so the array length is always even; with only
        // bizacctid=7 and consumenum=2 set, it is {"bizacctid","7","consumenum","2"}.
        if (this.bizacctid != null) {
            params.add("bizacctid");
            params.add(this.bizacctid.toString());
        }
        if (this.input != null) {
            params.add("input");
            params.add(this.input);
        }
        if (this.type != null) {
            params.add("type");
            params.add(this.type.toString());
        }
        if (this.consumenum != null) {
            params.add("consumenum");
            params.add(this.consumenum.toString());
        }
        if (this.poiid != null) {
            params.add("poiid");
            params.add(this.poiid);
        }
        // Here the URL comes from the apiUrl field, and the parameters travel in the body rather
        // than in a query string.
        BasicMApiRequest<MerchantVerifyReceiptDo> request = (BasicMApiRequest<MerchantVerifyReceiptDo>) BasicMApiRequest.mapiPost(apiUrl, MerchantVerifyReceiptDo.DECODER, params.toArray(new String[params.size()]));
        request.setPostFailOver(true);
        return request;
    }
}
