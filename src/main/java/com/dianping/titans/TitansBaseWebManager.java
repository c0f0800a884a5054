/*
 * Keeps process-wide static state for a web container: a set of allowed host domains, a pluggable
 * URL filter that checks hosts against that set, and an environment provider for city, location,
 * token and id values. Until initialTitans installs the default filter, the filter is null and
 * isInWhiteList rejects every URL. The default filter reads the same set that addWhiteListDomain
 * and remoteWhiteListDomain change, so edits take effect on the next check.
 */
package com.dianping.titans;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

public class TitansBaseWebManager {

    private static HashSet<String> sWhiteListDomains = new HashSet<String>();

    private static WhiteListFilter sWhiteListFilter;

    private static IEnvironment sEnvironment;

    /**
     * Replaces any filter passed to setWhiteListFilter earlier, so call order decides which filter
     * is active.
     */
    public static void initialTitans() {
        sWhiteListFilter = new WhiteListFilter() {

            public boolean isInWhiteList(String url) {
                boolean ret = false;
                try {
                    // Bridge and javascript: URLs never pass, and any exception while parsing
                    // leaves the result false.
                    if (!TextUtils.isEmpty(url) && !url.startsWith("js://_") && !url.startsWith("javascript:")) {
                        Uri uri = Uri.parse(url);
                        String host = uri.getHost();
                        if (!TextUtils.isEmpty(host)) {
                            // cut off anything after a slash or backslash left in the parsed host
                            int index = host.indexOf('/');
                            if (index < 0) {
                                index = host.indexOf('\\');
                            }
                            // Only a separator after the first character is cut, so a host
                            // beginning with a slash is kept whole.
                            if (index > 0) {
                                host = host.substring(0, index);
                            }
                            // Stored entries are not lowercased, so an entry with capitals can
                            // never match.
                            host = host.toLowerCase(Locale.getDefault());
                            for (String whiteUrl : sWhiteListDomains) {
                                if (matchesDomain(host, whiteUrl)) {
                                    ret = true;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
                return ret;
            }
        };
    }

    /**
     * A leading dot means suffix only: ".a.com" matches "x.a.com" but not "a.com"; "a.com" matches
     * "a.com" and "x.a.com" but not "xa.com".
     */
    private static boolean matchesDomain(String host, String domain) {
        if (domain.startsWith(".")) {
            return host.endsWith(domain);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    @Deprecated
    public static void setWhiteListFilter(@Nullable WhiteListFilter filter) {
        sWhiteListFilter = filter;
    }

    public static boolean isInWhiteList(String url) {
        return null != sWhiteListFilter && sWhiteListFilter.isInWhiteList(url);
    }

    /**
     * Returns the live set, not a copy.
     */
    public static Collection<String> getWhiteListDomains() {
        if (null == sWhiteListDomains) {
            sWhiteListDomains = new HashSet<String>();
        }
        return sWhiteListDomains;
    }

    public static void addWhiteListDomain(String url) {
        getWhiteListDomains().add(url);
    }

    /**
     * Removes only an entry equal to the exact string given.
     */
    public static void remoteWhiteListDomain(String url) {
        getWhiteListDomains().remove(url);
    }

    public static void setEnvironment(IEnvironment environment) {
        sEnvironment = environment;
    }

    public static final IEnvironment getEnvironment() {
        return sEnvironment;
    }

    public interface IEnvironment {
        String getCityId();

        String getLat();

        String getLng();

        String getUserToken();

        String getUUID();
    }

    public interface WhiteListFilter {
        boolean isInWhiteList(String url);
    }
}
