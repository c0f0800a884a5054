/*
 * Captures a page type; when b is called, it requests the verify API's page data for that type,
 * passing id and token through as strings. StringToObservableFunc creates one of these for each
 * requestCode string.
 */
package com.meituan.passport.service;

import com.meituan.passport.utils.PassportApis;

final class PageDataFunc implements rx.functions.e {

    private final String pageType;

    private PageDataFunc(String pageType) {
        this.pageType = pageType;
    }

    public static rx.functions.e create(
            String pageType) {
        return new PageDataFunc(pageType);
    }

    @Override
    public Object b(Object id, Object token) {
        return PassportApis.getVerifyApi().getPageData(pageType, (String) id, (String) token);
    }
}
