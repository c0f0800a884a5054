package com.dianping.nvnetwork;

/**
 * One response header, a name and its value; Set-Cookie may appear more than once.
 */
public class HttpHeader {
    private final String name;
    private final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
