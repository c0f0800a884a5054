/*
 * Holds a group-deal chat message: cover image URL, deal ID, two prices, a title and a name. Each
 * has a fluent setter that returns this, so a translator can chain calls after build(). Its
 * translator is looked up under key 6 from BellKit each time getTranslate is called.
 */
package com.dianping.communication.plugins.tuan;

import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.parrotlib.interfaces.MessageTranslator;

/**
 * 团购item:{@value MessageTypeGenerate#SEND_TUAN}、{@value MessageTypeGenerate#RECEIVE_TUAN}
 */
public class TuanIMMessage extends BaseMessage {
    private String coverImgUrl;
    private String dealID;
    /**
     * Price shown as the current price; the translator fills it from the unit's salePrice, not
     * from its marketPrice.
     */
    private double maketPrice;
    /**
     * Price shown struck through; the translator fills it from the unit's marketPrice.
     */
    private double originPrice;
    private String tuanTitle;
    private String tuanName;

    /**
     * Start of a chain, for example build().dealID("1").maketPrice(9.9).oringinPrice(20).
     */
    public static TuanIMMessage build() {
        return new TuanIMMessage();
    }

    public TuanIMMessage coverImageUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
        return this;
    }

    public TuanIMMessage dealID(String dealID) {
        this.dealID = dealID;
        return this;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getDealID() {
        return dealID;
    }

    public double getMaketPrice() {
        return maketPrice;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    @Override
    public MessageTranslator getTranslate() {
        // Looked up on every call and not stored, so it returns whatever BellKit holds under key 6
        // at that moment.
        return BellKit.getInstance().getTranslate(6);
    }

    public String getTuanName() {
        return tuanName;
    }

    public String getTuanTitle() {
        return tuanTitle;
    }

    public TuanIMMessage maketPrice(double marketPrice) {
        this.maketPrice = marketPrice;
        return this;
    }

    /**
     * 原价
     *
     * @param originPrice 原价
     */
    public TuanIMMessage oringinPrice(double originPrice) {
        this.originPrice = originPrice;
        return this;
    }

    public TuanIMMessage tuanName(String tuanName) {
        this.tuanName = tuanName;
        return this;
    }

    public TuanIMMessage tuanTitle(String tuanTitle) {
        this.tuanTitle = tuanTitle;
        return this;
    }


}
