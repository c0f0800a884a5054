package com.meituan.epassport.base.theme;

import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.meituan.epassport.base.ColorRes2;
import com.meituan.epassport.base.DrawableRes2;
import com.meituan.epassport.base.EPassportSdkManager;

import java.util.Map;

/**
 * The look and options of the sign-in screens: the host's ThemeConfig2 (set by install) with the
 * SDK's own colours and drawables. The privacy links are the theme's left buttons (primary) and
 * right buttons (secondary).
 */
public enum ThemeConfig {

    INSTANCE;

    public static ThemeConfig2 themeConfig;

    private static ThemeConfig2 theme() {
        if (themeConfig == null) {
            themeConfig = new ThemeConfig2.Builder(EPassportSdkManager.getContext()).build();
        }
        return themeConfig;
    }

    private static int color(int colorRes) {
        return ContextCompat.getColor(EPassportSdkManager.getContext(), colorRes);
    }

    public AccountType getLoginType() {
        AccountType type = theme().getAccountType();
        return type == null ? AccountType.ACCOUNT_MOBILE : type;
    }

    public Map<String, View.OnClickListener> getPrimaryLinks() {
        return theme().getLeftButtons();
    }

    public void addPrimaryLink(String title, View.OnClickListener listener) {
        theme().addLeftButton(title, listener);
    }

    public Map<String, View.OnClickListener> getSecondaryLinks() {
        return theme().getRightButtons();
    }

    public void addSecondaryLink(String title, View.OnClickListener listener) {
        theme().addRightButton(title, listener);
    }

    public Map<String, View.OnClickListener> getPrivacyLinks() {
        return getPrimaryLinks();
    }

    public Map<String, View.OnClickListener> getPrettyPrivacyLinks() {
        return getSecondaryLinks();
    }

    public String getPrivacySeparator() {
        return theme().getSeparator();
    }

    public String getPrettyPrivacySeparator() {
        return theme().getJoinSeparator();
    }

    public int getThemeColor() {
        return color(ColorRes2.themeColor);
    }

    public int getPrimaryColor() {
        return getThemeColor();
    }

    public int getMainColor() {
        return getThemeColor();
    }

    public int getButtonColor() {
        return getThemeColor();
    }

    public int getTextColor() {
        return getThemeColor();
    }

    public int getLinkTextColor() {
        return getThemeColor();
    }

    public int getRegisterTextColor() {
        return getThemeColor();
    }

    public int getPrivacyLinkColor() {
        return theme().getPrivacyLinkColor();
    }

    public int getPrettyPrivacyLinkColor() {
        return theme().getSecondaryColor();
    }

    public int getActionBarColor() {
        return color(ColorRes2.actionBarBackground);
    }

    public int getActionBarTitleColor() {
        return theme().getTitleColor();
    }

    public int getActionBarSubtitleColor() {
        return theme().getSecondaryColor();
    }

    public ColorStateList getCountdownTextColors() {
        return ContextCompat.getColorStateList(EPassportSdkManager.getContext(), ColorRes2.countdownText);
    }

    public int getButtonBackground() {
        return DrawableRes2.buttonBackground;
    }

    public int getButtonBackgroundRes() {
        return getButtonBackground();
    }

    public int getCheckBoxBackground() {
        return DrawableRes2.checkBoxBackground;
    }

    public int getBackIcon() {
        return DrawableRes2.defaultBack;
    }

    public int getNavigationIconRes() {
        return DrawableRes2.defaultBack;
    }

    public int getActionBarResId() {
        return DrawableRes2.actionBarBackground;
    }

    public String getManagerTip() {
        return theme().getEmptyText();
    }

    public boolean isRememberPasswordEnabled() {
        return true;
    }

    public boolean isCodeLoginVisible() {
        return getLoginType() != AccountType.ACCOUNT;
    }

    public boolean isRegisterVisible() {
        return true;
    }

    public boolean isForgotPasswordVisible() {
        return true;
    }

    public boolean isVoiceEnabled() {
        return true;
    }

    public boolean isCustomerFindEnabled() {
        return true;
    }

    public boolean showPhoneDisabledEntry() {
        return true;
    }
}
