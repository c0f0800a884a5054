/*
 * Builds the parameterless GET request for the app configuration, decoded into MerchantAppConigDo.
 * Only the cache type can vary between calls: getRequest() always targets the same endpoint, adds
 * no query parameters and always enables failover.
 */
package com.meituan.overseamerchant.model.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.meituan.overseamerchant.model.entity.MerchantAppConigDo;

public final class MerchantappconfigOverseas {
    private final String apiUrl = "http://mapi.example/mapi/overseasmerchant/merchantappconfig.overseas";
    private final Integer idempotency = 1;

    /**
     * default is CacheType.NORMAL
     */
    public CacheType cacheType = CacheType.NORMAL;

    public MApiRequest<MerchantAppConigDo> getRequest() {
        Uri.Builder ub = Uri.parse("http://mapi.example/mapi/overseasmerchant/merchantappconfig.overseas").buildUpon();
        BasicMApiRequest<MerchantAppConigDo> request = (BasicMApiRequest<MerchantAppConigDo>) BasicMApiRequest.mapiGet(ub.build().toString(), this.cacheType, MerchantAppConigDo.DECODER);
        request.setFailOver(true);
        return request;
    }
}
