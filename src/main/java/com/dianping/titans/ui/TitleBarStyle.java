/*
 * Mutable set of title bar settings: colors, sizes, margins, gravity, a custom title view, an item
 * click listener, and resource ids for icons, the progress bar and the error layout. It does no
 * drawing itself; the values are read back through the getters. Most colors and sizes default to
 * DelegateResIds constants, padding to DelegateResIdsThree, and the height, margin, divider height
 * and bottom line fields start at -1. Only some fields have setters, so the rest keep their
 * defaults.
 */
package com.dianping.titans.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dianping.titans.widget.NavBarListener;
import com.dianping.util.ColorUtils;
import com.sankuai.titans.knbweb.delegate.DelegateResIds;
import com.sankuai.titans.knbweb.delegate.DelegateResIdsThree;

public class TitleBarStyle {
    private int backgroundColor = DelegateResIds.backgroundColor;
    /**
     * Starts at -1 and has no setter here, so getBottomLineColor returns -1.
     */
    private int bottomLineColor = -1;
    /**
     * Null by default and stored apart from backgroundColor, so setting one leaves the other in
     * place.
     */
    private Drawable backgroundDrawable;
    private int textColor = DelegateResIds.textColor;
    private int iconColor = DelegateResIds.iconColor;
    private int buttonSize = DelegateResIds.buttonSize;
    private int padding = DelegateResIdsThree.firstResourceId;
    private int progressColor = DelegateResIds.progressColor;
    private int subtitleColor = DelegateResIds.subtitleColor;
    /**
     * No setter exists for the listener, so getClickListener returns null.
     */
    private OnItemClickListener clickListener = null;
    private int titleGravity = DelegateResIds.titleGravity;
    private NavBarListener titleView;
    /**
     * Both this and dividerColor are parsed from a hex string, with Color.WHITE passed as the
     * fallback argument to ColorUtils.parseColor.
     */
    private int hintColor = ColorUtils.parseColor("#999999", Color.WHITE);
    private int dividerColor = ColorUtils.parseColor("#f0f0f0", Color.WHITE);
    /**
     * Starts at -1; setTitleHeight is the only setter among this, the four margins and
     * dividerHeight.
     */
    private int titleHeight = -1;
    /**
     * The four margins start at -1 and have no setters in this class.
     */
    private int leftMargin = -1;
    private int rightMargin = -1;
    private int topMargin = -1;
    private int bottomMargin = -1;
    private int dividerHeight = -1;
    private int iconPadding = DelegateResIds.iconPadding;
    /** Layout ids of the page's error view, and drawable ids of its icons and progress bar; 0 keeps the bar's own. */
    private int errorLayoutId;
    private int backIconId;
    private int errorPageBackIconId;
    private int progressDrawableId;
    private int shareIconId;
    private int searchIconId;
    private int closeIconId;

    /**
     * Stores the value as given, with no check that it is a valid gravity constant.
     */
    public void setTitleGravity(int gravity) {
        this.titleGravity = gravity;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }


    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBottomLineColor() {
        return bottomLineColor;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public int getButtonSize() {
        return buttonSize;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public NavBarListener getTitleView() {
        return titleView;
    }

    public int getPadding() {
        return padding;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public OnItemClickListener getClickListener() {
        return clickListener;
    }

    public int getTitleGravity() {
        return titleGravity;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public int getTitleHeight() {
        return titleHeight;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getIconPadding() {
        return iconPadding;
    }

    /**
     * Does not clear backgroundDrawable; both values are kept and each getter returns its own.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    public void setButtonSize(int buttonSize) {
        this.buttonSize = buttonSize;
    }

    public void setSubtitleColor(int subtitleColor) {
        this.subtitleColor = subtitleColor;
    }

    /**
     * Replaces any earlier title view; a null argument is stored as is.
     */
    public void setTitleView(NavBarListener titleView) {
        this.titleView = titleView;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * Receives the clicked view along with the item's position, name and url.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int itemPos, String itemName, String itemUrl);
    }

    /**
     * Returns 0 until setErrorLayoutId is called, since the field relies on the Java default.
     */
    public int getErrorLayoutId() {
        return errorLayoutId;
    }

    public void setErrorLayoutId(int errorLayoutId) {
        this.errorLayoutId = errorLayoutId;
    }

    public int getBackIconId() {
        return backIconId;
    }

    public void setBackIconId(int backIconId) {
        this.backIconId = backIconId;
    }

    public int getErrorPageBackIconId() {
        return errorPageBackIconId;
    }

    public void setErrorPageBackIconId(int errorPageBackIconId) {
        this.errorPageBackIconId = errorPageBackIconId;
    }

    public int getProgressDrawableId() {
        return progressDrawableId;
    }

    public void setProgressDrawableId(int progressDrawableId) {
        this.progressDrawableId = progressDrawableId;
    }

    public int getShareIconId() {
        return shareIconId;
    }

    public void setShareIconId(int shareIconId) {
        this.shareIconId = shareIconId;
    }

    public int getSearchIconId() {
        return searchIconId;
    }

    public void setSearchIconId(int searchIconId) {
        this.searchIconId = searchIconId;
    }

    public int getCloseIconId() {
        return closeIconId;
    }

    /**
     * Stores the id as given; like the other icon and layout ids, the field holds 0 until set.
     */
    public void setCloseIconId(int closeIconId) {
        this.closeIconId = closeIconId;
    }
}
