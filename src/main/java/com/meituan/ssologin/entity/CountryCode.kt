package com.meituan.ssologin.entity

/**
 * A row of the country-code list: English and Chinese names, the dialling code and the first
 * pinyin letter used for the index.
 */
data class CountryCode(var en: String, var zh: String, var code: String, var pyFirst: String)
