/*
 * Groups URL helpers used by the web container: some delegate normalization and host whitelisting
 * to the protocol-level UrlUtils, and others work on the string directly. These local helpers
 * strip a scheme, carry chosen query values onto a normalized URL, derive a download file name
 * from headers or the path, split strings on delimiter characters and check an in-app activity's
 * launch mode. getFileName builds on splitString; the other methods stand alone.
 */
package com.sankuai.meituan.android.knb.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.net.URLDecoder;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

/**
 * URL工具类
 */
public final class UrlUtils {
    /**
     * 将Uri规范化处理后返回
     *
     * @param uri URI
     * @return 处理后的URI
     */
    public static String normalizeUri(Uri uri) {
        return com.sankuai.titans.protocol.utils.UrlUtils.normalizeUri(uri);
    }

    /**
     * 将URL规范化处理后返回
     *
     * @param url URL
     * @return 处理后的URL
     */
    public static String normalizeUrl(String url) {
        return com.sankuai.titans.protocol.utils.UrlUtils.normalizeUrl(url);
    }

    /**
     * 处理URL里的scheme
     *
     * @param url
     * @return 去除scheme后的url
     */
    public static String stripScheme(String url) {
        if (url == null) {
            return "";
        }
        int schemeIndex = url.indexOf("://");
        if (schemeIndex != -1) {
            return url.substring(schemeIndex + "://".length());
        }
        return url;
    }

    /**
     * 检查{@code url}是否匹配list里的任何一项
     *
     * @param url  待检查的URL
     * @param list 匹配列表
     * @return {@code true}如果匹配，{@code false}如果不匹配
     */
    public static boolean matchesDomainList(String url, List<String> list) {
        // Empty input never matches; the list is copied into a set, so duplicate entries collapse
        // before the host check.
        if (TextUtils.isEmpty(url) || null == list || list.size() == 0) {
            return false;
        }
        return com.sankuai.titans.protocol.utils.UrlUtils.isHostInWhitelist(url, new HashSet<String>(list));
    }

    /**
     * Appends list of query parameters to the current URL.
     *
     * @param url
     * @param queryParams
     * @return
     */
    public static final String appendQueryParams(String url, List<String> queryParams) {
        if (url == null) {
            return "";
        }
        if (queryParams == null || queryParams.size() == 0) {
            return url;
        }

        try {
            Uri uri = Uri.parse(url);
            if (uri.isOpaque()) {
                // opaque url has no query parameters to carry over
                return url;
            }
            Uri newUri = Uri.parse(normalizeUri(uri));
            Uri.Builder builder = newUri.buildUpon();

            for (int i = 0; i < queryParams.size(); i++) {
                String key = queryParams.get(i);
                String value = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(value)) {
                    builder.appendQueryParameter(key, value);
                }
            }

            return builder.toString();
        } catch (Throwable e) {
        }

        // Reached when parsing or building throws; the input URL is then returned as it was.
        return url;
    }

    /**
     * Extract filename value from a given url string, this is mainly used for file download
     *
     * @param url                download url string
     * @param contentDisposition content disposition from http response
     * @param mimeType           mime type string
     * @return file name
     */
    public static String getFileName(String url, String contentDisposition, String mimeType) {
        String filename = null;
        try {

            // Extract the filename from the content-disposition
            if (!TextUtils.isEmpty(contentDisposition)) {
                // For 'attachment; filename="a.pdf"', the segment 'filename="a.pdf"' splits at '='
                // and, once quotes are stripped, gives key filename and value a.pdf. A key such as
                // filename* fails the exact equality check.
                String[] values = splitString(contentDisposition, ";");
                if (values != null) {
                    for (int i = 0; i < values.length; i++) {
                        if (values[i] != null && values[i].contains("filename")) {
                            String[] keyval = splitString(values[i].trim(), "=");
                            if (keyval != null && keyval.length > 1) {
                                String key = keyval[0].replace("\"", "");
                                String value = keyval[1].replace("\"", "");
                                if (!TextUtils.isEmpty(keyval[1]) && TextUtils.equals("filename", key) && !TextUtils.isEmpty(value)) {
                                    filename = value;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // If the filename wasn't on the content-disposition, try
            // the last path segment of the url.
            if (TextUtils.isEmpty(filename)) {
                String decodedUrl = URLDecoder.decode(url, "utf-8");
                int fragIndex = decodedUrl.lastIndexOf('/');
                // A slash at index 0 or as the last character gives no usable segment, so a
                // millisecond timestamp is used as the name.
                if (fragIndex > 0 && fragIndex < decodedUrl.length() - 1) {
                    //this is a hack, when filename may end with ?sessionId=5858
                    String fp = decodedUrl.substring(fragIndex + 1);
                    int indexOfQuestionMark = fp.indexOf("?");
                    if (indexOfQuestionMark >= 0) {
                        if (indexOfQuestionMark > 0 && indexOfQuestionMark < fp.length() - 1) {
                            filename = fp.substring(0, indexOfQuestionMark);
                        } else {
                            long stamp = System.currentTimeMillis();
                            filename = String.valueOf(stamp);
                        }
                    } else {
                        filename = fp;
                    }
                } else {
                    long stamp = System.currentTimeMillis();
                    filename = String.valueOf(stamp);
                }
            }
            //Whether the file suffix exists
            if (filename.indexOf(".") < 0) {
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                String extension = mimeTypeMap.getExtensionFromMimeType(mimeType);
                if (!TextUtils.isEmpty(extension)) {
                    filename = filename + "." + extension;
                }
            }
            // Names taken from the URL are decoded a second time here, so "a%2520b" becomes
            // "a%20b" and then "a b".
            filename = URLDecoder.decode(filename, "UTF-8");
        } catch (Exception e) {

        }
        // If anything above throws, such as a malformed percent escape, the name assigned before
        // the failure is returned, which may still be null.
        return filename;
    }

    /**
     * 校验url
     *
     * @param url      url
     * @param whiteLst 白名单
     * @return 是否通过校验
     */
    public static boolean isInWhiteList(String url, List<String> whiteLst) {
        // Same rule as matchesDomainList: empty input is false and the list is copied into a set
        // for the protocol host check.
        if (TextUtils.isEmpty(url) || null == whiteLst || whiteLst.size() == 0) {
            return false;
        }
        return com.sankuai.titans.protocol.utils.UrlUtils.isHostInWhitelist(url, new HashSet<String>(whiteLst));
    }

    /**
     * Whether the url matches the host
     *
     * @param url
     * @param host
     * @return
     */
    public static boolean matchesUrl(@NonNull String url, @NonNull String host) {
        // A URL without a host, such as a relative path, never matches.
        String urlHost = Uri.parse(url).getHost();
        return urlHost != null && com.sankuai.titans.protocol.utils.UrlUtils.isHostMatch(urlHost, host);
    }

    public static boolean hasQueryParamValue(Uri uri, String key, String value) {
        if (uri == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }
        // getQueryParameter throws on non-hierarchical URIs, so those return false first; the
        // match is an exact, case-sensitive string comparison.
        if (!uri.isHierarchical()) {
            return false;
        }
        String queryParamValue = uri.getQueryParameter(key);
        return value.equals(queryParamValue);
    }

    /**
     * split string by character
     *
     * @param data
     * @param separator
     * @return
     */
    public static String[] splitString(String data, String separator) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(separator)) {
            return null;
        }
        // Each character of separator is its own delimiter and empty tokens are dropped, so "a;;b"
        // with ";" gives ["a", "b"]. The array is sized by countTokens before reading.
        StringTokenizer stringTokenizer = new StringTokenizer(data, separator, false);
        String[] dataAttrs = new String[stringTokenizer.countTokens()];
        int index = 0;
        while (stringTokenizer.hasMoreElements()) {
            dataAttrs[index] = stringTokenizer.nextToken();
            index++;
        }
        return dataAttrs;
    }


    /**
     * 判断uri在本应用内解析到的Activity是否为singleTask启动模式
     */
    public static boolean isHandledByApp(Context context, Uri url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            // Limits resolution to this app's own package; only a resolved activity declared
            // singleTask gives true, and no match or any exception gives false.
            intent.setPackage(context.getPackageName());
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.GET_ACTIVITIES);
            if (resolveInfo != null) {
                return resolveInfo.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
