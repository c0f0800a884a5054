/*
 * Holds one package offer carried by a chat message: its ID, name, cover image URL, two prices,
 * title and description. Fields start out null or 0 from build() and are filled through chained
 * setters that each return the same instance. The view holders read them back through getters, and
 * getTranslate fetches the translator registered under index 3.
 */
package com.dianping.communication.plugins.taocan;

import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.parrotlib.interfaces.MessageTranslator;

public class TaoCanIMMessage extends BaseMessage {

    private String taocanID;
    private String taocanName;

    private double originPrice;
    /**
     * The translator fills this field with the unit's sale price and originPrice with its market
     * price. The view holders show this one as plain text and strike through the other.
     */
    private double maketPrice;

    private String coverImgUrl;
    private String taocanTitle;
    private String taocanDes;

    /**
     * Plain factory with no defaults set, so any field not passed to a setter keeps null or 0.0.
     */
    public static TaoCanIMMessage build() {
        return new TaoCanIMMessage();
    }

    public TaoCanIMMessage taocanID(String taocanID) {
        this.taocanID = taocanID;
        return this;
    }

    public TaoCanIMMessage taocanName(String name) {
        this.taocanName = name;
        return this;
    }

    public TaoCanIMMessage coverImageUrl(String coverImageUrl){
        this.coverImgUrl = coverImageUrl;
        return this;
    }

    public TaoCanIMMessage maketPrice(double price){
        this.maketPrice = price;
        return this;
    }

    public TaoCanIMMessage oringinPrice(double price){
        this.originPrice = price;
        return this;
    }

    public TaoCanIMMessage taocanTitle(String title){
        this.taocanTitle = title;
        return this;
    }

    public TaoCanIMMessage taocanDes(String des){
        this.taocanDes = des;
        return this;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public double getMaketPrice() {
        return maketPrice;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public String getTaocanDes() {
        return taocanDes;
    }

    public String getTaocanID() {
        return taocanID;
    }

    public String getTaocanName() {
        return taocanName;
    }

    public String getTaocanTitle() {
        return taocanTitle;
    }

    @Override
    public MessageTranslator getTranslate(){
        // Index 3 is the same type number that the package function item returns from getType.
        return BellKit.getInstance().getTranslate(3);
    }
}
