package com.squareup.picasso;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;

/**
 * The image loader: M sets it up once, c0 gives the one instance, T starts a request for a model.
 * The loads themselves run through Glide.
 */
public class t {

    private static volatile t a;
    private static q b;
    private static RequestListener c;

    private final Context d;

    private t(Context context) {
        this.d = context.getApplicationContext();
    }

    /**
     * Sets the loader up for the application. A later call keeps the instance already made; config
     * may be null for the defaults.
     */
    public static void M(Context context, Object config) {
        c0(context);
    }

    public static t c0(Context context) {
        if (a == null) {
            synchronized (t.class) {
                if (a == null) {
                    a = new t(context);
                }
            }
        }
        return a;
    }

    /** The loader-wide listener, or null when none is set. */
    static q F() {
        return b;
    }

    /** The loader-wide Glide listener, or null when none is set. */
    static RequestListener D() {
        return c;
    }

    public f0 T(Object model) {
        return new f0(this, model, d);
    }

    Context g() {
        return d;
    }

    RequestManager E(Context context) {
        return Glide.with(context);
    }

    /** Cancels the load of a bitmap target, as a new request for it starts. */
    void s(b target) {
        if (target.target != null) {
            Glide.clear(target.target);
        }
    }

    /** Cancels the load of a drawable target. */
    void t(x target) {
        if (target.a_4 != null) {
            Glide.clear(target.a_4);
        }
    }

    /** Where a loaded image came from. */
    public enum g {
        MEMORY,
        DISK,
        NETWORK
    }

    /** Load priority, one for each of Glide's. */
    public enum j {
        IMMEDIATE,
        HIGH,
        NORMAL,
        LOW,
        priority
    }
}
