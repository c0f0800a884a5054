/*
 * Holds one review entry as plain data: shop and deal ids, text, images, score, business reply,
 * author details, order info, plus two display flags kept only on the client. Nearly every member
 * is a plain getter or setter. The only logic ties the business-reply flag to whether bizreply has
 * text. That check runs both when the flag is set and when it is read.
 */
package com.sankuai.meituan.android.knb.bean;

import android.text.TextUtils;

public class CommentItemBean {
    public CommentItemBean() {
    }

    /**
     * Boxed types such as this one, dealId, useful, readcnt, isAnonymous and votestatus stay null
     * until set, and their getters return that null. Unboxing one into a primitive then throws
     * NullPointerException.
     */
    private Long poiid;
    private String phrase;
    private String shopName;

    // 图片地址
    private String[] imageUrls;

    private String comment;

    /**
     * No code checks that this array lines up in length or order with imageUrls.
     */
    private String[] imageDescriptions;

    /**
     * Empty or null text here makes isShowingBizReply report false, whatever mShowBizReply was set
     * to.
     */
    private String bizreply;

    private String feedbacktime;

    // 成长等级
    private int growthlevel;

    /**
     * Primitive ids like this one, userid and orderid read 0 when never set, so "unset" cannot be
     * told apart from 0.
     */
    private long id;

    private String replytime;

    private int score;

    private String scoretext;

    private long userid;

    private String username;

    // 本地变量，是否在显示长评论
    private boolean mShowLongComment = false;
    // 本地变量，是否在显示商家回复
    private boolean mShowBizReply = true;

    //团id
    private Long dealId;
    private String doyenUrl;
    private String dealTitle;

    // 类型
    private String type;

    // 评论质量
    private boolean isHighQuality;

    private String avatar;

    private Long useful;

    private Boolean isAnonymous;

    private Integer votestatus;

    //阅读数
    private Long readcnt;

    private int isdoyen;
    private int userattr;

    private boolean showdeal;

    //订单信息
    private long orderid;
    private int orderType;

    private boolean canModify;

    public Long getPoiid() {
        return poiid;
    }

    public void setPoiid(Long poiid) {
        this.poiid = poiid;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String[] getImageDescriptions() {
        return imageDescriptions;
    }

    public void setImageDescriptions(String[] imageDescriptions) {
        this.imageDescriptions = imageDescriptions;
    }

    public String getBizreply() {
        return bizreply;
    }

    public void setBizreply(String bizreply) {
        this.bizreply = bizreply;
    }

    public String getFeedbacktime() {
        return feedbacktime;
    }

    public void setFeedbacktime(String feedbacktime) {
        this.feedbacktime = feedbacktime;
    }

    public int getGrowthlevel() {
        return growthlevel;
    }

    public void setGrowthlevel(int growthlevel) {
        this.growthlevel = growthlevel;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReplytime(String replytime) {
        this.replytime = replytime;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getScoretext() {
        return scoretext;
    }



    public void setScoretext(String scoretext) {
        this.scoretext = scoretext;
    }

    public long getUserid() {
        return userid;
    }



    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }



    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isShowingLongComment() {
        return mShowLongComment;
    }



    public void setShowLongComment(boolean showlongcomment) {
        mShowLongComment = showlongcomment;
    }

    /**
     * Reading can change state. For example, with bizreply null the flag is stored as false. If
     * bizreply is set to "thanks" later, this still returns false until setShowBizReply(true) is
     * called again.
     */
    public boolean isShowingBizReply() {
        if (TextUtils.isEmpty(bizreply)) {
            mShowBizReply = false;
        }
        return mShowBizReply;
    }



    /**
     * With empty bizreply the argument is ignored and false is stored, so setShowBizReply(true)
     * followed by isShowingBizReply() gives false.
     */
    public void setShowBizReply(boolean showBizReply) {
        if (TextUtils.isEmpty(bizreply)) {
            mShowBizReply = false;
        } else {
            mShowBizReply = showBizReply;
        }

    }

    public String getDoyenUrl() {
        return doyenUrl;
    }



    public void setDoyenUrl(String doyenUrl) {
        this.doyenUrl = doyenUrl;
    }

    public Long getDealId() {
        return dealId;
    }



    public void setDealId(Long dealId) {
        this.dealId = dealId;
    }

    public String getDealTitle() {
        return dealTitle;
    }



    public void setDealTitle(String dealTitle) {
        this.dealTitle = dealTitle;
    }

    public String getType() {
        return type;
    }



    public void setType(String type) {
        this.type = type;
    }

    public Long getUseful() {
        return useful;
    }



    public void setUseful(Long useful) {
        this.useful = useful;
    }

    public boolean isHighQuality() {
        return isHighQuality;
    }



    /**
     * Both this and setIsHighQuality write the same field, so either setter name updates the value
     * isHighQuality() returns.
     */
    public void setHighQuality(boolean isHighQuality) {
        this.isHighQuality = isHighQuality;
    }

    public void setIsHighQuality(boolean isHighQuality) {
        this.isHighQuality = isHighQuality;
    }

    public String getAvatar() {
        return avatar;
    }



    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getVotestatus() {
        return votestatus;
    }



    public void setVotestatus(Integer votestatus) {
        this.votestatus = votestatus;
    }

    /**
     * Returns the boxed value, so callers get one of three states: true, false or null when never
     * set.
     */
    public Boolean getIsAnonymous() {
        return isAnonymous;
    }



    public void setIsAnonymous(Boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }



    public Long getReadcnt() {
        return readcnt;
    }

    public void setReadcnt(Long readcnt) {
        this.readcnt = readcnt;
    }

    /**
     * Plain int with no range check; the class gives no meaning to its values.
     */
    public int getIsdoyen() {
        return isdoyen;
    }



    public void setIsdoyen(int isdoyen) {
        this.isdoyen = isdoyen;
    }

    public void setUserattr(int userattr) {
        this.userattr = userattr;
    }

    public int getUserattr() {
        return userattr;
    }

    public boolean isShowdeal() {return showdeal;}

    public void setShowdeal(boolean showdeal) {this.showdeal = showdeal;}

    /**
     * Reads 0 when no order id was ever set.
     */
    public long getOrderid() {return orderid;}

    public void setOrderid(long orderid) {this.orderid = orderid;}

    public int getOrderType(){return orderType;}

    public void setOrderType(int orderType){this.orderType = orderType;}

    /**
     * Defaults to false until setCanModify is called.
     */
    public boolean isCanModify() {return canModify;}

    public void setCanModify(boolean canModify) {this.canModify = canModify;}
}
