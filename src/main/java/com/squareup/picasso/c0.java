package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;

/**
 * Models of requests: the text, key and Uri of a model, and the Glide request that loads it.
 */
final class c0 {

    private c0() {
    }

    /**
     * The Glide request for model: its Uri when useUri is set and it has one, else the model itself.
     * Null for a null or empty model. The loaded address goes into the stats record.
     */
    static com.bumptech.glide.d e(t picasso, Context context, Object model, boolean useUri,
            boolean writeEnable, k stats, e0 options) {
        if (model == null || (model instanceof String && TextUtils.isEmpty((String) model))) {
            return null;
        }
        if (useUri && j(model) != null) {
            model = j(model);
        }
        if (stats != null) {
            stats.transformedUrl = k(model);
        }
        return picasso.E(context).load(model);
    }

    /** The model as a Uri: a Uri itself, a parsed string or a file; null for other models. */
    static Uri j(Object model) {
        if (model instanceof Uri) {
            return (Uri) model;
        }
        if (model instanceof String) {
            return Uri.parse((String) model);
        }
        if (model instanceof File) {
            return Uri.fromFile((File) model);
        }
        return null;
    }

    /** The model as text, or null. */
    static String k(Object model) {
        return model == null ? null : model.toString();
    }

    /** The key of a download: the address of a network model, or null for local ones. */
    static String l(Object model) {
        String text = k(model);
        return URLUtil.isNetworkUrl(text) ? text : null;
    }
}
