// Stand-in for the model library's deal record (not among the sources): the fields that the share
// builders read.
package com.sankuai.meituan.model.dao;

import java.io.Serializable;

public class Deal implements Serializable {
    private Long id;
    private String title;
    private String brandName;
    private String shareText;
    private String imgUrl;
    private double price;
    private double discount;
    private double rating;
    private int dealType;
    /** The deal's share tags as JSON text. */
    private String tags;

    public Deal(Long id, String title, String brandName, double price, String imgUrl) {
        this.id = id;
        this.title = title;
        this.brandName = brandName;
        this.price = price;
        this.imgUrl = imgUrl;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /** The same image as getImgUrl. */
    public String getImageUrl() {
        return imgUrl;
    }

    public double getPrice() {
        return price;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getRating() {
        return rating;
    }

    public int getDealType() {
        return dealType;
    }

    /** getTags, getTag and getTagsJson all give the tags' JSON text. */
    public String getTags() {
        return tags;
    }

    public String getTag() {
        return tags;
    }

    public String getTagsJson() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
