package com.dianping.apache.http;

/**
 * A header or form field: a name and its value.
 */
public interface NameValuePair {
    String getName();

    String getValue();
}
