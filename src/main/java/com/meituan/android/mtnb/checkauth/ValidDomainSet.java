package com.meituan.android.mtnb.checkauth;

import java.util.Arrays;
import java.util.List;

public class ValidDomainSet {

    private static final List<String> VALID_DOMAINS = Arrays.asList(
            "dianping.com",
            "51ping.com",
            "meituan.com",
            "meituan.net",
            "maoyan.com",
            "dper.com",
            "sankuai.com");

    /**
     * Matching is case-sensitive, so "Meituan.com" fails. A null host throws rather than returning
     * false.
     */
    public static boolean isValidDomain(String host) {
        for (String domain: VALID_DOMAINS) {
            // match the domain itself or a subdomain of it, not any host that merely ends with the same letters
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

}
