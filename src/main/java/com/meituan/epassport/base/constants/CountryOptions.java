/*
 * Builds the dialing-code choices for a dropdown: each item holds a label from I18nUtils, a
 * "+code" string and the numeric code. The list is built once when the class loads and is held in
 * countryOptions. reloadCountryOptions builds a fresh list and replaces that reference.
 */
package com.meituan.epassport.base.constants;

import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.widgets.dropdown.CountryCodeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryOptions {

    /**
     * Replaced as a whole, never changed in place; every list it points to is unmodifiable, so
     * code holding an earlier list keeps the labels fetched at that time.
     */
    public static List<CountryCodeItem> countryOptions;

    static {
        countryOptions = createCountryOptions();
    }

    /**
     * Each label comes from I18nUtils.getText, given a key and inline Chinese text, so every call
     * fetches all 18 labels again. synchronized locks the class while the list is built.
     */
    public static synchronized List<CountryCodeItem> createCountryOptions() {
        List<CountryCodeItem> countryCodeItemList = new ArrayList<>();
        countryCodeItemList.add(new CountryCodeItem(I18nUtils.getText("ep_sdk_86_china", "+86 中国"), "+86", 86));
        countryCodeItemList
                .add(new CountryCodeItem(I18nUtils.getText("ep_sdk_65_singapore", "+65 新加坡"), "+65", 65));
        countryCodeItemList.add(new CountryCodeItem(I18nUtils.getText("ep_sdk_852_hong_kong_china", "+852 中国香港"),
                                                    "+852", 852));
        countryCodeItemList.add(new CountryCodeItem(I18nUtils.getText("ep_sdk_853_macau_china", "+853 中国澳门"),
                                                    "+853", 853));
        // USA and Canada both carry "+1" and 1, so the number alone can't tell these two entries
        // apart; a first-match search by code would return USA.
        countryCodeItemList.add(new CountryCodeItem(I18nUtils.getText("ep_sdk_1_USA", "+1 美国"), "+1", 1));
        countryCodeItemList.add(new CountryCodeItem(I18nUtils.getText("ep_sdk_1_Canada", "+1 加拿大"), "+1", 1));
        countryCodeItemList
                .add(new CountryCodeItem(I18nUtils.getText("ep_sdk_44_United_Kingdom_JayE", "+44 英国"), "+44", 44));
        countryCodeItemList
                .add(new CountryCodeItem(I18nUtils.getText("ep_sdk_60_malaysia", "+60 马来西亚"), "+60", 60));
        countryCodeItemList
                .add(new CountryCodeItem(I18nUtils.getText("ep_sdk_61_Australia", "+61 澳大利亚"), "+61", 61));
        countryCodeItemList
                .add(new CountryCodeItem(I18nUtils.getText("ep_sdk_62_indonesia", "+62 印度尼西亚"), "+62", 62));
        countryCodeItemList
                .add(new CountryCodeItem(I18nUtils.getText("ep_sdk_63_philippines", "+63 菲律宾"), "+63", 63));
        countryCodeItemList
                .add(new CountryCodeItem(I18nUtils.getText("ep_sdk_64_New_Zealand", "+64 新西兰"), "+64", 64));
        countryCodeItemList.add(new CountryCodeItem(I18nUtils.getText("ep_sdk_66_thailand", "+66 泰国"), "+66", 66));
        countryCodeItemList.add(new CountryCodeItem(I18nUtils.getText("ep_sdk_81_japan", "+81 日本"), "+81", 81));
        countryCodeItemList.add(new CountryCodeItem(I18nUtils.getText("ep_sdk_82_korea", "+82 韩国"), "+82", 82));
        countryCodeItemList.add(new CountryCodeItem(I18nUtils.getText("ep_sdk_84_vietnam", "+84 越南"), "+84", 84));
        countryCodeItemList.add(new CountryCodeItem(I18nUtils.getText("ep_sdk_886_taiwan_china", "+886 中国台湾"),
                                                    "+886", 886));
        countryCodeItemList.add(
                new CountryCodeItem(I18nUtils.getText("ep_sdk_971_United_Arab_Emirates", "+971 阿拉伯联合酋长国"), "+971",
                                    971));
        return Collections.unmodifiableList(countryCodeItemList);
    }

    /**
     * Fetches every label again through createCountryOptions; the previous list object is left as
     * it was.
     */
    public static void reloadCountryOptions() {
        countryOptions = createCountryOptions();
    }
}
