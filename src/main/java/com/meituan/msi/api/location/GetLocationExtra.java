/*
 * Extra location details for a location response: address parts, area codes, origin fields, nearby
 * AOI and POI lists, and open city info. All fields are public so callers fill them directly.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

@MsiSupport
public class GetLocationExtra {
    public long locationUseTime;
    public String detailTypeName;
    public String fromWhere;
    public String detail;
    public String township;
    public String townCode;
    public String adcode;
    public String businessId;
    public String originFrom;
    public String country;
    public String sceneToken;
    public List<MsiLocation.AoiInfo> aois;
    public List<MsiLocation.PoiInfo> pois;
    public String district;
    public String city;
    public String province;
    public MsiLocation.OpenCity openCity;
}
