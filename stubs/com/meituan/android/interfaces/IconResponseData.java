// Stand-in for the MTNB bridge's interface package (it did not come with the sources):
// one title-bar icon a page sets, with the answer its click sends back to the page.
package com.meituan.android.interfaces;

public class IconResponseData {
    private String text;
    private String jsResponse;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getJsResponse() {
        return jsResponse;
    }

    public void setJsResponse(String jsResponse) {
        this.jsResponse = jsResponse;
    }
}
