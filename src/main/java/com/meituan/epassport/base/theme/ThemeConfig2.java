/*
 * Holds a fixed set of display settings for the account UI, built through a Builder that fills
 * defaults from the given Context. Callers change only some settings before build(), and the UI
 * reads them through getters. Left and right buttons are kept as insertion-ordered
 * title-to-listener maps. These maps can still grow after build through addLeftButton and
 * addRightButton.
 */
package com.meituan.epassport.base.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.meituan.epassport.base.ColorRes2;
import com.meituan.epassport.base.DrawableRes2;

import java.util.LinkedHashMap;
import java.util.Map;

public class ThemeConfig2 {

    /**
     * This is the builder's map object itself. Buttons added here also show up in the builder and
     * in any other config built from that same builder.
     */
    private Map<String, View.OnClickListener> rightButtons;

    private int titleColor;

    private Map<String, View.OnClickListener> leftButtons;

    private ColorStateList buttonTextColor;

    private int backgroundColor;

    private boolean autoDismiss;

    private AccountType accountType;

    private int textSize;

    private int margin;

    private int dividerColor;

    private boolean showDivider;

    private boolean showTitle;

    private boolean showBackButton;

    private int titleSize;

    private int secondaryColor;

    private int privacyLinkColor;

    private int borderColor;

    private int cornerRadius;

    private boolean enableAnimation;

    private String separator;

    private String joinSeparator;

    private int topMargin;

    private String emptyText;

    /**
     * Every field is copied from the builder. Fields that the builder never assigns keep Java
     * defaults: 0 for titleSize and topMargin, null for emptyText, and false for showTitle.
     */
    public ThemeConfig2(Builder builder) {
        titleColor = builder.titleColor;
        buttonTextColor = builder.buttonTextColor;
        autoDismiss = builder.autoDismiss;
        backgroundColor = builder.backgroundColor;
        accountType = builder.accountType;
        textSize = builder.textSize;
        margin = builder.margin;
        dividerColor = builder.dividerColor;
        showDivider = builder.showDivider;
        showTitle = builder.showTitle;
        showBackButton = builder.showBackButton;
        secondaryColor = builder.secondaryColor;
        privacyLinkColor = builder.privacyLinkColor;
        borderColor = builder.borderColor;
        enableAnimation = builder.enableAnimation;
        cornerRadius = builder.cornerRadius;
        leftButtons = builder.leftButtons;
        titleSize = builder.titleSize;
        separator = builder.separator;
        rightButtons = builder.rightButtons;
        topMargin = builder.topMargin;
        joinSeparator = builder.joinSeparator;
        emptyText = builder.emptyText;
    }

    /**
     * Entries with an empty title or a null listener are dropped. A repeated title replaces the
     * earlier listener but keeps its original position in the map.
     */
    public void addRightButton(String title,View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(title) && onClickListener != null) {
            rightButtons.put(title,onClickListener);
        }
    }

    /**
     * This follows the same rules as addRightButton: it ignores blank titles and null listeners,
     * and a repeated title overwrites the listener.
     */
    public void addLeftButton(String title, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(title) && onClickListener != null) {
            leftButtons.put(title,onClickListener);
        }
    }

    public int getTextSize() {
        return textSize;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public String getJoinSeparator() {
        return joinSeparator;
    }

    public Map<String, View.OnClickListener> getRightButtons() {
        return rightButtons;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public int getMargin() {
        return margin;
    }

    public String getSeparator() {
        return separator;
    }

    public Map<String, View.OnClickListener> getLeftButtons() {
        return leftButtons;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public ColorStateList getButtonTextColor() {
        return buttonTextColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public int getPrivacyLinkColor() {
        return privacyLinkColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public String getEmptyText() {
        return emptyText;
    }

    public boolean isShowBackButton() {
        return showBackButton;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public boolean isEnableAnimation() {
        return enableAnimation;
    }

    public boolean isAutoDismiss() {

        return autoDismiss;
    }

    /**
     * Collects settings with chainable setters and returns the same instance from each, so calls
     * can be joined before build().
     */
    public static class Builder {
        private int titleColor;
        /**
         * A LinkedHashMap keeps buttons in the order they were added.
         */
        private Map<String, View.OnClickListener> leftButtons = new LinkedHashMap<>();
        private Map<String, View.OnClickListener> rightButtons = new LinkedHashMap<>();
        private ColorStateList buttonTextColor;
        private boolean autoDismiss;
        private int backgroundColor;
        private AccountType accountType;
        private int textSize;
        private int margin;
        private int dividerColor;
        private boolean showDivider;
        private boolean showTitle;
        private int titleSize;
        private int secondaryColor;
        private int privacyLinkColor;
        private int borderColor;
        private int cornerRadius;
        private boolean enableAnimation;
        private boolean showBackButton;
        private String separator;
        private String joinSeparator;
        private int topMargin;
        private String emptyText;

        /**
         * Color defaults are resolved through ContextCompat against this context when the builder
         * is created. Constants taken from DrawableRes2 are stored as they are, without resolving.
         * With defaults, autoDismiss, showDivider and enableAnimation are on, the back button is
         * hidden, the account type is mobile, and both separators are the same ideographic comma.
         */
        public Builder(Context context) {
            titleColor = ContextCompat.getColor(context, ColorRes2.n);
            buttonTextColor = ContextCompat.getColorStateList(context, ColorRes2.l);
            autoDismiss = true;
            backgroundColor = DrawableRes2.g;
            accountType = AccountType.ACCOUNT_MOBILE;
            textSize = DrawableRes2.d;
            margin = DrawableRes2.k;
            dividerColor = ContextCompat.getColor(context, ColorRes2.j);
            showDivider = true;
            secondaryColor = ContextCompat.getColor(context, ColorRes2.o);
            privacyLinkColor = ContextCompat.getColor(context, ColorRes2.themeColor);
            // The border defaults to a literal color instead of a context color.
            borderColor = Color.BLACK;
            cornerRadius = DrawableRes2.p;
            enableAnimation = true;
            showBackButton = false;
            separator = "、";
            joinSeparator = "、";
        }


        public Builder setTopMargin(int topMargin) {
            this.topMargin = topMargin;
            return this;
        }

        public Builder setAccountType(AccountType type) {
            this.accountType = type;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        /**
         * Blank titles and null listeners are skipped without error.
         */
        public Builder addRightButton(String title,View.OnClickListener onClickListener) {
            if (!TextUtils.isEmpty(title) && onClickListener != null) {
                rightButtons.put(title,onClickListener);
            }
            return this;
        }

        public Builder addLeftButton(String title, View.OnClickListener onClickListener) {
            if (!TextUtils.isEmpty(title) && onClickListener != null) {
                leftButtons.put(title,onClickListener);
            }
            return this;
        }

        /**
         * Each call makes a new config. All configs from the same builder share its two button
         * maps.
         */
        public ThemeConfig2 build() {
            return new ThemeConfig2(this);
        }

        public Builder setSecondaryColor(int secondaryColor) {
            this.secondaryColor = secondaryColor;
            return this;
        }

        public Builder setPrivacyLinkColor(int privacyLinkColor) {
            this.privacyLinkColor = privacyLinkColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }
    }
}
