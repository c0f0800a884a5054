/*
 * Holds the fixed style id that MApiServiceProvider.yodaStyleId returns by default.
 */
package com.dianping.dataservice.mapi;

public final class StyleIds {
    public final static int styleId = 2131820757;
}
