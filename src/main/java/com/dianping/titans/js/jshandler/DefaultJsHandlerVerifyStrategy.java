package com.dianping.titans.js.jshandler;

import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.meituan.android.knb.KnbWebUtils;
import com.sankuai.meituan.android.knb.util.UrlUtils;

import java.util.List;
import java.util.Map;

/**
 * A method on the green list may be called from any page. Any other method needs a page whose
 * domain is on the access white list; a method named in the access config needs a page on its
 * own host list too. A verifier set by the host has the last word.
 */
public class DefaultJsHandlerVerifyStrategy implements JsHandlerVerifyStrategy {
    private final List<String> greenList;
    private final List<String> accessWhiteList;
    private final Map<String, List<String>> accessConfig;
    private final KnbWebUtils.AccessVerifier verifier;

    public DefaultJsHandlerVerifyStrategy(List<String> greenList, List<String> accessWhiteList,
                                          Map<String, List<String>> accessConfig,
                                          KnbWebUtils.AccessVerifier verifier) {
        this.greenList = greenList;
        this.accessWhiteList = accessWhiteList;
        this.accessConfig = accessConfig;
        this.verifier = verifier;
    }

    @Override
    public boolean verify(String method, String pageUrl) {
        boolean allowed;
        if (greenList != null && greenList.contains(method)) {
            allowed = true;
        } else {
            allowed = UrlUtils.isInWhiteList(pageUrl, accessWhiteList);
            List<String> hosts = accessConfig != null ? accessConfig.get(method) : null;
            if (allowed && hosts != null) {
                String host = TextUtils.isEmpty(pageUrl) ? null : Uri.parse(pageUrl).getHost();
                allowed = host != null && hosts.contains(host);
            }
        }
        return verifier != null ? verifier.verify(method, pageUrl, allowed) : allowed;
    }
}
