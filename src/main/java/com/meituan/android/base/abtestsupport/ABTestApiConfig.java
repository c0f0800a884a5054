/*
 * Holds the base URL that ABTestRetrofit builds its client on.
 */
package com.meituan.android.base.abtestsupport;

public class ABTestApiConfig {
    public static final String baseGroupUrl = "https://api.mobile.meituan.com/group";

}
