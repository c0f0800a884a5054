/*
 * Holds login-screen appearance settings: colours and drawables as resource ids, the initial tab,
 * the login type, visibility flags, a title and left and right header click listeners. Instances
 * are made through Builder, whose field defaults apply to anything not set, and the constructor
 * reads its values from the builder's fields. enableHeader and clickable are not taken from the
 * builder; they start false and change only through their setters. Other classes read the theme
 * through getters.
 */
package com.meituan.epassport.theme;

import android.view.View;

import com.meituan.epassport.R;

public class EPassportTheme {

  private int themeColor;

  /**
   * This 0xffffffff default is always overwritten in the constructor by the builder's textColor,
   * whose -1 default is the same int bit pattern, so an untouched builder still yields 0xffffffff.
   */
  private int textColor = 0xffffffff;

  private int defaultButtonBackground;

  private int initialTab;

  private LoginType loginType;

  private boolean showSwitch;

  private boolean enableHeader;

  private boolean clickable;

  private boolean showTitle;

  private boolean showLogo;

  private boolean showRegister;

  private int headerColor;

  private int backIcon;

  private int listItemSelectedDrawable;

  private View.OnClickListener leftClickListener;

  private String title;

  private int accentColor;

  private int backgroundColor;

  private int uncheckedColor;

  private int checkedColor;

  private int tabNormalColor;

  private int elevation;

  private View.OnClickListener rightClickListener;

  public boolean getShowRegister() {
    return showRegister;
  }

  public boolean getShowLogo() {
    return showLogo;
  }

  public int getElevation() {
    return elevation;
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public int getTabNormalColor() {
    return tabNormalColor;
  }

  public int getCheckedColor() {
    return checkedColor;
  }

  public int getUncheckedColor() {
    return uncheckedColor;
  }

  public boolean getClickable() {
    return clickable;
  }

  public void setClickable(boolean clickable) {
    this.clickable = clickable;
  }

  public int getTextColor() {
    return textColor;
  }

  public boolean getEnableHeader() {
    return enableHeader;
  }

  public void setEnableHeader(boolean enableHeader) {
    this.enableHeader = enableHeader;
  }

  public boolean getShowTitle() {
    return showTitle;
  }

  public boolean getShowSwitch() {
    return showSwitch;
  }

  public int getThemeColor() {
    return themeColor;
  }

  public int getListItemSelectedDrawable() {
    return listItemSelectedDrawable;
  }

  public int getDefaultButtonBackground() {
    return defaultButtonBackground;
  }

  public int getInitialTab() {
    return initialTab;
  }

  public LoginType getLoginType() {
    return loginType;
  }

  public int getHeaderColor() {
    return headerColor;
  }

  public int getBackIcon() {
    return backIcon;
  }

  public int getAccentColor() {
    return accentColor;
  }

  public String getTitle() {
    return title;
  }

  public View.OnClickListener getRightClickListener() {
    return rightClickListener;
  }

  public View.OnClickListener getLeftClickListener() {
    return leftClickListener;
  }

  /**
   * Values are copied at this moment, so changing or reusing the builder afterwards does not
   * affect this theme.
   */
  public EPassportTheme(Builder builder) {
    themeColor = builder.themeColor;
    defaultButtonBackground = builder.defaultButtonBackground;
    initialTab = builder.initialTab;
    loginType = builder.loginType;
    showSwitch = builder.showSwitch;
    headerColor = builder.headerColor;
    backIcon = builder.backIcon;
    listItemSelectedDrawable = builder.listItemSelectedDrawable;
    leftClickListener = builder.leftClickListener;
    accentColor = builder.accentColor;
    showTitle = builder.showTitle;
    title = builder.title;
    rightClickListener = builder.rightClickListener;
    textColor = builder.textColor;
    uncheckedColor = builder.uncheckedColor;
    checkedColor = builder.checkedColor;
    tabNormalColor = builder.tabNormalColor;
    backgroundColor = builder.backgroundColor;
    elevation = builder.elevation;
    showLogo = builder.showLogo;
    showRegister = builder.showRegister;
  }

  public enum LoginType {
    ACCOUNT,
    MOBILE,
    ACCOUNT_MOBILE,
    MOBILE_ACCOUNT
  }

  /**
   * Only the initial tab, login type, switch visibility and accent colour have setters, and each
   * returns the builder for chaining; every other option keeps the field default below when
   * build() runs.
   */
  public static class Builder {

    /**
     * These defaults are resource ids from this library's R class, so callers resolve them against
     * a Context; StepView, for example, passes the theme colour to ContextCompat.getColor.
     */
    private int themeColor = R.color.biz_theme_color;

    private int defaultButtonBackground = R.drawable.biz_default_btn_bg;

    /**
     * initialTab, headerColor, accentColor and textColor default to -1 rather than to a resource
     * id, which marks them as not set by the builder.
     */
    private int initialTab = -1;

    private LoginType loginType = LoginType.ACCOUNT_MOBILE;

    private boolean showSwitch = false;

    private boolean enableHeader = false;

    private boolean showTitle = true;

    private boolean showLogo = false;

    private int headerColor = -1;

    private int backIcon = R.drawable.biz_back;

    private int listItemSelectedDrawable = R.drawable.biz_list_item_selected;

    private View.OnClickListener leftClickListener;

    private String title;

    private int accentColor = -1;

    private View.OnClickListener rightClickListener;

    private int textColor = -1;

    private int checkedColor = R.color.biz_checked;

    private int uncheckedColor = R.color.biz_unchecked;

    private int tabNormalColor = R.color.biz_login_tab_normal;

    private int backgroundColor = R.color.biz_white;

    private int elevation = 0;

    private boolean showRegister = false;

    public Builder() {

    }

    public Builder setInitialTab(int initialTab) {
      this.initialTab = initialTab;
      return this;
    }

    public Builder setLoginType(LoginType loginType) {
      this.loginType = loginType;
      return this;
    }

    public Builder setShowSwitch(boolean showSwitch) {
      this.showSwitch = showSwitch;
      return this;
    }

    public Builder setAccentColor(int accentColor) {
      this.accentColor = accentColor;
      return this;
    }

    /**
     * Each call creates a new theme from the builder's current values, so one builder can produce
     * several themes.
     */
    public EPassportTheme build() {
      return new EPassportTheme(this);
    }
  }

}
