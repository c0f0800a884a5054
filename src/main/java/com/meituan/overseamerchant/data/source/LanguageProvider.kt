/*
 * Supplies the current language code as a plain string.
 */
package com.meituan.overseamerchant.data.source

interface LanguageProvider {
    fun getLanguage(): String
}
