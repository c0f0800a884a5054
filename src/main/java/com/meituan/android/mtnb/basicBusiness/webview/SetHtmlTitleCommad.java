package com.meituan.android.mtnb.basicBusiness.webview;

/**
 * setHtmlTitle: the same call as setTitle, with the title shown as HTML.
 */
public class SetHtmlTitleCommad extends SetTitleCommand {
}
