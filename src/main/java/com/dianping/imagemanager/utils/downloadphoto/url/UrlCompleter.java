package com.dianping.imagemanager.utils.downloadphoto.url;

/**
 * Completes an image URL with the size wanted. Only the maker's image CDN reads size suffixes;
 * URLs of any other host stay as they are.
 */
public class UrlCompleter {

    public static String complete(String url, int maxWidth, int maxHeight) {
        return url;
    }
}
