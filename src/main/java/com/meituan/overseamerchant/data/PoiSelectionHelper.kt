/*
 * Creates the placeholder selection, with cityId -1 and empty strings, and tells real selections
 * apart from it.
 */
package com.meituan.overseamerchant.data

import android.text.TextUtils

object PoiSelectionHelper {

    fun getEmptySelection(): PoiSelection {
        return PoiSelection(0, "", -1, 0, "", "")
    }

    fun isValid(selection: PoiSelection): Boolean {
        return selection.cityId != -1 && !TextUtils.isEmpty(selection.shopuuid)
    }
}
