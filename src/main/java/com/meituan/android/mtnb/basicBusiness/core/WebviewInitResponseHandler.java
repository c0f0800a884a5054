/*
 * Turns the data js sends when a webview initializes into HTTP cookies and stores them through
 * CookieUtils. onHanderResult parses the result data into a WebViewCookie. It then builds one
 * cookie each for ci, uuid, network, token and location, and passes each to CookieUtils.setCookie
 * in that order. Each builder returns null when its field is absent, so setCookie receives null
 * for every missing value. Lifetimes are in seconds, as HttpCookie.setMaxAge takes them: uuid and
 * cityid get 314496000 (3640 days), network 86400 (one day), location 3600 (one hour), and token
 * gets none.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import android.text.TextUtils;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;
import com.meituan.android.mtnb.util.CookieUtils;

import java.net.HttpCookie;

/**
 * webview init callback handler
 * stores the cookie data passed by js
 */
public class WebviewInitResponseHandler extends JsAbstractResponseHandler {

    public WebviewInitResponseHandler(JsBridge jsBridge) {
        super(jsBridge);
    }

    @Override
    public void onHanderResult(JsNativeCommandResult commandResult) {
        // A null result, or data that getDataInstance cannot turn into a WebViewCookie, ends the
        // call without touching any cookie.
        if(commandResult == null){
            return ;
        }
        WebViewCookie webViewCookie = getDataInstance(commandResult.getData(), WebViewCookie.class);
        if(webViewCookie == null){
            return;
        }

        CookieUtils.setCookie(getCiCookie(webViewCookie));
        CookieUtils.setCookie(getUUIDCookie(webViewCookie));
        CookieUtils.setCookie(getNetworkCookie(webViewCookie));
        CookieUtils.setCookie(getTokenCookie(webViewCookie));
        CookieUtils.setCookie(getLocationCookie(webViewCookie));
    }

    private HttpCookie getTokenCookie(final WebViewCookie webViewCookie){
        // An empty string counts as absent, the same as null, because TextUtils.isEmpty tests
        // both.
        if(webViewCookie != null && !TextUtils.isEmpty(webViewCookie.getToken())){
            return new HttpCookie("token",webViewCookie.getToken());
        }
        return null;
    }

    private HttpCookie getUUIDCookie(final WebViewCookie webViewCookie){
        if(webViewCookie != null && !TextUtils.isEmpty(webViewCookie.getUuid())){
            HttpCookie httpCookie = new HttpCookie("uuid",webViewCookie.getUuid());
            //设置uuid持久数据，所以设置maxage极大值。
            httpCookie.setMaxAge(314496000L);
            return httpCookie;
        }
        return null;
    }

    private HttpCookie getCiCookie(final WebViewCookie webViewCookie){
        // ci is a primitive long, so it is compared with InvalidCi rather than null; a payload
        // that never sets it keeps the default of -1 and yields no cityid cookie.
        if(webViewCookie != null && webViewCookie.getCi() != WebViewCookie.InvalidCi){
            // ci + "" writes the number in decimal, e.g. ci 10 gives the cookie cityid=10.
            HttpCookie httpCookie = new HttpCookie("cityid",(webViewCookie.getCi() + ""));
            httpCookie.setMaxAge(314496000L);
            return httpCookie;
        }
        return null;
    }

    private HttpCookie getLocationCookie(final WebViewCookie webViewCookie){
        // Only lat is tested before the value is built by joining lat, lon and time with commas,
        // e.g. lat "39.9", lon "116.4", time "1700" give latlng=39.9,116.4,1700.
        if(webViewCookie != null && !TextUtils.isEmpty(webViewCookie.getLat())){
            HttpCookie httpCookie = new HttpCookie("latlng",webViewCookie.getLat() + "," + webViewCookie.getLon() + "," + webViewCookie.getTime());
            httpCookie.setMaxAge(3600L); //s
            return httpCookie;
        }
        return null;
    }

    private HttpCookie getNetworkCookie(final WebViewCookie webViewCookie){
        if(webViewCookie != null && !TextUtils.isEmpty(webViewCookie.getNetwork())){
            HttpCookie httpCookie = new HttpCookie("network",webViewCookie.getNetwork());
            httpCookie.setMaxAge(86400L); //s
            return httpCookie;
        }
        return null;
    }
    //cookie information
    public static class WebViewCookie{
        /**
         * Sentinel marking ci as unset; the ci field starts at this value and getCiCookie skips
         * it.
         */
        public static transient int InvalidCi = -1;

        String uuid;
        String token;
        long ci = InvalidCi; //city id
        String network;
        String lon;
        String lat;
        //timestamp
        String time;

        public String getUuid() {
            return uuid;
        }
        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
        public String getLon() {
            return lon;
        }
        public void setLon(String lon) {
            this.lon = lon;
        }
        public String getLat() {
            return lat;
        }
        public void setLat(String lat) {
            this.lat = lat;
        }
        public String getTime() {
            return time;
        }
        public void setTime(String time) {
            this.time = time;
        }
        public String getNetwork() {
            return network;
        }
        public void setNetwork(String network) {
            this.network = network;
        }
        public long getCi() {
            return ci;
        }
        public void setCi(long ci) {
            this.ci = ci;
        }
        public String getToken() {
            return token;
        }
        public void setToken(String token) {
            this.token = token;
        }
    }
}
