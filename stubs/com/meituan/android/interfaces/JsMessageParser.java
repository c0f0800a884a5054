// Stand-in for the MTNB bridge's interface package (it did not come with the sources):
// reads a page's message text.
package com.meituan.android.interfaces;

public interface JsMessageParser {
    JsMessage get(String message);
}
