package com.meituan.overseamerchant.web.knb

import com.sankuai.meituan.android.knb.KNBWebManager

class WhiteSetWrapper(whiteSet: KNBWebManager.IWhiteSet) : KNBWebManager.IWhiteSet {

  private val defaultWhiteSet: KNBWebManager.IWhiteSet = whiteSet

  // default prefixes plus the app's own "ossmer" prefix
  override fun getSchemeWhiteSet(): MutableSet<String> {
    // This adds to whatever set the wrapped getSchemeWhiteSet() returns. A repeated add keeps one entry.
    val set = defaultWhiteSet.getSchemeWhiteSet()
    set.add("ossmer")
    return set
  }

  override fun getHostWhiteSet(): MutableSet<String> {
    return defaultWhiteSet.getHostWhiteSet()
  }
}
