package com.meituan.epassport.base.widgets.dropdown;

/**
 * A country or region that a phone number may belong to: its name in the list ("+86 China"), the
 * text shown once picked ("+86") and its international code (86).
 */
public class CountryCodeItem implements DropDownItem {

    private final String showName;
    private final String displayName;
    private final int code;

    public CountryCodeItem(String showName, String displayName, int code) {
        this.showName = showName;
        this.displayName = displayName;
        this.code = code;
    }

    public String getShowName() {
        return showName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getName() {
        return showName;
    }
}
