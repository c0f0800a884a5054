package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * The image loader: M sets it up once, with() gives the one instance, load() starts a request for
 * a model. The loads themselves run through Glide.
 */
public class t {

    /** Watches every load: c when a target starts, a when it fails, b when it is ready. */
    static final f J = new f();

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
        with(context);
    }

    public static t with(Context context) {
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

    public f0 load(Object model) {
        return new f0(this, model, d);
    }

    /** Starts a request for an address with its request headers. */
    public f0 load(com.squareup.picasso.model.d url) {
        return new f0(this, url, d);
    }

    /** Starts a request for a local Uri (a file or content Uri). */
    public f0 load(Uri uri) {
        return new f0(this, uri, d);
    }

    Context g() {
        return d;
    }

    com.bumptech.glide.j E(Context context) {
        return new com.bumptech.glide.j(context);
    }

    /*
     * The loader's report hooks: Y a load of url for module has started, Z it has ended with result
     * (0 shown, 1 failed, 2 cleared), w the load of url is over, q url is to come from the caches
     * only, u a sized bitmap target has no model. This build has no image statistics to report to.
     */
    static void Y(String module, String url) {
    }

    static void Z(String module, String url, int result) {
    }

    void w(String url) {
    }

    void q(String url) {
    }

    void u(k0 target) {
    }

    /** Cancels the load of a bitmap target, as a new request for it starts. */
    void s(b target) {
        if (target.target != null) {
            Glide.clear(target.target);
        }
    }

    /** Cancels the load of a drawable target. */
    void t(x target) {
        if (target.target != null) {
            Glide.clear(target.target);
        }
    }

    /** The loader-wide watcher of loads; like the report hooks, it has nothing to report to here. */
    static final class f {
        void a(Exception e, Object model, Target target, boolean isFirstResource) {
        }

        void b(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        }

        void c(Target target) {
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
