/*
 * Turns one image's collected options into a Glide load and wires Glide's target callbacks back to
 * the caller's callback or view. Each entry point picks a request source (a Uri from c0.j when w
 * is set, otherwise c0.e). It may narrow the request to bitmap or GIF, then runs X to copy the
 * options and j to register progress before calling J(module).into. The anonymous targets follow a
 * fixed pattern. On start they run the placeholder through placeholderTransformations and call W.
 * On success, failure or clear they call T and Y, so the outcome is reported once. Every request
 * built here shares this creator's stats object and requestListener.
 */
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Collects load options for one image and turns them into a Glide request. Each entry point (D,
 * into, downloadOnly) builds a fresh request from the URL and then copies the options across.
 */
@SuppressWarnings("unused")
public class f0 {
  private static final AtomicInteger I = new AtomicInteger();

  /**
   * Mapped to the Glide strategy of the same name in X. While null, whatever strategy was set
   * earlier, or Glide's default, stays in force.
   */
  private com.squareup.picasso.g diskCacheStrategy;
  private final t picasso;
  private final e0 data;
  /**
   * Passed to r.a in X. When that returns true, the key text of data.a is handed to picasso.q
   * before the request starts.
   */
  private int networkPolicy;
  /**
   * Read through o.a, whose result decides whether the memory cache is skipped, and o.b, whose
   * false result forces DiskCacheStrategy.NONE. Both are applied before X runs.
   */
  private int memoryPolicy;
  /**
   * A non-zero id takes precedence over placeholderDrawable in C.
   */
  private int placeholderResId;
  /**
   * A non-zero id takes precedence over errorDrawable, both in X and in z.
   */
  private int errorResId;
  /**
   * Copied into stats, passed to J on every request, and reported with the key to t.Y and t.Z.
   */
  private String module;
  private boolean m = false;
  /**
   * Read only as one input of the progressive key built in into(ImageView, ...).
   */
  private boolean c;
  private Drawable placeholderDrawable;
  private Drawable errorDrawable;
  private Float thumbnailMultiplier;
  private boolean asBitmap;
  /**
   * Set by v(). The target-based into overloads throw when it is set, while D and into(ImageView)
   * ignore it.
   */
  private boolean deferred;
  /**
   * Passed to c0.e on every build. It is set from the constructor and can be changed later through
   * a0.
   */
  private boolean r_2;
  /**
   * Volatile because the target callbacks that run k may read it on a different thread from the
   * one that sets it.
   */
  private volatile d0.d progressListener;

  /**
   * One listener instance shared by every request this creator builds, so listeners added in X
   * accumulate on it.
   */
  private n requestListener;
  private h0 listener;
  private k stats;
  /**
   * Wrapped in y and handed to request.g in X when non-null.
   */
  private c E;
  /**
   * Wrapped in a0 and handed to request.j in X when non-null.
   */
  private c D;
  /**
   * Read by O on failure. It is volatile for the same cross-thread reason as progressListener.
   */
  private volatile l0 failureListener;
  /**
   * When set, X builds its request through that creator's A, so the thumbnail uses that creator's
   * own options.
   */
  private f0 thumbnailRequest;
  private String downloadUrl;
  private Context context;

  private boolean useUri;
  /**
   * When true, A, D, into(ImageView, ...), into(b) and into(k0, ...) load from the Uri that c0.j
   * derives from data.a instead of going through c0.e.
   */
  private boolean w;
  /**
   * Set by Y on its first call and never cleared, so a creator reports at most one result.
   */
  private boolean resultReported;
  /**
   * Cleared by N(). It guards the placeholder(C()) calls and the placeholders given to
   * onPrepareLoad and onLoadStarted.
   */
  private boolean setPlaceholder = true;
  private Object tag;
  /**
   * Used by f0 and g0 to transform placeholder bitmaps. While null, placeholders pass through
   * unchanged.
   */
  private List<m0> placeholderTransformations;
  private boolean asGif;
  private g H = new g();

  /**
   * Delegates with both useUri and useMemory false.
   */
  f0(t picasso, Object url, Context context) {
    this(picasso, url, context, false, false);
  }

  f0(t picasso, Object url, Context context, boolean useUri,
      boolean useMemory) {
    this.picasso = picasso;
    this.data = new e0(url);
    this.context = context;
    this.useUri = useUri;
    this.r_2 = useMemory;
    // downloadUrl keeps the key text only when it is non-empty. While downloadUrl is null, the
    // progress hooks (k, O, U) and the progressive key of into(ImageView) are skipped.
    if (url != null && !TextUtils.isEmpty(c0.l(url))) {
      downloadUrl = new String(c0.l(url));
    }
    // Each creator gets its own stats. X hands the same instance to every request built from it.
    stats = new k();
    // The start time is taken when the creator is made, not when into is called, so any time spent
    // configuring options is counted.
    stats.startReqImgTime = System.currentTimeMillis();
    stats.originalUrl = c0.k(url);
    requestListener = new n<>(t.F(), com.squareup.picasso.a.a(), t.D());
    // Because this flag starts true, X calls request.l() on every request unless data.l is cleared
    // elsewhere.
    this.data.l = true;
  }

  // Builds the Glide request for this creator; used for chained requests.
  private com.bumptech.glide.e A() {
    Object url = data.a;
    com.bumptech.glide.e converted = null;
    if (url == null) {
      return null;
    }
    com.bumptech.glide.e request;
    com.bumptech.glide.d drawableRequest;
    // The Uri path requires c0.j to yield a Uri, and a null result throws instead of falling back
    // to c0.e.
    if (w) {
      Uri uri = c0.j(url);
      if (uri == null) {
        throw new IllegalArgumentException("url must not be Uri object.");
      }
      drawableRequest = picasso.E(context).load(uri);
      request = drawableRequest;
    } else {
      drawableRequest = c0.e(picasso, context, url, useUri, r_2, stats, data);
      request = drawableRequest;
    }
    // A null from c0.e means nothing can be loaded, and A then returns null to its caller (X's
    // thumbnail step).
    if (request == null) {
      return null;
    }
    // asBitmap takes precedence over asGif. When both are false, or the conversion returns null,
    // the plain drawable request is kept.
    if (asBitmap) {
      converted = drawableRequest.asBitmap();
    } else if (asGif) {
      converted = drawableRequest.asGif();
    }
    if (converted != null) {
      request = converted;
    }
    // X later calls skipMemoryCache again with data.i, and on the Glide builder the later call
    // replaces this one.
    request.skipMemoryCache(!o.a(memoryPolicy));
    // X replaces this NONE when diskCacheStrategy is non-null.
    if (!o.b(memoryPolicy)) {
      request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
    }
    if (setPlaceholder) {
      request.placeholder(C());
    }
    // X must run before j, because j only registers the progress listener once the options are in
    // place.
    X(request);
    j();
    return request;
  }

  /**
   * Returns the placeholder, resolving a non-zero resource id through the application context on
   * each call. With id 0 and no drawable it returns null.
   */
  private Drawable C() {
    if (placeholderResId != 0) {
      return picasso.g().getApplicationContext().getResources().getDrawable(placeholderResId);
    }
    return placeholderDrawable;
  }

  /**
   * Hands the key text of data.a to picasso.w. It is skipped when data, its URL, or the key text
   * is null or empty.
   */
  private void M() {
    if (data != null) {
      if (data.a != null) {
        if (!TextUtils.isEmpty(c0.k(data.a))) {
          picasso.w(c0.k(data.a));
        }
      }
    }
  }

  /**
   * Passes a copy of downloadUrl and the error to failureListener. It does nothing without a
   * listener or a non-empty downloadUrl.
   */
  private void O(Throwable error) {
    if (failureListener != null) {
      if (!TextUtils.isEmpty(downloadUrl)) {
        failureListener.a(new String(downloadUrl), error);
      }
    }
  }

  /**
   * Runs on every success, failure and clear: first the downloadUrl step U, then the key step M.
   */
  private void T() {
    U();
    M();
  }

  /**
   * Calls d0.c with downloadUrl, which k used earlier to register the progress listener. It is
   * skipped when downloadUrl is null or empty.
   */
  private void U() {
    if (TextUtils.isEmpty(downloadUrl)) {
      return;
    }
    d0.c(downloadUrl);
  }

  private void V() {
    TextUtils.isEmpty(downloadUrl);
  }

  /**
   * Called from every target's onLoadStarted. It passes the Glide target to t.J.c and reports
   * module with the key text to t.Y.
   */
  private void W(com.bumptech.glide.request.target.Target target) {
    t.J.c(target);
    t.Y(module, c0.k(data.a));
  }

  // Copies the collected options onto the Glide request.
  private void X(com.bumptech.glide.e request) {
    if (data == null) {
      return;
    }
    // The request and this creator share the same stats object, so values written to stats later
    // are seen by the request.
    request.D(stats);
    stats.module = module;
    if (data.l) {
      request.l();
    }
    // Transformations are attached before the error, cache, size and thumbnail options below.
    e0(request);

    // The key text of data.a is handed to picasso.q here, before the request starts.
    if (r.a(networkPolicy)) {
      if (data.a != null) {
        picasso.q(c0.k(data.a));
      }
    }

    // A non-zero errorResId wins over errorDrawable. When neither is set, no error placeholder is
    // configured.
    if (errorResId != 0) {
      request.error(errorResId);
    } else if (errorDrawable != null) {
      request.error(errorDrawable);
    }
    // Maps each g value to the Glide strategy of the same name, so g.SOURCE gives
    // DiskCacheStrategy.SOURCE. A value matching no branch keeps the initial NONE.
    if (diskCacheStrategy != null) {
      com.bumptech.glide.load.engine.DiskCacheStrategy cacheStrategy =
          com.bumptech.glide.load.engine.DiskCacheStrategy.NONE;
      com.squareup.picasso.g strategy = diskCacheStrategy;
      if (com.squareup.picasso.g.ALL == strategy) {
        cacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.ALL;
      } else if (com.squareup.picasso.g.NONE == strategy) {
        cacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.NONE;
      } else if (com.squareup.picasso.g.RESULT == strategy) {
        cacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT;
      } else if (com.squareup.picasso.g.SOURCE == strategy) {
        cacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE;
      }
      // Records the chosen strategy name, for example "SOURCE", in the shared stats.
      if (stats != null) {
        stats.cacheStrategy = cacheStrategy.toString();
      }

      request.diskCacheStrategy(cacheStrategy);
    }
    request.E(m);
    // Glide accepts a dimension when it is positive or equals Target.SIZE_ORIGINAL. For example,
    // 300x200 overrides the load size, while 300x0 leaves it unset.
    if (com.bumptech.glide.util.Util.isValidDimensions(data.b, data.c)) {
      request.override(data.b, data.c);
    }
    // The priority is applied only when data.d() is true. Each t.j value maps to the Glide
    // priority of the same name, and an unmatched value stays NORMAL.
    if (data.d()) {
      com.bumptech.glide.Priority tempPri = com.bumptech.glide.Priority.NORMAL;
      t.j picPri = data.g;
      if (picPri == t.j.priority) {
        tempPri = com.bumptech.glide.Priority.priority;
      } else if (picPri == t.j.HIGH) {
        tempPri = com.bumptech.glide.Priority.HIGH;
      } else if (picPri == t.j.IMMEDIATE) {
        tempPri = com.bumptech.glide.Priority.IMMEDIATE;
      } else if (picPri == t.j.LOW) {
        tempPri = com.bumptech.glide.Priority.LOW;
      } else if (picPri == t.j.NORMAL) {
        tempPri = com.bumptech.glide.Priority.NORMAL;
      }
      request.priority(tempPri);
    }
    // dontAnimate exists only on the three concrete request types, so the request is cast to each
    // in turn. A request of any other type keeps its animation.
    if (data.k) {
      if (request instanceof com.bumptech.glide.d) {
        ((com.bumptech.glide.d<?>) request).dontAnimate();
      } else if (request instanceof com.bumptech.glide.b) {
        ((com.bumptech.glide.b<?>) request).dontAnimate();
      } else if (request instanceof com.bumptech.glide.h) {
        ((com.bumptech.glide.h<?, ?>) request).dontAnimate();
      }
    }
    // Values outside 0..1, or null, are dropped rather than passed on. The same rule applies to
    // thumbnailMultiplier below.
    if (data.q != null && data.q >= 0f
        && data.q <= 1.0f) {
      request.sizeMultiplier(data.q);
    }
    if (data.m) {
      request.m();
    }
    // A is called on the other creator, which applies its own X and j. If A returns null, that
    // null is what gets passed here.
    if (thumbnailRequest != null) {
      request.thumbnail(thumbnailRequest.A());
    }
    if (thumbnailMultiplier == null || thumbnailMultiplier < 0f || thumbnailMultiplier > 1.0f) {
    } else {
      request.thumbnail(thumbnailMultiplier);
    }
    // data.i comes from b0, so b0(true) skips the memory cache regardless of memoryPolicy.
    request.skipMemoryCache(data.i);
    // The signature set in data.n becomes part of Glide's cache key for this load.
    if (data.n != null) {
      request.signature(data.n);
    }
    if (com.bumptech.glide.util.Util.isValidDimensions(data.b, data.c)) {
      request.override(data.b, data.c);
    }
    // The listener is registered on the shared requestListener, not on the request itself.
    if (listener != null) {
      requestListener.c(listener);
    }
    if (D != null) {
      request.j(new a0(D));
    }
    if (E != null) {
      request.g(new y(E));
    }
  }

  // Reports the outcome only once per request.
  private void Y(int result) {
    if (resultReported) {
      return;
    }
    // Setting the flag first means a clear that follows a success is not reported a second time.
    resultReported = true;
    t.Z(module, c0.k(data.a), result);
  }

  /**
   * Collects FitCenter, CenterCrop and wrapped custom transformations into one array for the
   * request. For example, centerCrop plus two transform calls gives [CenterCrop, i(first),
   * i(second)].
   */
  private void e0(com.bumptech.glide.e request) {
    List<com.bumptech.glide.load.resource.bitmap.BitmapTransformation> decorationArray =
        new ArrayList<com.bumptech.glide.load.resource.bitmap.BitmapTransformation>();
    // Built-in transformations come first (data.j or data.e, then data.d), followed by custom ones
    // in insertion order. Each one receives the previous one's output.
    if (data.j || data.e) {
      decorationArray.add(new com.bumptech.glide.load.resource.bitmap.FitCenter(context.getApplicationContext()));
    }
    if (data.d) {
      decorationArray.add(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context.getApplicationContext()));
    }
    if (data.f != null && data.f.size() > 0) {
      int count = data.f.size();
      for (int index = 0; index < count; index++) {
        decorationArray.add(new i(context.getApplicationContext(),
            data.f.get(index)));
      }
    }
    // With no transformations, the request keeps whatever transformation it already had.
    if (decorationArray.size() == 0) {
      return;
    }
    com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] transformArray =
        decorationArray.toArray(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[decorationArray.size()]);
    // GIF requests (type h) use transformFrame, so the transformations are applied to each frame.
    if (request instanceof com.bumptech.glide.d) {
      ((com.bumptech.glide.d<?>) request).transform(transformArray);
    } else if (request instanceof com.bumptech.glide.b) {
      ((com.bumptech.glide.b<?>) request).transform(transformArray);
    } else if (request instanceof com.bumptech.glide.h) {
      ((com.bumptech.glide.h<?, ?>) request).transformFrame(transformArray);
    } else {
      request.transform(transformArray);
    }
  }

  /**
   * Applies the custom transformations to a placeholder bitmap when there is no view to measure.
   * The size is computed once, from the requested size or else the bitmap itself. A non-bitmap
   * drawable, or null placeholderTransformations, is returned unchanged.
   */
  private Drawable f0(Drawable originalDrawable) {
    if (originalDrawable instanceof BitmapDrawable && placeholderTransformations != null) {
      Bitmap bitmap = ((BitmapDrawable) originalDrawable).getBitmap();
      if (bitmap != null) {
        h size = null;
        // Only d transformations are given a size. It is computed lazily on the first d and then
        // reused for the rest.
        for (m0 transform : placeholderTransformations) {
          if (transform instanceof d) {
            if (size == null) {
              size = B(transform, null, bitmap);
            }
            ((d) transform).d(size.a, size.b);
          }
          // Each transformation receives the bitmap produced by the one before it, so their order
          // in the list matters.
          bitmap = transform.a(bitmap);
        }
        originalDrawable = new BitmapDrawable(context.getResources(), bitmap);
      }
    }
    return originalDrawable;
  }

  /**
   * Like f0, but it measures the given ImageView, and does so for every d transformation. A d for
   * which B returns null is applied without being sized.
   */
  private Drawable g0(Drawable originalDrawable, ImageView imageView) {
    if (originalDrawable instanceof BitmapDrawable && placeholderTransformations != null) {
      Bitmap bitmap = ((BitmapDrawable) originalDrawable).getBitmap();
      if (bitmap != null) {
        h size = null;
        for (m0 transform : placeholderTransformations) {
          if (transform instanceof d) {
            size = B(transform, imageView, bitmap);
            if (size != null) {
              ((d) transform).d(size.a, size.b);
            }
          }
          bitmap = transform.a(bitmap);
        }
        originalDrawable = new BitmapDrawable(context.getResources(), bitmap);
      }
    }
    return originalDrawable;
  }

  /**
   * Picks a size in this order: the requested data.b by data.c when both are positive, then the
   * view's measured size, then the bitmap's own size. For example, data.b=200 and data.c=0 skips
   * the first choice.
   */
  private h B(m0 transformation, View view,
      Bitmap bitmap) {
    h size = null;
    if (data != null && data.b > 0
        && data.c > 0) {
      size = new h(data.b,
          data.c);
    } else if (view != null) {
      com.bumptech.glide.request.target.ViewTarget<View, Object> viewTarget =
          new com.bumptech.glide.request.target.ViewTarget<View, Object>(view) {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
            }
          };
      // A fresh collector for each call, so a size left over from an earlier measurement is never
      // reused.
      g collector = new g();
      // If the view target does not call the collector back before getSize returns, a() stays null
      // and the bitmap size is used instead.
      viewTarget.getSize(collector);
      size = collector.a();
    }
    // The result is null only when no requested size, view size or bitmap is available.
    if (size == null && bitmap != null) {
      size = new h(bitmap.getWidth(), bitmap.getHeight());
    }
    return size;
  }

  private void j() {
    k();
  }

  /**
   * Registers progressListener with d0.a under downloadUrl. The ImageView targets call it again
   * from setRequest once Glide has attached the request.
   */
  private void k() {
    if (progressListener != null) {
      if (!TextUtils.isEmpty(downloadUrl)) {
        d0.a(downloadUrl, progressListener);
      }
    }
  }

  static void p() {
  }

  /**
   * A null config maps to DecodeFormat.DEFAULT. A non-null config that matches none of the cases
   * maps to PREFER_RGB_565.
   */
  private com.bumptech.glide.load.DecodeFormat x() {
    f config = data.h;
    if (config != null) {
      com.bumptech.glide.load.DecodeFormat decodeFormat =
          com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
      if (config == f.ALWAYS_ARGB_8888) {
        decodeFormat = com.bumptech.glide.load.DecodeFormat.ALWAYS_ARGB_8888;
      } else if (config == f.PREFER_ARGB_8888) {
        decodeFormat = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
      } else if (config == f.PREFER_RGB_565) {
        decodeFormat = com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
      }
      return decodeFormat;
    } else {
      return com.bumptech.glide.load.DecodeFormat.DEFAULT;
    }
  }

  /**
   * Error counterpart of C: a non-zero errorResId is resolved first, otherwise errorDrawable,
   * which may be null.
   */
  private Drawable z() {
    if (errorResId != 0) {
      return picasso.g().getApplicationContext().getResources().getDrawable(errorResId);
    }
    return errorDrawable;
  }

  /**
   * Builds the request the same way as A, but also attaches requestListener, then starts a
   * fixed-size load and wraps the FutureTarget in b0. It returns null when data.a is null or c0.e
   * yields nothing.
   */
  public b0 D(int targetSize, int maxHeight) {
    if (data.a == null) {
      return null;
    }
    com.bumptech.glide.e converted = null;
    p();
    com.bumptech.glide.e request;
    com.bumptech.glide.d drawableRequest;
    if (w) {
      Uri uri = c0.j(data.a);
      if (uri == null) {
        throw new IllegalArgumentException("url must not be Uri object.");
      }
      drawableRequest = picasso.E(context).load(uri);
      request = drawableRequest;
    } else {
      drawableRequest = c0.e(picasso, context, data.a, useUri, r_2,
          stats, data);
      request = drawableRequest;
    }
    if (request == null) {
      return null;
    }
    if (asBitmap) {
      converted = drawableRequest.asBitmap();
    } else if (asGif) {
      converted = drawableRequest.asGif();
    }
    if (converted != null) {
      request = converted;
    }
    request.listener(requestListener);
    request.skipMemoryCache(!o.a(memoryPolicy));
    if (!o.b(memoryPolicy)) {
      request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
    }
    if (setPlaceholder) {
      request.placeholder(C());
    }
    X(request);
    j();
    com.bumptech.glide.request.FutureTarget futureTarget =
        request.J(module).into(targetSize, maxHeight);
    return new b0(futureTarget);
  }

  public void into(ImageView imageView) {
    // A width of -1 and no x target go to the full overload.
    into(imageView, null, -1, null);
  }

  public void into(ImageView imageView, e callback) {
    into(imageView, callback, -1, null);
  }

  public void into(ImageView imageView, final e callback, int width,
      final x target) {
    final ImageView loadImageView = imageView;
    com.bumptech.glide.e request = null;
    com.bumptech.glide.load.Key key = null;
    // A progressive key is only made when both the view and downloadUrl are present. It includes
    // the time and the view's hash, so every call gets a distinct key.
    if (imageView != null) {
      if (downloadUrl != null) {
        String nowKey = new String(downloadUrl);
        key = com.squareup.picasso.progressive.d.c(nowKey, data.b, data.c, System.currentTimeMillis(), imageView.hashCode(), placeholderResId, c, false, 0, false);
      }
    }

    p();
    com.bumptech.glide.d drawableRequest;
    if (w) {
      Uri uri = c0.j(data.a);
      drawableRequest = picasso.E(context).load(uri);
    } else {
      drawableRequest = c0.e(picasso, context, data.a, useUri, r_2, stats, data);
    }
    if (drawableRequest == null) {
      return;
    }
    // If neither conversion applies, or a conversion returns null, the plain drawable request is
    // used.
    if (asBitmap) {
      request = drawableRequest.asBitmap();
    } else if (asGif) {
      request = drawableRequest.asGif();
    }
    if (request == null) {
      request = drawableRequest;
    }
    request.listener(requestListener);

    if (loadImageView == null) {
      throw new IllegalArgumentException("Target must not be null.");
    }
    if (setPlaceholder) {
      request.placeholder(C());
    }
    X(request);
    // m runs after X, so the data.o and data.p settings come after the common options and apply
    // only to bitmap requests.
    m(request);
    // When the x target already carries a Glide target, the load goes straight to it, and none of
    // the callbacks defined below run.
    if (target != null && target.target != null) {
      request.J(module).into(target.target);
    } else if (request instanceof com.bumptech.glide.b) {
      final com.bumptech.glide.load.Key expectKey = key;
      com.bumptech.glide.request.target.BitmapImageViewTarget imageViewTarget =
          new com.bumptech.glide.request.target.BitmapImageViewTarget(loadImageView) {
            @Override
            public void setRequest(com.bumptech.glide.request.Request request) {
              super.setRequest(request);
              // Links downloadUrl, the progressive key and the view through progressive.d.a once
              // Glide has attached a request.
              if (expectKey != null) {
                com.squareup.picasso.progressive.d.a(f0.this.downloadUrl, expectKey, loadImageView);
              }
              f0.this.j();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
              super.onLoadFailed(e, errorDrawable);
              if (callback != null) {
                callback.onError();
              }
              // On failure the caller's callback runs first, then the failure listener, then the
              // cleanup in T, and the report comes last.
              f0.this.V();
              f0.this.O(e);
              f0.this.T();
              f0.this.Y(1);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
              // The placeholder is transformed using the view's measured size before it is shown.
              Drawable tempDrawable = f0.this.g0(placeholder, loadImageView);
              super.onLoadStarted(tempDrawable);
              f0.this.W(this);
            }

            @Override
            public void onLoadCleared(Drawable errorDrawable) {
              super.onLoadCleared(errorDrawable);
              f0.this.V();
              f0.this.T();
              f0.this.Y(2);
            }

            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
              super.onResourceReady(resource, glideAnimation);
              if (callback != null) {
                callback.onSuccess();
              }
              f0.this.V();
              f0.this.T();
              f0.this.Y(0);
            }
          };
      // The x target is given the Glide target so it can hold on to it alongside the callbacks.
      if (target != null) {
        target.setTarget(imageViewTarget);
      }
      request.J(module).into(imageViewTarget);
    } else {
      final com.bumptech.glide.load.Key progressiveKey = key;
      com.squareup.picasso.h resultTarget = new com.squareup.picasso.h(loadImageView, width) {
        @Override
        public void setRequest(com.bumptech.glide.request.Request request) {
          super.setRequest(request);
          if (progressiveKey != null) {
            com.squareup.picasso.progressive.d.a(f0.this.downloadUrl, progressiveKey, loadImageView);
          }
          f0.this.j();
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
          // displaysItself on the target suppresses the default display into the view, leaving the
          // target to show the drawable itself.
          if (target == null || !target.displaysItself) {
            super.onLoadFailed(e, errorDrawable);
          }
          if (callback != null) {
            callback.onError();
          }
          f0.this.V();
          f0.this.O(e);
          f0.this.T();
          if (target != null) {
            target.onLoadFailed(e, errorDrawable);
          }
          f0.this.Y(1);
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
          Drawable holder = f0.this.g0(placeholder, loadImageView);
          super.onLoadStarted(holder);
          if (target != null) {
            target.onLoadStarted(holder);
          }
          f0.this.W(this);
        }

        @Override
        public void onLoadCleared(Drawable errorDrawable) {
          super.onLoadCleared(errorDrawable);
          f0.this.V();
          f0.this.T();
          if (target != null) {
            target.onLoadCleared(errorDrawable);
          }
          f0.this.Y(2);
        }

        @Override
        public void onResourceReady(v resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
          if (target == null || !target.displaysItself) {
            super.onResourceReady(resource, glideAnimation);
          }
          if (callback != null) {
            callback.onSuccess();
          }
          f0.this.V();
          f0.this.T();
          if (target != null) {
            // glideAnimation is stored before onResourceReady so the target can use it when it
            // displays the resource itself. The source is always reported as NETWORK.
            target.glideAnimation = glideAnimation;
            target.onResourceReady(resource, t.g.NETWORK);
          }
          f0.this.Y(0);
        }
      };
      if (target != null) {
        target.setTarget(resultTarget);
      }
      request.J(module).into(resultTarget);
    }
  }

  /**
   * Applies the data.o and data.p options, which only bitmap requests support. Other request types
   * are passed over.
   */
  private void m(com.bumptech.glide.e request) {
    if (request instanceof com.bumptech.glide.b) {
      if (data.o) {
        ((com.bumptech.glide.b<?>) request).Q();
      }
      if (data.p) {
        ((com.bumptech.glide.b<?>) request).P();
      }
    }
  }

  /**
   * Loads into a bitmap callback. When data.c() is false, the callback is registered with picasso
   * and shown the placeholder, and no load starts. Fit cannot be combined with a target.
   */
  public void into(final b callback) {
    if (data.a == null) {
      return;
    }
    p();
    if (callback == null) {
      throw new IllegalArgumentException("Target must not be null.");
    }
    // Checked before the request is built, so a deferred creator fails without loading.
    if (deferred) {
      throw new IllegalStateException("Fit cannot be used with a Target.");
    }
    com.bumptech.glide.d request;
    if (w) {
      Uri uri = c0.j(data.a);
      if (uri == null) {
        throw new IllegalArgumentException("url must not be Uri object.");
      }
      request = picasso.E(context).load(uri);
    } else {
      request = c0.e(picasso, context, data.a, useUri, r_2, stats, data);
    }
    if (request == null) {
      return;
    }
    // Always narrowed to bitmap, whatever asBitmap or asGif say, because the callback receives a
    // Bitmap.
    com.bumptech.glide.a bitmapRequest = request.asBitmap();
    bitmapRequest.listener(requestListener);
    if (!data.c()) {
      picasso.s(callback);
      callback.onPrepareLoad((setPlaceholder) ? C() : null);
      return;
    }
    bitmapRequest.skipMemoryCache(!o.a(memoryPolicy));
    // onPrepareLoad can run twice: once here and again from onLoadStarted with the transformed
    // placeholder.
    callback.onPrepareLoad((setPlaceholder) ? C() : null);
    X(bitmapRequest);
    j();
    // When the callback carries its own Glide target, the load goes there, and onBitmapLoaded and
    // the other callback methods are not called from here.
    if (callback.target != null) {
      bitmapRequest
          .format(x())
          .placeholder(C())
          .error(z())
          .J(module)
          .into(callback.target);
    } else {
      com.bumptech.glide.request.target.BaseTarget bitmapTarget =
          new com.bumptech.glide.request.target.BaseTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
              super.onLoadFailed(e, errorDrawable);
              if (callback != null) {
                callback.onBitmapFailed(e, errorDrawable);
              }
              f0.this.T();
              f0.this.O(e);
              f0.this.Y(1);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
              Drawable tempDrawable = f0.this.f0(placeholder);
              super.onLoadStarted(tempDrawable);
              callback.onPrepareLoad(tempDrawable);
              f0.this.W(this);
            }

            @Override
            public void onLoadCleared(Drawable errorDrawable) {
              super.onLoadCleared(errorDrawable);
              f0.this.T();
              f0.this.Y(2);
            }

            // Glide waits for a size until the callback reports one through j0.b, which is then
            // forwarded unchanged to onSizeReady.
            @Override
            public void getSize(final com.bumptech.glide.request.target.SizeReadyCallback cb) {
              callback.getSize(new j0() {
                @Override
                public void b(int width, int height) {
                  cb.onSizeReady(width, height);
                }
              });
            }

            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
              // super is not called, so only the callback receives the bitmap.
              callback.onBitmapLoaded(resource, t.g.NETWORK);
              f0.this.T();
              f0.this.Y(0);

            }
          };
      // The callback is given the Glide target returned by into, so it keeps a handle on the
      // running load.
      callback.setTarget(bitmapRequest
          .format(x())
          .placeholder(C())
          .error(z())
          .J(module)
          .into(bitmapTarget));
    }
  }

  /**
   * Like into(b), but for drawable targets. It always builds through c0.e, whatever w is set to.
   */
  public void into(final x target) {
    if (data.a == null) {
      return;
    }
    p();
    if (target == null) {
      throw new IllegalArgumentException("Target must not be null.");
    }
    if (deferred) {
      throw new IllegalStateException("Fit cannot be used with a Target.");
    }
    com.bumptech.glide.d drawableRequest =
        c0.e(picasso, context, data.a, useUri, r_2, stats, data);
    com.bumptech.glide.e request = drawableRequest;
    if (request == null) {
      return;
    }
    com.bumptech.glide.e converted = null;
    if (asBitmap) {
      converted = drawableRequest.asBitmap();
    } else if (asGif) {
      converted = drawableRequest.asGif();
    }
    if (converted != null) {
      request = converted;
    }
    request.listener(requestListener);
    // When data.c() is false, the target is handed to picasso.t and shown the placeholder, and no
    // load starts.
    if (!data.c()) {
      picasso.t(target);
      target.onLoadStarted((setPlaceholder) ? C() : null);
      if (setPlaceholder) {
        request.placeholder((setPlaceholder) ? C() : null);
      }
      return;
    }
    request.skipMemoryCache(!o.a(memoryPolicy));
    if (!o.b(memoryPolicy)) {
      request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
    }
    if (setPlaceholder) {
      request.placeholder((setPlaceholder) ? C() : null);
    }
    X(request);
    if (!data.c()) {
      picasso.t(target);
      target.onLoadStarted((setPlaceholder) ? C() : null);
      return;
    }
    // The target sees the placeholder here and again from onLoadStarted, which delivers the
    // transformed version.
    target.onLoadStarted((setPlaceholder) ? C() : null);
    j();
    if (target.target != null) {
      request
          .error(z())
          .J(module)
          .into(target.target);
    } else {
      com.bumptech.glide.request.target.BaseTarget actionTarget =
          new com.bumptech.glide.request.target.BaseTarget<v>() {
            // The target receives the Glide request wrapped in an i0 rather than the raw request.
            @Override
            public void setRequest(com.bumptech.glide.request.Request request) {
              super.setRequest(request);
              i0 tempTarget = new i0(request);
              target.setRequest(tempTarget);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
              super.onLoadFailed(e, errorDrawable);
              target.onLoadFailed(e, errorDrawable);
              f0.this.T();
              f0.this.O(e);
              f0.this.Y(1);
            }

            @Override
            public void onLoadStarted(Drawable drawable) {
              Drawable tempDrawable = f0.this.f0(drawable);
              super.onLoadStarted(tempDrawable);
              target.onLoadStarted(tempDrawable);
              f0.this.W(this);
            }

            @Override
            public void onLoadCleared(Drawable errorDrawable) {
              super.onLoadCleared(errorDrawable);
              target.onLoadCleared(errorDrawable);
              f0.this.T();
              f0.this.Y(2);
            }

            @Override
            public void getSize(final com.bumptech.glide.request.target.SizeReadyCallback cb) {
              target.getSize(new j0() {
                @Override
                public void b(int width, int height) {
                  cb.onSizeReady(width, height);
                }
              });
            }

            @Override
            public void onResourceReady(v bitmap,
                com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
              // The target receives the resource with the source NETWORK. super is not called.
              target.onResourceReady(bitmap, t.g.NETWORK);
              f0.this.T();
              f0.this.Y(0);
            }
          };
      target.setTarget(request
          .error(z())
          .J(module)
          .into(actionTarget));
    }
  }

  public void into(k0 target) {
    // Both dimensions are passed as Target.SIZE_ORIGINAL, unchanged, to into(k0, int, int).
    this.into(target, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL,
        com.bumptech.glide.request.target.Target.SIZE_ORIGINAL);
  }

  /**
   * Follows the same flow as into(b), but always loads into a SimpleTarget of the given size and
   * also applies m.
   */
  public void into(final k0 callback, int width,
      int height) {
    if (data.a == null) {
      return;
    }
    p();
    if (callback == null) {
      throw new IllegalArgumentException("Target must not be null.");
    }
    if (deferred) {
      throw new IllegalStateException("Fit cannot be used with a Target.");
    }

    com.bumptech.glide.d request;
    if (w) {
      Uri uri = c0.j(data.a);
      if (uri == null) {
        throw new IllegalArgumentException("url must not be Uri object.");
      }
      request = picasso.E(context).load(uri);
    } else {
      request = c0.e(picasso, context, data.a, useUri, r_2, stats, data);
    }
    if (request == null) {
      return;
    }
    com.bumptech.glide.a bitmapRequest = request.asBitmap();
    bitmapRequest.listener(requestListener);
    if (!data.c()) {
      picasso.u(callback);
      callback.onPrepareLoad((setPlaceholder) ? C() : null);
      return;
    }
    bitmapRequest.skipMemoryCache(!o.a(memoryPolicy));
    callback.onPrepareLoad((setPlaceholder) ? C() : null);
    X(bitmapRequest);
    j();
    m(bitmapRequest);
    bitmapRequest
        .format(x())
        .placeholder(C())
        .error(z())
        .J(module)
        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(width, height) {
          @Override
          public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            // Unlike into(b), only the error drawable is passed on, and the exception is not.
            callback.onBitmapFailed(errorDrawable);
            f0.this.T();
            f0.this.O(e);
            f0.this.Y(1);
          }

          @Override
          public void onLoadStarted(Drawable placeholder) {
            Drawable tempDrawable = f0.this.f0(placeholder);
            super.onLoadStarted(tempDrawable);
            callback.onPrepareLoad(tempDrawable);
            f0.this.W(this);
          }

          @Override
          public void onLoadCleared(Drawable errorDrawable) {
            super.onLoadCleared(errorDrawable);
            f0.this.T();
            f0.this.Y(2);
          }

          @Override
          public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
            callback.onBitmapLoaded(resource, t.g.NETWORK);
            f0.this.T();
            f0.this.Y(0);
          }
        });
  }

  public f0 listener(h0 listener) {
    this.listener = listener;
    return this;
  }

  /**
   * Disables the setPlaceholder-guarded placeholder steps for every later into or D call on this
   * creator.
   */
  public f0 N() {
    this.setPlaceholder = false;
    return this;
  }

  public f0 c0(Object tag) {
    this.tag = tag;
    return this;
  }

  /**
   * Same effect as Z: both forward the two values to data.e in the order given.
   */
  public f0 P(int targetWidth, int targetHeight) {
    data.e(targetWidth, targetHeight);
    return this;
  }

  /**
   * data.o is read by m, which applies it only to bitmap requests.
   */
  public f0 l() {
    data.o = true;
    return this;
  }

  public f0 centerCrop() {
    data.a();
    return this;
  }

  public f0 centerInside() {
    data.b();
    return this;
  }

  public f0 Q(int placeholderResId) {
    this.placeholderResId = placeholderResId;
    return this;
  }

  public f0 R(Drawable placeHolderDrawable) {
    this.placeholderDrawable = placeHolderDrawable;
    return this;
  }

  /**
   * X applies the priority only when data.d() is true.
   */
  public f0 S(t.j priority) {
    data.g = priority;
    return this;
  }

  public f0 Z(int smallerSide, int biggerSide) {
    data.e(smallerSide, biggerSide);
    return this;
  }

  /**
   * Changes r_2, which is passed to c0.e on the next build.
   */
  public f0 a0(boolean writeEnable) {
    this.r_2 = writeEnable;
    return this;
  }

  /**
   * Stored in data.i, which X passes directly to skipMemoryCache, so true skips the memory cache.
   */
  public f0 b0(boolean fitting) {
    data.i = fitting;
    return this;
  }

  public f0 transform(m0 transformation) {
    data.f(transformation);
    return this;
  }

  /**
   * Replaces the context used to build requests and to create transformations and placeholder
   * drawables. It must be called before into to take effect.
   */
  public f0 q(Context context) {
    this.context = context;
    return this;
  }

  /**
   * data.k makes X call dontAnimate on the request.
   */
  public f0 r() {
    data.k = true;
    return this;
  }

  public f0 s(com.squareup.picasso.g strategy) {
    this.diskCacheStrategy = strategy;
    return this;
  }

  /**
   * Builds through c0.e only, without X, j or the w, asBitmap and asGif choices, and returns
   * Glide's download future. It returns null when data.a is null or no request is built.
   */
  public Future<File> downloadOnly(int width, int height) {
    if (data.a == null) {
      return null;
    }
    p();
    com.bumptech.glide.d request =
        c0.e(picasso, context, data.a, useUri, r_2, stats, data);
    if (request == null) {
      return null;
    }
    return request.downloadOnly(width, height);
  }

  public f0 u(int errorRes) {
    this.errorResId = errorRes;
    return this;
  }

  public f0 v() {
    this.deferred = true;
    return this;
  }

  /**
   * data.j makes e0 add FitCenter ahead of any other transformation.
   */
  public f0 fitCenter() {
    data.j = true;
    return this;
  }

  /**
   * data.h is mapped to a Glide DecodeFormat by x, and a null config gives DecodeFormat.DEFAULT.
   */
  public f0 y(f config) {
    data.h = config;
    return this;
  }

  /**
   * Records the last size reported through onSizeReady. a() returns null until onSizeReady has
   * been called.
   */
  private class g implements com.bumptech.glide.request.target.SizeReadyCallback {
    private h a;

    public h a() {
      return a;
    }

    @Override
    public void onSizeReady(int width, int height) {
      a = new h(width, height);
    }
  }

  /**
   * Adapts an m0 to a Glide BitmapTransformation. getId returns m0.key(), and Glide uses that id
   * in the cache key of the transformed result.
   */
  public static class i extends
      com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    private m0 a;

    public i(Context context, m0 transformation) {
      super(context);
      this.a = transformation;
    }

    @Override
    public String getId() {
      return a.key();
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool,
        Bitmap toTransform, int outWidth, int outHeight) {
      // A d transformation is given Glide's output size before it runs, so it can size its result
      // to match.
      if (a instanceof d) {
        ((d) a).d(outWidth, outHeight);
      }
      return a.a(toTransform);
    }
  }

  /**
   * Immutable width (a) and height (b) pair used when sizing d transformations.
   */
  private static class h {
    private final int a;
    private final int b;

    public h(int width, int height) {
      this.a = width;
      this.b = height;
    }
  }
}
