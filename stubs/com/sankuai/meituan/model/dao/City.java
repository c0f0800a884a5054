// Stand-in for the model library's city record (not among the sources).
package com.sankuai.meituan.model.dao;

public class City {
    private Long id;
    private String name;
    private String acronym;
    private String pinyin;
    private int rank;
    private double lat;
    private double lng;
    private String divisionStr;
    private Boolean isForeign;
    private String areaName;

    public City(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAcronym() {
        return acronym;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getRank() {
        return rank;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getDivisionStr() {
        return divisionStr;
    }

    public Boolean getIsForeign() {
        return isForeign;
    }

    public String getAreaName() {
        return areaName;
    }
}
