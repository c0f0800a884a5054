/*
 * Supplies a fixed set of four regions (China, Singapore, Hong Kong, Macau) as display names, code
 * strings and selectable list entries, and turns the configured region into a numeric dialing
 * code. countryNames and countryCodes are parallel arrays: the same index gives a region's name
 * and its code, and getCurrentCountryName depends on that pairing. getCurrentCountryCode runs
 * getCurrentCountryName, then extractCountryCodePrefix, then parseCountryCode, and ends at 86 when
 * parsing fails.
 */
package com.meituan.epassport.base.constants;

import android.text.TextUtils;

import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.StringRes2;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.widgets.SelectableListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CountryCodes {

    /**
     * Filled in the static block and unmodifiable after it; each entry pairs a name, a code string
     * and the numeric code.
     */
    public static final List<SelectableListAdapter.SelectableItem<Integer>> countryEntries;
    /**
     * Index order must match countryCodes; reordering one array without the other pairs names with
     * the wrong codes.
     */
    public static String[] countryNames = new String[] {ResourceUtils.getString(StringRes2.CHINA_NAME),
                                                        ResourceUtils.getString(StringRes2.SINGAPORE_NAME),
                                                        ResourceUtils.getString(StringRes2.HONG_KONG_NAME),
                                                        ResourceUtils.getString(StringRes2.MACAU_NAME)};
    public static String[] countryCodes = new String[] {ResourceUtils.getString(StringRes2.CHINA_CODE),
                                                        ResourceUtils.getString(StringRes2.SINGAPORE_CODE),
                                                        ResourceUtils.getString(StringRes2.HONG_KONG_CODE),
                                                        ResourceUtils.getString(StringRes2.MACAU_CODE)};

    static {
        // This local list shadows the static countryCodes array, which stays as it is.
        List<SelectableListAdapter.SelectableItem<Integer>> countryCodes = new ArrayList<>();
        countryCodes.add(new SelectableListAdapter.SelectableItem<Integer>(ResourceUtils.getString(StringRes2.CHINA_NAME),
                                                                           ResourceUtils.getString(StringRes2.CHINA_CODE), 86));
        countryCodes.add(new SelectableListAdapter.SelectableItem<Integer>(ResourceUtils.getString(StringRes2.SINGAPORE_NAME),
                                                                           ResourceUtils.getString(StringRes2.SINGAPORE_CODE),
                                                                           65));
        countryCodes.add(new SelectableListAdapter.SelectableItem<Integer>(ResourceUtils.getString(StringRes2.HONG_KONG_NAME),
                                                                           ResourceUtils.getString(StringRes2.HONG_KONG_CODE),
                                                                           852));
        countryCodes.add(new SelectableListAdapter.SelectableItem<Integer>(ResourceUtils.getString(StringRes2.MACAU_NAME),
                                                                           ResourceUtils.getString(StringRes2.MACAU_CODE), 853));
        countryEntries = Collections.unmodifiableList(countryCodes);
    }

    public static int getCurrentCountryCode() {
        String country = getCurrentCountryName();
        String countryDivision = extractCountryCodePrefix(country);

        return parseCountryCode(countryDivision);
    }

    public static String getCurrentCountryName() {
        String defaultCountryName;
        // Precedence: the configured country code, then the default country code, then the first
        // entry of countryCodes.
        if (!TextUtils.isEmpty(EPassportHolder.INSTANCE.getConfig().getCountryCode())) {
            defaultCountryName = EPassportHolder.INSTANCE.getConfig().getCountryCode();
        } else if (!TextUtils.isEmpty(EPassportHolder.INSTANCE.getConfig().getDefaultCountryCode())) {
            defaultCountryName = EPassportHolder.INSTANCE.getConfig().getDefaultCountryCode();
        } else {
            defaultCountryName = countryCodes[0];
        }
        // A value missing from countryCodes, such as a code for a region outside these four, gives
        // -1 and falls back to index 0, the first name.
        int index = Arrays.asList(countryCodes).indexOf(defaultCountryName);
        if (index == -1) {
            index = 0;
        }
        return countryNames[index];
    }

    public static int parseCountryCode(String match) {
        try {
            // Accepts a form like +852(Hong Kong), with ASCII or full-width parentheses. The
            // full-width opening one becomes '(' so extractCountryCodePrefix can cut at it, giving
            // +852, which parseInt reads as 852 because a leading plus is allowed.
            if (match.matches("[+][0-9]+[(（].+[)）]")) {
                match = extractCountryCodePrefix(match.replace('（', '('));
            }
            return Integer.parseInt(match);
        } catch (Throwable ignored) {
        }
        return 86;
    }

    public static String extractCountryCodePrefix(String countryNamePrefix) {
        if (TextUtils.isEmpty(countryNamePrefix)) {
            return ResourceUtils.getString(StringRes2.DEFAULT_CODE);
        }

        int index = countryNamePrefix.indexOf("(");
        // Covers a missing '(' (-1) and a '(' at position 0 or 1, which leaves at most one
        // character before it; each of these returns the default code resource.
        if (index <= 1) {
            return ResourceUtils.getString(StringRes2.DEFAULT_CODE);
        }

        return countryNamePrefix.substring(0, index);
    }
}
