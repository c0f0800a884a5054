/*
 * Builds the starting state for a WebView page and returns it at once as a WebViewCookie: a UUID,
 * the network type, and a login token only for pages on a valid domain. It then always registers a
 * city listener, and registers a location listener only for valid-domain pages. Each later
 * callback pushes a new WebViewCookie holding just the new fields through toNotify. Subclasses
 * supply the UUID, the token and the listener registration hooks.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;
import com.meituan.android.mtnb.checkauth.ValidDomainSet;

public abstract class AbstractWebviewInitCommand extends JsAbstractWebviewCodeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        WebviewInitResponseHandler.WebViewCookie webViewCookie = new WebviewInitResponseHandler.WebViewCookie();
        webViewCookie.setUuid(getUuid());
        // Computed once and used for both the token and the location gate, so a page off the valid
        // domain list gets neither the token nor location updates.
        boolean validDomainPage = isValidDomainPage();
        if (validDomainPage) {
            webViewCookie.setToken(getLoginToken());
        }
        // Any failure while reading the network type, such as a missing bridge or activity, is
        // swallowed. The network field is then left unset, but the rest of the cookie is still
        // returned.
        try {
            webViewCookie.setNetwork(getNetWorkType(getJsBridge().getActivity().getApplicationContext()));
        } catch (Exception ignored) {
        }
        if (validDomainPage) {
            addLocationListener(new LocationListenerImpl());
        }
        addCityListener(new CityListenerImpl());
        return webViewCookie;
    }

    /**
     * True only when the bridge, WebView, URL and host all exist and the host passes
     * ValidDomainSet. A parse error counts as invalid, and so does a URL such as "about:blank",
     * whose host is empty.
     */
    private boolean isValidDomainPage() {
        JsNativeBridge jsBridge = getJsBridge();
        if (jsBridge == null) {
            return false;
        }
        WebView webView = jsBridge.getWebView();
        if (webView == null) {
            return false;
        }
        String url = webView.getUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String host = Uri.parse(url).getHost();
            return !TextUtils.isEmpty(host) && ValidDomainSet.isValidDomain(host);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns "wifi", or "wap" for a mobile network with a default proxy host, or a "2g"/"3g"/"4g"
     * guess from the telephony type. It returns "unknown" when nothing is connected, and null for
     * a connected network that is neither WIFI nor MOBILE.
     */
    private String getNetWorkType(Context context) {
        String type = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            String deviceType = networkInfo.getTypeName();
            if (deviceType.equalsIgnoreCase("WIFI")) {
                type = "wifi";
            } else if (deviceType.equalsIgnoreCase("MOBILE")) {
                String proxyHost = Proxy.getDefaultHost();
                if (!TextUtils.isEmpty(proxyHost)) {
                    type = "wap";
                } else {
                    type = getFastMobileNetwork(context);
                }
            }
        } else {
            type = "unknown";
        }

        return type;
    }

    /**
     * NETWORK_TYPE_LTE gives "4g", HSPAP gives "3g", and UNKNOWN or any unlisted type falls to
     * "2g".
     */
    private String getFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            default:
                return "2g";
        }
    }

    /**
     * Set on every init result, whatever the page's domain.
     */
    protected abstract String getUuid();

    /**
     * Read only for valid-domain pages.
     */
    protected abstract String getLoginToken();

    protected abstract void addLocationListener(LocationListener listener);

    protected abstract void addCityListener(CityListener listener);

    /**
     * Drops null locations. Latitude, longitude and fix time are sent as decimal strings, so a
     * latitude of 39.9 becomes "39.9".
     */
    class LocationListenerImpl implements LocationListener {
        @Override
        public void onLocationGot(Location location) {
            if (location != null) {
                WebviewInitResponseHandler.WebViewCookie webViewCookie = new WebviewInitResponseHandler
                        .WebViewCookie();
                webViewCookie.setLat(location.getLatitude() + "");
                webViewCookie.setLon(location.getLongitude() + "");
                webViewCookie.setTime(location.getTime() + "");
                toNotify(new JsNativeCommandResult(), webViewCookie);
            }
        }
    }

    /**
     * Sends the city id on every callback, with no filtering of repeated ids.
     */
    class CityListenerImpl implements CityListener {
        @Override
        public void onHaveCity(long cityId) {
            WebviewInitResponseHandler.WebViewCookie webViewCookie = new WebviewInitResponseHandler
                    .WebViewCookie();
            webViewCookie.setCi(cityId);
            toNotify(new JsNativeCommandResult(), webViewCookie);
        }
    }

    public interface LocationListener {
        public void onLocationGot(Location location);
    }

    public interface CityListener {
        public void onHaveCity(long cityId);
    }
}
