/*
 * Decides whether a URL is blocked, using a whitelist and a blacklist read from JSON arrays. Plain
 * entries are compared, ignoring case, with the URL's last path segment. Entries starting with a
 * backtick are regexes that must match the whole URL. A non-empty whitelist takes precedence and
 * the blacklist is then ignored.
 */
package com.dianping.nvnetwork.tunnel;

import java.util.regex.Pattern;

import org.json.JSONArray;

public class BlackWhiteList {
    private Object[] whiteList;
    private Object[] blackList;

    public BlackWhiteList(JSONArray white, JSONArray black) throws Exception {
        whiteList = compileList(white);
        blackList = compileList(black);
    }

    static String getCommand(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }
        int end = url.indexOf('?');
        if (end < 0) {
            end = url.length();
        }
        int start = url.lastIndexOf('/', end);
        if (start < 0) {
            start = -1;
        }
        return url.substring(start + 1, end);
    }

    /**
     * A null array gives an empty list, so a missing whitelist lets the blacklist decide. A bad
     * regex throws out of the constructor.
     */
    private Object[] compileList(JSONArray arr) throws Exception {
        if (arr == null) {
            return new Object[0];
        }
        int n = arr.length();
        Object[] list = new Object[n];
        for (int i = 0; i < n; i++) {
            list[i] = compile(arr.getString(i));
        }
        return list;
    }

    // 以 ` 开头的条目按正则表达式处理
    private Object compile(String s) {
        if (s.startsWith("`")) {
            return Pattern.compile(s.substring(1));
        } else {
            return s;
        }
    }

    /**
     * With a whitelist, anything not listed is blocked; without one, only blacklist matches are
     * blocked.
     */
    public boolean block(String url) {
        String cmd = getCommand(url);
        if (whiteList.length == 0) {
            return inList(url, cmd, blackList);
        }
        return !inList(url, cmd, whiteList);
    }

    private boolean inList(String url, String cmd, Object[] list) {
        for (Object o : list) {
            if (o instanceof String) {
                if (cmd.equalsIgnoreCase((String) o)) {
                    return true;
                }
            } else {
                // Regexes see the full URL, query included, not just the command.
                if (((Pattern) o).matcher(url).matches()) {
                    return true;
                }
            }
        }
        return false;
    }

}
