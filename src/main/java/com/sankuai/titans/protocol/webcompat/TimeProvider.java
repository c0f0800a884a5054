/*
 * Supplies a time as a long to CompatWebView, which holds one through setTimeProvider.
 */
package com.sankuai.titans.protocol.webcompat;

public interface TimeProvider {

    long getTime();

}
