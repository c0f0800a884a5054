/*
 * Lists the supported languages, each with a language-region code such as zh-CN, returned by
 * getCode.
 */
package com.meituan.epassport.base.i18n;

public enum Language {
    SIMPLIFIED_CHINESE("zh-CN"),
    TRADITIONAL_CHINESE("zh-TW"),
    ENGLISH("en-US"),
    JAPANESE("ja-JP"),
    KOREAN("ko-KR"),
    THAI("th-TH");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
