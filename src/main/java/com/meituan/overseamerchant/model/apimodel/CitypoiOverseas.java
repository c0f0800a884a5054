/*
 * Builds the GET request for a merchant's city and POI list, decoded into MerchantCityPoiListDo.
 * getRequest() adds bizacctid as the only query parameter when it is set, uses the field's cache
 * type and enables failover.
 */
package com.meituan.overseamerchant.model.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.meituan.overseamerchant.model.entity.MerchantCityPoiListDo;

public final class CitypoiOverseas {
    private final String apiUrl = "http://mapi.example/mapi/overseasmerchant/citypoi.overseas";
    private final Integer idempotency = 1;

    /**
     * default is CacheType.NORMAL
     */
    public CacheType cacheType = CacheType.NORMAL;

    /**
     * 商家私有ID
     */
    public Integer bizacctid;

    public MApiRequest<MerchantCityPoiListDo> getRequest() {
        Uri.Builder ub = Uri.parse("http://mapi.example/mapi/overseasmerchant/citypoi.overseas").buildUpon();
        // With bizacctid null, the request goes out with no query string at all.
        if (this.bizacctid != null) {
            ub.appendQueryParameter("bizacctid", this.bizacctid.toString());
        }
        BasicMApiRequest<MerchantCityPoiListDo> request = (BasicMApiRequest<MerchantCityPoiListDo>) BasicMApiRequest.mapiGet(ub.build().toString(), this.cacheType, MerchantCityPoiListDo.DECODER);
        request.setFailOver(true);
        return request;
    }
}
