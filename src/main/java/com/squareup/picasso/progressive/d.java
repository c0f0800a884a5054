package com.squareup.picasso.progressive;

import android.widget.ImageView;

import com.bumptech.glide.load.Key;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Progressive display: each view that loads a download gets a key for that load (c), and is bound
 * to it once the load has started (a), so that partial images of the download would reach the views
 * whose current load it is. The download stream wrapper that makes partial images (m) is not
 * installed in this build, so a binds nothing.
 */
public final class d {

    private d() {
    }

    public static Key c(String url, int width, int height, long time, int viewHash,
            int placeholderResId, boolean centerCrop, boolean fitCenter, int radius, boolean circle) {
        return new a(url + "|" + width + "x" + height + "|" + time + "|" + viewHash + "|" + placeholderResId
                + "|" + centerCrop + "|" + fitCenter + "|" + radius + "|" + circle);
    }

    public static void a(String url, Key key, ImageView view) {
    }

    private static final class a implements Key {
        final String a;

        a(String id) {
            this.a = id;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(a.getBytes(Charset.forName("UTF-8")));
        }
    }
}
