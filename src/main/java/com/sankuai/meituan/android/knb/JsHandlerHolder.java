package com.sankuai.meituan.android.knb;

/**
 * Kept by a page for its host; the web container itself reads nothing from it.
 */
class JsHandlerHolder {
}
