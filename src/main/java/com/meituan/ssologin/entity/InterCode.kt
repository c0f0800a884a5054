package com.meituan.ssologin.entity

/**
 * Dialling codes offered on the country-code screen.
 */
enum class InterCode(val en_name: String, val ch_name: String, val code: String) {
    CN("China", "中国大陆", "86"),
    HK("Hong Kong", "中国香港", "852"),
    MO("Macao", "中国澳门", "853"),
    TW("Taiwan", "中国台湾", "886"),
    SG("Singapore", "新加坡", "65"),
    JP("Japan", "日本", "81"),
    KR("Korea", "韩国", "82"),
    US("United States", "美国", "1"),
    GB("United Kingdom", "英国", "44")
}
