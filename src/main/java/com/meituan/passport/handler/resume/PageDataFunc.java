/*
 * Binds a fixed page id into a two-argument rx function. Its b method casts both arguments to
 * String and returns the verify API's getPageData result for the page id and those two strings.
 */
package com.meituan.passport.handler.resume;

import com.meituan.passport.utils.PassportApis;

final class PageDataFunc implements rx.functions.e {
    private final String pageId;

    private PageDataFunc(String pageId) {
        this.pageId = pageId;
    }

    public static rx.functions.e create(String pageId) {
        return new PageDataFunc(pageId);
    }

    @Override
    public Object b(Object first, Object second) {
        return PassportApis.getVerifyApi().getPageData(this.pageId, (String) first, (String) second);
    }
}
