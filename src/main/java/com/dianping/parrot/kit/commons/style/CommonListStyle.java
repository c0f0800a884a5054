package com.dianping.parrot.kit.commons.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * How the message list draws its rows: avatar size, bubble paddings and colours, the text width
 * limit and the sending progress drawables. parse gives the defaults for the screen; the list's
 * setters change them.
 */
public class CommonListStyle {
    private int avatarHeight;
    private int avatarWidth;
    private int datePadding;
    private int dateTextColor;
    private int dateTextSize;
    private int playReceiveVoiceAnim;
    private int playSendVoiceAnim;
    private int receiveBubbleColor;
    private int receiveBubbleDrawable;
    private int receiveBubblePaddingBottom;
    private int receiveBubblePaddingLeft;
    private int receiveBubblePaddingRight;
    private int receiveBubblePaddingTop;
    private int receiveBubblePressedColor;
    private int receiveBubbleTextColor;
    private int receiveBubbleTextSize;
    private int receiveVoiceDrawable;
    private int sendBubbleColor;
    private int sendBubbleDrawable;
    private int sendBubblePaddingBottom;
    private int sendBubblePaddingLeft;
    private int sendBubblePaddingRight;
    private int sendBubblePaddingTop;
    private int sendBubblePressedColor;
    private int sendBubbleTextColor;
    private int sendBubbleTextSize;
    private int sendVoiceDrawable;
    private int showDisplayName;
    private int windowWidth;
    private float bubbleMaxWidth;
    private Drawable sendingIndeterminateDrawable;
    private Drawable sendingProgressDrawable;
    private Drawable sendPhotoMsgBg;
    private Drawable receivePhotoMsgBg;

    public static CommonListStyle parse(Context context, AttributeSet attrs) {
        CommonListStyle style = new CommonListStyle();
        float density = context.getResources().getDisplayMetrics().density;
        style.windowWidth = context.getResources().getDisplayMetrics().widthPixels;
        style.avatarWidth = (int) (40 * density);
        style.avatarHeight = (int) (40 * density);
        int horizontal = (int) (12 * density);
        int vertical = (int) (8 * density);
        style.sendBubblePaddingLeft = horizontal;
        style.sendBubblePaddingRight = horizontal;
        style.sendBubblePaddingTop = vertical;
        style.sendBubblePaddingBottom = vertical;
        style.receiveBubblePaddingLeft = horizontal;
        style.receiveBubblePaddingRight = horizontal;
        style.receiveBubblePaddingTop = vertical;
        style.receiveBubblePaddingBottom = vertical;
        style.receiveBubbleTextColor = 0xff333333;
        style.receiveBubbleTextSize = 15;
        return style;
    }

    public int getAvatarHeight() {
        return avatarHeight;
    }

    public void setAvatarHeight(int avatarHeight) {
        this.avatarHeight = avatarHeight;
    }

    public int getAvatarWidth() {
        return avatarWidth;
    }

    public void setAvatarWidth(int avatarWidth) {
        this.avatarWidth = avatarWidth;
    }

    public void setDatePadding(int datePadding) {
        this.datePadding = datePadding;
    }

    public void setDateTextColor(int dateTextColor) {
        this.dateTextColor = dateTextColor;
    }

    public void setDateTextSize(int dateTextSize) {
        this.dateTextSize = dateTextSize;
    }

    public void setPlayReceiveVoiceAnim(int playReceiveVoiceAnim) {
        this.playReceiveVoiceAnim = playReceiveVoiceAnim;
    }

    public void setPlaySendVoiceAnim(int playSendVoiceAnim) {
        this.playSendVoiceAnim = playSendVoiceAnim;
    }

    public void setReceiveBubbleColor(int receiveBubbleColor) {
        this.receiveBubbleColor = receiveBubbleColor;
    }

    public void setReceiveBubbleDrawable(int receiveBubbleDrawable) {
        this.receiveBubbleDrawable = receiveBubbleDrawable;
    }

    public int getReceiveBubblePaddingBottom() {
        return receiveBubblePaddingBottom;
    }

    public void setReceiveBubblePaddingBottom(int receiveBubblePaddingBottom) {
        this.receiveBubblePaddingBottom = receiveBubblePaddingBottom;
    }

    public int getReceiveBubblePaddingLeft() {
        return receiveBubblePaddingLeft;
    }

    public void setReceiveBubblePaddingLeft(int receiveBubblePaddingLeft) {
        this.receiveBubblePaddingLeft = receiveBubblePaddingLeft;
    }

    public int getReceiveBubblePaddingRight() {
        return receiveBubblePaddingRight;
    }

    public void setReceiveBubblePaddingRight(int receiveBubblePaddingRight) {
        this.receiveBubblePaddingRight = receiveBubblePaddingRight;
    }

    public int getReceiveBubblePaddingTop() {
        return receiveBubblePaddingTop;
    }

    public void setReceiveBubblePaddingTop(int receiveBubblePaddingTop) {
        this.receiveBubblePaddingTop = receiveBubblePaddingTop;
    }

    public void setReceiveBubblePressedColor(int receiveBubblePressedColor) {
        this.receiveBubblePressedColor = receiveBubblePressedColor;
    }

    public int getReceiveBubbleTextColor() {
        return receiveBubbleTextColor;
    }

    public void setReceiveBubbleTextColor(int receiveBubbleTextColor) {
        this.receiveBubbleTextColor = receiveBubbleTextColor;
    }

    public int getReceiveBubbleTextSize() {
        return receiveBubbleTextSize;
    }

    public void setReceiveBubbleTextSize(int receiveBubbleTextSize) {
        this.receiveBubbleTextSize = receiveBubbleTextSize;
    }

    public void setReceiveVoiceDrawable(int receiveVoiceDrawable) {
        this.receiveVoiceDrawable = receiveVoiceDrawable;
    }

    public void setSendBubbleColor(int sendBubbleColor) {
        this.sendBubbleColor = sendBubbleColor;
    }

    public void setSendBubbleDrawable(int sendBubbleDrawable) {
        this.sendBubbleDrawable = sendBubbleDrawable;
    }

    public int getSendBubblePaddingBottom() {
        return sendBubblePaddingBottom;
    }

    public void setSendBubblePaddingBottom(int sendBubblePaddingBottom) {
        this.sendBubblePaddingBottom = sendBubblePaddingBottom;
    }

    public int getSendBubblePaddingLeft() {
        return sendBubblePaddingLeft;
    }

    public void setSendBubblePaddingLeft(int sendBubblePaddingLeft) {
        this.sendBubblePaddingLeft = sendBubblePaddingLeft;
    }

    public int getSendBubblePaddingRight() {
        return sendBubblePaddingRight;
    }

    public void setSendBubblePaddingRight(int sendBubblePaddingRight) {
        this.sendBubblePaddingRight = sendBubblePaddingRight;
    }

    public int getSendBubblePaddingTop() {
        return sendBubblePaddingTop;
    }

    public void setSendBubblePaddingTop(int sendBubblePaddingTop) {
        this.sendBubblePaddingTop = sendBubblePaddingTop;
    }

    public void setSendBubblePressedColor(int sendBubblePressedColor) {
        this.sendBubblePressedColor = sendBubblePressedColor;
    }

    public void setSendBubbleTextColor(int sendBubbleTextColor) {
        this.sendBubbleTextColor = sendBubbleTextColor;
    }

    public void setSendBubbleTextSize(int sendBubbleTextSize) {
        this.sendBubbleTextSize = sendBubbleTextSize;
    }

    public void setSendVoiceDrawable(int sendVoiceDrawable) {
        this.sendVoiceDrawable = sendVoiceDrawable;
    }

    public void setShowDisplayName(int showDisplayName) {
        this.showDisplayName = showDisplayName;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public void setBubbleMaxWidth(float bubbleMaxWidth) {
        this.bubbleMaxWidth = bubbleMaxWidth;
    }

    public Drawable getSendingIndeterminateDrawable() {
        return sendingIndeterminateDrawable;
    }

    public void setSendingIndeterminateDrawable(Drawable sendingIndeterminateDrawable) {
        this.sendingIndeterminateDrawable = sendingIndeterminateDrawable;
    }

    public Drawable getSendingProgressDrawable() {
        return sendingProgressDrawable;
    }

    public void setSendingProgressDrawable(Drawable sendingProgressDrawable) {
        this.sendingProgressDrawable = sendingProgressDrawable;
    }

    public Drawable getSendPhotoMsgBg() {
        return sendPhotoMsgBg;
    }

    public Drawable getReceivePhotoMsgBg() {
        return receivePhotoMsgBg;
    }
}
