/*
 * Statistics record for one white-screen detection, serialized by Gson through its exposed fields.
 * The factory methods fix the code and type for four outcomes: start, finish with no white screen,
 * finish with an unknown outcome, and a white screen found. WhiteScreenReporter picks one and
 * fills in the measurements as strings. It then uses isException to choose between exception and
 * event reporting.
 */
package com.sankuai.titans.adapter.base.observers.white;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.titans.statistics.impl.base.BaseStatistic;

public class WhiteScreenEvent extends BaseStatistic {

    @Expose
    @SerializedName("timerInterval")
    public String timerInterval;

    @Expose
    @SerializedName("idleWaitingTime")
    public String idleWaitingTime;

    @Expose
    @SerializedName("whiteRatio")
    public String whiteRatio;

    @Expose
    @SerializedName("screenShotDuration")
    public String screenShotDuration;

    @Expose
    @SerializedName("shouldScreenshotCost")
    public String shouldScreenshotCost;

    @Expose
    @SerializedName("imageAnalyseDuration")
    public String imageAnalyseDuration;

    /**
     * The only measurement kept as a boolean; every other field holds its value as text.
     */
    @Expose
    @SerializedName("snapshotScreen")
    public boolean snapshotScreen;

    @Expose
    @SerializedName("reasonForEnding")
    public String reasonForEnding;

    @Expose
    @SerializedName("detectionDuration")
    public String detectionDuration;

    @Expose
    @SerializedName("whiteCount")
    public String whiteCount;

    @Expose
    @SerializedName("totalCount")
    public String totalCount;

    public static WhiteScreenEvent createFinishNoWhite() {
        WhiteScreenEvent event = new WhiteScreenEvent();
        event.code = "32101";
        event.type = "WebWhiteScreen";
        return event;
    }

    public static WhiteScreenEvent createStart() {
        WhiteScreenEvent event = new WhiteScreenEvent();
        event.code = "32100";
        event.type = "WebWhiteScreen";
        return event;
    }

    public static WhiteScreenEvent createFinishUnknown() {
        WhiteScreenEvent event = new WhiteScreenEvent();
        event.code = "32102";
        event.type = "WebWhiteScreen";
        return event;
    }

    public static WhiteScreenEvent createException() {
        WhiteScreenEvent event = new WhiteScreenEvent();
        // Only this factory uses a different type, and it sets the code that isException tests
        // for.
        event.code = "12390";
        event.type = "WebWhiteScreenException";
        return event;
    }

    public boolean isException() {
        // Every factory sets code, so events built through them never reach this comparison with a
        // null code.
        return code.equals("12390");
    }
}
