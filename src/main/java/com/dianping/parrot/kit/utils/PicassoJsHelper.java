package com.dianping.parrot.kit.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.jsfilecache.PicassoJsCache;
import com.dianping.parrot.kit.commons.BellKit;

/**
 * A chat JS view is named like "name?type=0": the part before '?' is its key in the chat's
 * Picasso JS group, the rest carries its parameters.
 */
public class PicassoJsHelper {

    public static String getUrl(String jsName) {
        if (TextUtils.isEmpty(jsName)) {
            return "";
        }
        int query = jsName.indexOf('?');
        return query < 0 ? jsName : jsName.substring(0, query);
    }

    /**
     * The named parameter, or "" when it is absent.
     */
    public static String getParameter(String jsName, String key) {
        if (TextUtils.isEmpty(jsName)) {
            return "";
        }
        String value = Uri.parse(jsName).getQueryParameter(key);
        return value == null ? "" : value;
    }

    /**
     * The cached JS of the view, or "" until it has been fetched.
     */
    public static String getJsFile(String jsName) {
        if (TextUtils.isEmpty(jsName)) {
            return "";
        }
        return PicassoJsCache.getInstance().getCachedContent(BellKit.IM_PICASSO_GROUP, getUrl(jsName));
    }
}
