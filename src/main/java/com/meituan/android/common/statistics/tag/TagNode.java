package com.meituan.android.common.statistics.tag;

/** One page in the tag trail of pages the user went through. */
final class TagNode {
    private final String pageName;

    TagNode(String pageName) {
        this.pageName = pageName;
    }

    String getPageName() {
        return pageName;
    }
}
