/*
 * Builds a GET request for verification history, decoded into MerchantVerifyHistoryDo. Callers set
 * any subset of the six filter fields, including a page size. getRequest() appends each non-null
 * field as a query parameter in declaration order, so the same filters always produce the same
 * URL. Failover is enabled on every request.
 */
package com.meituan.overseamerchant.model.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.meituan.overseamerchant.model.entity.MerchantVerifyHistoryDo;

public final class VerifyhistoryOverseas {
    private final String apiUrl = "http://mapi.example/mapi/overseasmerchant/verifyhistory.overseas";
    private final Integer idempotency = 1;

    /**
     * default is CacheType.NORMAL
     */
    public CacheType cacheType = CacheType.NORMAL;

    /**
     * 商家id
     */
    public Integer bizacctid;

    /**
     * POI KEY
     */
    public Integer poiid;

    /**
     * 消费时间戳
     */
    public Long consumetime;

    /**
     * 产品ID
     */
    public Integer spuid;

    /**
     * 消费者Id
     */
    public Integer consumeid;

    /**
     * 每页记录条数
     */
    public Integer pagesize;

    public MApiRequest<MerchantVerifyHistoryDo> getRequest() {
        Uri.Builder ub = Uri.parse("http://mapi.example/mapi/overseasmerchant/verifyhistory.overseas").buildUpon();
        if (this.bizacctid != null) {
            ub.appendQueryParameter("bizacctid", this.bizacctid.toString());
        }
        if (this.poiid != null) {
            ub.appendQueryParameter("poiid", this.poiid.toString());
        }
        // consumetime is the only Long field, so values beyond the int range pass through without
        // overflow; for example, 1500000000000 is written as consumetime=1500000000000.
        if (this.consumetime != null) {
            ub.appendQueryParameter("consumetime", this.consumetime.toString());
        }
        if (this.spuid != null) {
            ub.appendQueryParameter("spuid", this.spuid.toString());
        }
        if (this.consumeid != null) {
            ub.appendQueryParameter("consumeid", this.consumeid.toString());
        }
        // A pagesize of 20 adds pagesize=20; left null, no page size is sent.
        if (this.pagesize != null) {
            ub.appendQueryParameter("pagesize", this.pagesize.toString());
        }
        BasicMApiRequest<MerchantVerifyHistoryDo> request = (BasicMApiRequest<MerchantVerifyHistoryDo>) BasicMApiRequest.mapiGet(ub.build().toString(), this.cacheType, MerchantVerifyHistoryDo.DECODER);
        request.setFailOver(true);
        return request;
    }
}
