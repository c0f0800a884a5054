/*
 * Builds the GET request that sends the merchant's current local version and decodes the reply
 * into MerchantInfoUpdateDo. getRequest() appends bizacctid and version only when they are
 * non-null, keeps the field's cache type and enables failover. A fresh request is built on each
 * call.
 */
package com.meituan.overseamerchant.model.apimodel;

import android.net.Uri;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.meituan.overseamerchant.model.entity.MerchantInfoUpdateDo;

public final class InfoupdateOverseas {
    private final String apiUrl = "http://mapi.example/mapi/overseasmerchant/infoupdate.overseas";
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
     * 商家当前本地版本
     */
    public Integer version;

    public MApiRequest<MerchantInfoUpdateDo> getRequest() {
        Uri.Builder ub = Uri.parse("http://mapi.example/mapi/overseasmerchant/infoupdate.overseas").buildUpon();
        if (this.bizacctid != null) {
            ub.appendQueryParameter("bizacctid", this.bizacctid.toString());
        }
        // toString writes the version in plain decimal, so 12 becomes version=12; a negative value
        // keeps its minus sign.
        if (this.version != null) {
            ub.appendQueryParameter("version", this.version.toString());
        }
        BasicMApiRequest<MerchantInfoUpdateDo> request = (BasicMApiRequest<MerchantInfoUpdateDo>) BasicMApiRequest.mapiGet(ub.build().toString(), this.cacheType, MerchantInfoUpdateDo.DECODER);
        request.setFailOver(true);
        return request;
    }
}
