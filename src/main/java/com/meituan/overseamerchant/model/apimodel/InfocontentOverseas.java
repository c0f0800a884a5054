/*
 * Builds the GET request that fetches content for a given info id, decoded into
 * MerchantInfoContentDo. Callers set bizacctid and infoid, and getRequest() appends each one that
 * is non-null as a query parameter. It passes the chosen cache type through and turns on failover.
 * A new request object is built on every call, so changing the fields afterwards does not alter
 * requests already returned.
 */
package com.meituan.overseamerchant.model.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.meituan.overseamerchant.model.entity.MerchantInfoContentDo;

public final class InfocontentOverseas {
    private final String apiUrl = "http://mapi.example/mapi/overseasmerchant/infocontent.overseas";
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
     * infoId
     */
    public Integer infoid;

    public MApiRequest<MerchantInfoContentDo> getRequest() {
        Uri.Builder ub = Uri.parse("http://mapi.example/mapi/overseasmerchant/infocontent.overseas").buildUpon();
        if (this.bizacctid != null) {
            ub.appendQueryParameter("bizacctid", this.bizacctid.toString());
        }
        if (this.infoid != null) {
            ub.appendQueryParameter("infoid", this.infoid.toString());
        }
        BasicMApiRequest<MerchantInfoContentDo> request = (BasicMApiRequest<MerchantInfoContentDo>) BasicMApiRequest.mapiGet(ub.build().toString(), this.cacheType, MerchantInfoContentDo.DECODER);
        request.setFailOver(true);
        return request;
    }
}
