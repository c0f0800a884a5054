// Stand-in for the hotel compat SDK's city bean (not among the sources): a city as the hotel
// modules read it.
package com.meituan.hotel.android.compat.bean;

public class CityBean {
    public long id;
    public String name;
    public String acronym;
    public String pinyin;
    public int rank;
    public double lat;
    public double lng;
    public String divisionStr;
    public boolean isForeign;
    public String areaName;
}
