/*
 * URL helpers used in checks of the web container. They normalize and trim URLs, look up query
 * parameters, remove the token parameter, and test hosts or host plus path against allow sets.
 * They also tell whether a content URI points outside this app's own declared providers. Host
 * checks go through isHostInWhitelist and then isHostMatch for each entry. Most methods catch
 * parse errors and return a neutral value instead of throwing.
 */
package com.sankuai.titans.protocol.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    /**
     * Matches a domain of at least two labels, each 1 to 63 letters, digits or hyphens, not
     * starting with a hyphen, with an optional leading dot. "a.com" and ".a.com" match;
     * "localhost" and "*.a.com" do not.
     */
    public static final Pattern DOMAIN_PATTERN = Pattern.compile("^(\\.)?[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+$");


    /**
     * Build a url string w/o query.
     */
    public static String buildUrlWithoutQuery(Uri uri) {
        if (uri == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Scheme first
        String scheme = uri.getScheme();
        if (scheme != null) {
            sb.append(scheme);
            sb.append(':');
        }

        //Authority if either schemeSpecificPart or + authority exists.
        if (uri.isOpaque()) {
            String ssp = uri.getEncodedSchemeSpecificPart();
            sb.append(ssp);
        } else {
            String authority = uri.getEncodedAuthority();
            if (authority != null) {
                sb.append("//");
                sb.append(authority);
            }

            //Path if it exists.
            String path = uri.getEncodedPath();
            if (path != null) {
                sb.append(path);
            }
        }

        return sb.toString();
    }
    /**
     * Returns the string representation of the URI without the query section.
     * If url is null, the empty string is returned.
     */
    /** The uri with its scheme and host in lower case and without its fragment. */
    public static String normalizeUri(Uri uri) {
        if (uri == null) {
            return "";
        }
        Uri.Builder builder = uri.buildUpon().fragment(null);
        if (uri.getScheme() != null) {
            builder.scheme(uri.getScheme().toLowerCase(Locale.ROOT));
        }
        if (uri.isHierarchical() && uri.getEncodedAuthority() != null) {
            // The whole encoded authority is lowercased, user info and port included.
            builder.encodedAuthority(uri.getEncodedAuthority().toLowerCase(Locale.ROOT));
        }
        return builder.build().toString();
    }

    public static String normalizeUrl(String url) {
        return TextUtils.isEmpty(url) ? "" : normalizeUri(Uri.parse(url));
    }

    public static String getBaseUrl(String url) {
        if (url == null) {
            return "";
        }
        try {
            return buildUrlWithoutQuery(Uri.parse(url));
        } catch (Exception ex) {
            return "";
        }
    }

    public static boolean hasTokenParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // getQueryParameter throws on opaque URIs, and the catch turns that into false. An
            // empty token value also counts as absent.
            return !TextUtils.isEmpty(Uri.parse(url).getQueryParameter("token"));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean matchesHostPath(String url, Set<String> hostPathWhiteList) {
        try {
            if (TextUtils.isEmpty(url) || hostPathWhiteList == null ||
                    hostPathWhiteList.size() == 0) {
                return false;
            }

            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {

                return false;
            }

            StringBuilder builder = new StringBuilder(host);

            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {

                builder.append(path);
            }

            return hostPathWhiteList.contains(builder.toString());
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static String stripQuery(String url) {
        return getBaseUrl(url);
    }

    public static String getQueryString(String url) {
        try {
            // A null url throws in parse and gives "", while a URL with no query gives the null
            // from getQuery.
            Uri uri = Uri.parse(url);
            return uri.getQuery();
        } catch (Exception e) {
            return "";
        }
    }


    public static boolean isHostInWhitelist(String urlStr, Set<String> whiteHostList) {
        if (TextUtils.isEmpty(urlStr) || whiteHostList == null || whiteHostList.size() == 0) {

            return false;
        }

        if (urlStr.startsWith("js://_")) {
            return false;
        }

        Uri uri = Uri.parse(urlStr);
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {

            return false;
        }
        scheme = scheme.toLowerCase();
        if (scheme.contains("javascript")) {
            return false;
        }

        // Opaque URIs have no host, so they fail here.
        String hostStr = uri.getHost();
        if (TextUtils.isEmpty(hostStr)) {
            return false;
        }
        // The host is cut at its first '/', or failing that its first '\\', but only when that
        // character is past position 0.
        int firstSlash = hostStr.indexOf('/');
        if (firstSlash < 0) {
            firstSlash = hostStr.indexOf('\\');
        }
        if (firstSlash > 0) {
            hostStr = hostStr.substring(0, firstSlash);
        }
        hostStr = hostStr.toLowerCase(Locale.getDefault());
        for (String host : whiteHostList) {
            // One matching entry is enough; entries are compared in the set's iteration order.
            if (isHostMatch(hostStr, host)) {

                return true;
            }
        }
        return false;
    }

    /**
     * Both sides are lowercased before comparison. Entries that match DOMAIN_PATTERN use suffix
     * rules, and all other entries need an exact match.
     */
    public static boolean isHostMatch(@NonNull String hostStr, @NonNull String regex){
        hostStr=hostStr.toLowerCase(Locale.getDefault());
        regex=regex.toLowerCase(Locale.getDefault());
        Matcher matcher=DOMAIN_PATTERN.matcher(regex);
        if(matcher.find()){
            if(regex.startsWith(".")){
                // A leading dot matches only subdomains: ".a.com" accepts "x.a.com" but not
                // "a.com".
                return hostStr.endsWith(regex);
            }
            // Without the dot, "a.com" accepts "a.com" and "x.a.com" but not "xa.com", because the
            // suffix must begin with a dot.
            return hostStr.equals(regex) || hostStr.endsWith("."+regex);
        }else{
            return hostStr.equals(regex);
        }
    }

    /**
     * Returns true only for a URI whose scheme contains "content" and whose authority is not
     * declared by a provider in this app's own package. A missing scheme, another scheme, no
     * providers or any exception all give false.
     */
    public static boolean isUnregisteredProvider(Context context, String url) {
        boolean isRegistered = false;
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme == null) {
                return false;
            }
            if (!scheme.contains("content")) {

                return false;
            }
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = info.providers;
            if (providers == null) {

                return false;
            }
            List<String> providerAuthoritiesList = new ArrayList<>();
            for (ProviderInfo providerInfo : providers) {
                if (providerInfo != null) {
                    providerAuthoritiesList.add(providerInfo.authority);
                }
            }
            String authority = uri.getAuthority();
            // The authority is compared exactly with each declared provider authority string.
            isRegistered = providerAuthoritiesList.contains(authority);
        } catch (Exception e) {
            return false;
        }

        return !isRegistered;
    }

    /**
     * Return a new URL in which any "token" query_param has been removed from
     * the original input {@code url}.
     */
    public static String removeTokenParam(String url) {
        if (TextUtils.isEmpty(url)) {

            // Null or empty input is returned unchanged, not as "".
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            uri = removeQueryParam(uri, "token");

            // If the URI has no token parameter, removeQueryParam returns it as it is. For opaque
            // URIs the parameter lookup throws, and the original string is returned.
            return uri.toString();
        } catch (Exception e) {

        }

        return url;
    }

    private static Uri removeQueryParam(Uri uri, String param) {
        final Set<String> paramNames = uri.getQueryParameterNames();
        if (paramNames == null || paramNames.isEmpty()) {

            return uri;
        }
        if (!paramNames.contains(param)) {

            return uri;
        }

        // The query is rebuilt from the names and the first value of each. For example,
        // "a=1&a=2&token=t" gives "a=1", and values are re-encoded by the builder.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String paramName : paramNames) {
            if (!param.equals(paramName)) {
                builder.appendQueryParameter(paramName, uri.getQueryParameter(paramName));
            }
        }

        return builder.build();
    }
}
