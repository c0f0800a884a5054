package com.meituan.epassport.manage.utils.imageloader;

/**
 * Options of an image request, such as its placeholder and error images. The adapters in use
 * take none yet, so a request is configured by its builder calls alone.
 */
public class ImageOptions {
}
