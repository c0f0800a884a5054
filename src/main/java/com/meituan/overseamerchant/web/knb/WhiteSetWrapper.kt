package com.meituan.overseamerchant.web.knb

import com.sankuai.meituan.android.knb.s

class WhiteSetWrapper(whiteSet: s.h) : s.h {

  private val defaultWhiteSet: s.h = whiteSet

  // default prefixes plus the app's own "ossmer" prefix
  override fun a(): MutableSet<String> {
    // This adds to whatever set the wrapped a() returns. A repeated add keeps one entry.
    val set = defaultWhiteSet.a()
    set.add("ossmer")
    return set
  }

  override fun b(): MutableSet<String> {
    return defaultWhiteSet.b()
  }
}
