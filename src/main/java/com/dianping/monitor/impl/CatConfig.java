/*
 * Supplies the server URLs for metric, crash log, config, hijack, command batch and speed reports,
 * each built from a beta or a production base. One static flag picks the base. Each getter reads
 * that flag every time it is called, so a change made through setIsBetaUrl affects only the URLs
 * fetched after it. The same call also passes the flag to HttpsUtils, so both selections follow
 * one switch.
 */
package com.dianping.monitor.impl;

import com.dianping.logreportswitcher.utils.HttpsUtils;

public class CatConfig {

    /**
     * False selects the production base. Every getter reads it on each call instead of caching a
     * URL.
     */
    private static boolean isBetaUrl = false;

    private final static String BETA_URL = "https://monitor-beta.example/broker-service";
    private final static String Product_Url = "https://monitor.example/broker-service";

    private static final String METRIX_URL_BETA = BETA_URL + "/api/metric";
    private static final String CRAHSHLOG_URL_BETA = BETA_URL + "/crashlog";
    private static final String SMAPINGREATE_BETA = BETA_URL + "/api/config?";
    /**
     * Endpoints ending in "?" expect the caller to append query parameters directly;
     * DNSMonitorService appends "v=2" here, giving BETA_URL + "/api/hijack?v=2" in beta mode.
     */
    private static final String DNS_URL_BETA = BETA_URL + "/api/hijack?";
    private static final String MONITOR_URL_BETA = BETA_URL + "/commandbatch?";
    private static final String SPEED_URL_BETA = BETA_URL + "/api/speed?";


    private static final String METRIX_URL_PRODUCT = Product_Url + "/api/metric";
    private static final String CRAHSHLOG_URL_PRODUCT = Product_Url + "/crashlog";
    private static final String SMAPINGREATE_PRODUCT = Product_Url + "/api/config?";
    private static final String DNS_URL_PRODUCT = Product_Url + "/api/hijack?";
    private static final String MONITOR_URL_PRODUCT = Product_Url + "/commandbatch?";
    private static final String SPEED_URL_PRODUCT = Product_Url + "/api/speed?";


    private static final String METRIX_URL = "/api/metric";
    private static final String CRAHSHLOG_URL = "/crashlog";
    private static final String SMAPINGREATE = "/api/config?";
    private static final String DNS_URL = "/api/hijack?";
    private static final String MONITOR_URL = "/commandbatch?";
    private static final String SPEED_URL = "/api/speed?";


    static String getMetrixUrl(){
        if(!isBetaUrl){
            return METRIX_URL_PRODUCT;
        }else {
            return METRIX_URL_BETA;
        }
    }

    @Deprecated
    static String getSmapingreate(){
        if(!isBetaUrl){
            return SMAPINGREATE_PRODUCT;
        }else {
            return SMAPINGREATE_BETA;
        }
    }

    static String getCrahshlogUrl(){
        if(!isBetaUrl){
            return CRAHSHLOG_URL_PRODUCT;
        }else {
            return CRAHSHLOG_URL_BETA;
        }
    }

    static String getMonitorUrl(){
        if(!isBetaUrl){
            return MONITOR_URL_PRODUCT;
        }else {
            return MONITOR_URL_BETA;
        }
    }

    static String getSpeedUrl() {
        if(!isBetaUrl){
            return SPEED_URL_PRODUCT;
        }else {
            return SPEED_URL_BETA;
        }
    }

    static String getDnsUrl(){
        if(!isBetaUrl){
            return DNS_URL_PRODUCT;
        }else {
            return DNS_URL_BETA;
        }
    }

    /**
     * Updates this class's flag and hands the same value to HttpsUtils, so the URL choice here and
     * there stays in step.
     */
    public static void setIsBetaUrl(boolean item){
        isBetaUrl = item;
        HttpsUtils.setIsBetaUrl(item);
    }
}
