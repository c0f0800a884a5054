/*
 * Looks up the current page, its id, or a page by number.
 */
package com.meituan.msi.context;

import com.meituan.msi.page.IPage;

public interface PageManager {
    IPage getCurrentPage();

    String getCurrentPageId();

    IPage getPage(int thirdPageId);
}
