/*
 * Groups plain data holders for location results, namely point-of-interest, area-of-interest and
 * open-city records; each nested class has only public mutable fields and no behaviour, and the
 * outer class serves purely as their namespace.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;

public class MsiLocation {
    @MsiSupport
    public static class PoiInfo {
        public String type;
        public String location;
        public long id;
        public String name;
        public double distance;
        public String pId;
        public String pName;
        public String pNewTypeName;
        public String pDpId;
        public String pMtId;
    }

    @MsiSupport
    public static class AoiInfo {
        public String name;
        public String type;
        public String location;
        public long id;
        public double distance;
    }

    @MsiSupport
    public static class OpenCity {
        public long mtId;
        public long dpId;
        public String name;
        public String dpName;
        public String pinyin;
        public String dpPinyin;
        public long frontAreaId;
        public String frontAreaName;
        public long originCityId;

        /**
         * districtId is a long while dpDistrictId is a String, so the two district identifiers are
         * set and read in different forms.
         */
        public long districtId;
        public String dpDistrictId;
    }
}
