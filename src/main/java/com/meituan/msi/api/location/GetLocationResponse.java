/*
 * Location response built from an MsiLocation by the base class, adding a GetLocationExtra under
 * _mt. Private helpers copy open city fields and append POI and AOI lists into given destinations.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

@MsiSupport
public class GetLocationResponse extends BaseLocationResponse {

    public GetLocationResponse(MsiLocation source) {
        super(source);
    }

    /**
     * Created eagerly so _mt is non-null after construction, though its fields start as null or 0.
     */
    public GetLocationExtra _mt = new GetLocationExtra();

    /**
     * Copies field by field into an existing object, so both arguments must be non-null.
     */
    private void configOpenCity(MsiLocation.OpenCity destination, MsiLocation.OpenCity source) {
        destination.dpPinyin = source.dpPinyin;
        destination.originCityId = source.originCityId;
        destination.dpName = source.dpName;
        destination.name = source.name;
        destination.dpDistrictId = source.dpDistrictId;
        destination.mtId = source.mtId;
        destination.dpId = source.dpId;
        destination.frontAreaId = source.frontAreaId;
        destination.frontAreaName = source.frontAreaName;
        destination.pinyin = source.pinyin;
        destination.districtId = source.districtId;

    }

    /**
     * addAll appends rather than replaces, so a repeated call duplicates entries.
     */
    private void configPois(List<MsiLocation.PoiInfo> destination, List<MsiLocation.PoiInfo> source) {
        destination.addAll(source);
    }

    private void configAois(List<MsiLocation.AoiInfo> destination, List<MsiLocation.AoiInfo> source) {
        destination.addAll(source);
    }
}
