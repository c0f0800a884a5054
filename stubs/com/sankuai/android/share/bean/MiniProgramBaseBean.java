// Stand-in for the share SDK's MiniProgramBaseBean (not among the sources): what a share card shows.
package com.sankuai.android.share.bean;

import java.io.Serializable;

public class MiniProgramBaseBean implements Serializable {
    public String imageUrl;
    public String addressName;
    public String landMarkName;

    public float poiStar;
    public String poiPerPrice;
    public String poiCategory;
    public String poiPhone;

    public String dealPoiName;
    public String dealGroupName;
    public String dealGroupPrice;
    public String dealMarketPrice;

    public String hotelScore;
    public String hotelDescription;
    public String hotelLevel;
    public String hotelArea;

    public String filmName;
    public String movieScoreOrHeat;
    public String moviePlayer;
    public String movieDuration;
    public String filmType;
    public String movieName;
    public String moviePlayTime;
    public String movieLanguageType;
}
