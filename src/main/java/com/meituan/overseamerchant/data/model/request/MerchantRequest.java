package com.meituan.overseamerchant.data.model.request;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.MApiRequest;
import com.meituan.overseamerchant.data.model.entity.MerchantResultDo;

/**
 * Submits a shop's position, as MapActivity sets it: the merchant account, the shop's uuid and the
 * point at the map's centre, posted as name and value pairs.
 */
public final class MerchantRequest {

    public double latitude;
    public double longitude;
    public int accountId;
    public String shopUuid;
    private final String url = "https://mapi.service.example/mapi/overseasmerchant/shoplocation.overseas";

    public MApiRequest<MerchantResultDo> build() {
        BasicMApiRequest<MerchantResultDo> request = (BasicMApiRequest<MerchantResultDo>) BasicMApiRequest.mapiPost(this.url,
                MerchantResultDo.ARCHIVE_CREATOR, "bizacctid", String.valueOf(this.accountId), "shopuuid",
                this.shopUuid == null ? "" : this.shopUuid, "lat", String.valueOf(this.latitude), "lng", String.valueOf(this.longitude));
        request.setPostFailOver(true);
        return request;
    }
}
