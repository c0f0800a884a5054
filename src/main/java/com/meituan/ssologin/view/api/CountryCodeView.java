package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.CountryCode;
import com.meituan.ssologin.retrofit.IBaseView;

import java.util.List;

/**
 * The country-code screen: the codes sorted by first pinyin letter, and the letters for the index.
 */
public interface CountryCodeView extends IBaseView {
    void showCountryCodes(List<? extends CountryCode> countryCodeList, List<String> pyFirstList);
}
