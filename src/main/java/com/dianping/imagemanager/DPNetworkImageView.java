/*
 * Loads an image from an HTTP URL or a local source through the shared download manager and shows
 * it in a four-slot layer stack. Slot 1 holds a placeholder and slot 2 the image. A load runs from
 * load through loadWithOptions to startLoad, which either requests at once or waits for a pre-draw
 * pass to learn the view's size. requestImageFromNetwork then enqueues a request with one listener
 * that routes to onDownloadStart, Progress, Failed and Succeed. After construction every state
 * change goes through setLoadState, which records the previous state and picks the placeholder to
 * show. GIF and WebP results get a decoder and a background thread that posts frames to the main
 * thread under a shared lock, while window attach and detach and optional context lifecycle
 * listeners cancel, restore or restart loads and playback.
 */
package com.dianping.imagemanager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dianping.codelog.CodeLogger;
import com.dianping.imagemanager.animated.AnimatedDecoder;
import com.dianping.imagemanager.animated.OnAnimatedImageStateChangeListener;
import com.dianping.imagemanager.animated.gif.GifDecoder;
import com.dianping.imagemanager.animated.webp.WebpDecoder;
import com.dianping.imagemanager.drawable.ImageScale;
import com.dianping.imagemanager.drawable.LayerStack;
import com.dianping.imagemanager.drawable.PlaceholderDrawable;
import com.dianping.imagemanager.drawable.ScaledDrawable;
import com.dianping.imagemanager.utils.DataRequireState;
import com.dianping.imagemanager.utils.ImageSettings;
import com.dianping.imagemanager.utils.ImageUtils;
import com.dianping.imagemanager.utils.LoadListener;
import com.dianping.imagemanager.utils.LoadingCallback;
import com.dianping.imagemanager.utils.RequestTag;
import com.dianping.imagemanager.utils.RoundedDrawable;
import com.dianping.imagemanager.utils.downloadphoto.DownloadListener;
import com.dianping.imagemanager.utils.downloadphoto.DownloadManager;
import com.dianping.imagemanager.utils.downloadphoto.DownloadRequest;
import com.dianping.imagemanager.utils.downloadphoto.DownloadResult;
import com.dianping.imagemanager.utils.downloadphoto.DownloadTask;
import com.dianping.imagemanager.utils.downloadphoto.LocalRequest;
import com.dianping.imagemanager.utils.lifecycle.LifecycleHost;
import com.dianping.imagemanager.utils.lifecycle.LifecycleListener;
import com.dianping.imagemanager.utils.lifecycle.LifecycleRegistry;
import com.dianping.util.LogUtils;
import com.dianping.widget.view.NovaImageView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashSet;
import java.util.Locale;
import java.util.Random;

/**
 * 网络图片View。
 */
public class DPNetworkImageView extends NovaImageView implements View.OnClickListener {
    /**
     * Shared by every instance. A URL enters the set when its load fails with the click or reload
     * placeholder and leaves it after a later successful network load. While a URL is in the set,
     * touches on a view showing it are handled and a click calls reload().
     */
    private static HashSet<String> failedUrls = new HashSet<String>();
    /**
     * Created lazily in drawProgressAndOverlay and then reused by other instances, so the text
     * size comes from whichever view drew first.
     */
    private static Paint progressTextPaint;
    private static Paint debugTextPaint;
    private static Paint debugBackgroundPaint;
    /**
     * Filled once from the default display's metrics by the first instance's init(). Used as the
     * fallback request size for WRAP_CONTENT or unknown dimensions.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    /**
     * One shared generator; init() uses it to sample about 5 views in 10000 for timing reports and
     * request tracking.
     */
    private static final Random random = new Random();

    //load参数
    private String url;
    private String module;
    private RequestTag requestTag;
    private LoadListener loadCallback;
    private LoadingCallback progressCallback;
    private CacheType cacheType;
    /**
     * The task last handed to the download manager. Callbacks compare the incoming task with it by
     * identity and ignore stale ones, and it is cleared once a success or failure has been
     * handled.
     */
    protected DownloadTask currentRequest;
    private String reportTag;
    private String reportSource;
    /**
     * Taken on every loadWithOptions call, even one that turns out to be a no-op.
     * onDownloadSucceed subtracts it to report the display cost of sampled loads.
     */
    private long loadStartTime;

    /**
     * True between attach and detach. requestImageFromNetwork refuses to start unless this or one
     * of the two request-anyway flags is set.
     */
    private boolean attachedToWindow;
    /**
     * These two flags make onWindowAttach and onWindowDetach run once per transition, because a
     * real detach and a temporary detach route to the same handler.
     */
    private boolean windowAttached;
    private boolean windowDetached;

    /**
     * Passed on only to local, non-HTTP requests.
     */
    private int downloadFlags = 0;

    /* drawable layers */
    protected LayerStack layerDrawable;

    /**
     * Derived from loadState in setLoadState. States without a case there leave it unchanged.
     */
    protected DataRequireState dataRequireState = DataRequireState.NULL; //重设requestImage时，requestState的变化
    protected LoadState loadState; // 存储view加载的状态
    /**
     * Set by setLoadState to the state being left. onWindowAttach uses it to choose between
     * restoring and reloading. discardImage uses it while detached in lifecycle mode, because the
     * detach has overwritten loadState.
     */
    protected LoadState lastLoadState = LoadState.IDLE;

    /* placeholder related */
    protected PlaceholderDrawable[] placeholders;
    /**
     * Indexed by placeholder type: 0 empty, 1 loading, 2 error, 3 click, 4 reload. A null entry
     * means the placeholder appears without a view animation.
     */
    protected Animation[] placeholderAnimations = new Animation[5];
    /**
     * True while layer 1, the placeholder, is the layer shown. While it is set, setImageMatrix and
     * setScaleType leave layer 2 alone, and setDrawableInternal stops the placeholder animation
     * before replacing it.
     */
    protected boolean placeholderShown;
    private int placeholderBackgroundColor;
    /**
     * Applied to each PlaceholderDrawable when it is created, and pushed to existing ones by
     * setPlaceholderScaleType.
     */
    protected ImageScale.Mode placeholderScaleType = ImageScale.Mode.CENTER_INSIDE;

    /* rounded corner related params */
    private float cornerRadius;
    private boolean circle = false;
    private boolean square = false;

    /**
     * Filled from a bit mask by setCornerParams, bit i giving entry i. The entries are passed in
     * this order to RoundedDrawable.setCorners.
     */
    private boolean[] cornerEnabled = new boolean[4];

    /* border params */
    private int borderColor = 0x0C000000; //边框颜色，默认为半透明黑色,ARGB
    /**
     * Any of circle, a positive corner radius or a positive border width makes applyRoundedLayer
     * configure the image as rounded.
     */
    private float borderWidth = 0;

    /* fade related params */
    private int fadeInDuration = 500;
    private boolean fadeInEnabled = ImageSettings.fadeInByDefault;
    /**
     * Internal callers set this just before setDrawableInternal so the call keeps the current URL
     * and load state. setDrawableInternal clears it again, so the next outside call resets the
     * view as usual.
     */
    private boolean skipFade;

    /* reload related params */
    private boolean forceDownload = true;
    /**
     * Used only when a failed request was cache-only. True shows the reload placeholder and lets a
     * tap reload; false shows the plain error placeholder.
     */
    private boolean needReload = false;
    /**
     * Result of the last reportLoadFailure call. In debug mode it turns the debug text background
     * red.
     */
    private boolean reportedFailure;

    /* on click listener */
    private OnClickListener clickListener = null;

    /* calculate view size*/
    protected int requestWidth, requestHeight;
    /**
     * Used instead of the live view size while wrapWidth is set. onMeasure replaces a MATCH_PARENT
     * value here with the measured size.
     */
    private int measuredWidthCache, measuredHeightCache;

    /**
     * Bit flags built by RequestOption.edit starting from 0. Setting memory and disk cache (bits 0
     * and 1), network (bit 2), FIFO (bit 3) and RGB565 (bit 6) gives 0b1001111, or 79.
     * requestImageFromNetwork later sets or clears bit 2 for each request.
     */
    private int requestOption = (RequestOption.ENABLE_CACHES.edit(0) |
            RequestOption.ENABLE_NETWORK_REQUEST.edit(0) |
            RequestOption.REQUEST_FIFO.edit(0) | RequestOption.DECODE_WITH_RGB565.edit(0));
    /**
     * While true, isSizeKnown trusts the cached measure values. Together with fitByDrawableRatio,
     * it also makes onMeasure derive one side from the drawable's aspect ratio.
     */
    private boolean wrapWidth = false;
    private boolean fitByDrawableRatio = false;

    /**
     * Result code of the last successful download. The lifecycle callbacks only pause or resume
     * playback when it is 1 or 2.
     */
    int downloadResultCode = -1;

    /**
     * Tracks registration of activityAttachListener, which pauses and resumes animated images.
     */
    private boolean callbackRegistered = false;
    /**
     * Tracks registration of activityDetachListener, which discards the load when the context is
     * destroyed.
     */
    private boolean lifecycleRegistered = false;
    /**
     * Obtained lazily from the context by whichever registration happens first, then shared by
     * both listeners.
     */
    LifecycleHost lifecycleManager;
    protected LifecycleListener activityAttachListener;
    protected LifecycleListener activityDetachListener;
    /**
     * When true, a request may start while the view is detached, detaching does not discard the
     * load, and the context's destroy event does. updateLifecycleRegistration keeps the destroy
     * listener in step with this flag.
     */
    private boolean requireWithContextLifecycle = false;

    /**
     * Kept even while no image is shown. setDrawableInternal hands it to each ScaledDrawable
     * placed in layer 2.
     */
    private Matrix imageMatrix = new Matrix();
    /**
     * One-shot listener for the pass in which the size becomes known. If the view is still waiting
     * for a size, it asks isSizeKnown again, replaces each side that is still invalid with the
     * screen size, and requests. It removes itself whether or not a request was made, and returns
     * true so the frame still draws.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (loadState == LoadState.WAIT_FOR_SIZE) {
                // isSizeKnown writes requestWidth and requestHeight, so only the sides it found
                // invalid get the fallback. For example, a 300-pixel width with height 0 becomes
                // 300 by screenHeight.
                if (!isSizeKnown()) {
                    if (!isValidSize(requestWidth)) {
                        requestWidth = screenWidth;
                    }
                    if (!isValidSize(requestHeight)) {
                        requestHeight = screenHeight;
                    }
                }
                requestImage();
            }
            getViewTreeObserver().removeOnPreDrawListener(this);
            return true;
        }
    };

    /* http监控 */
    private boolean trackingSampled = false;

    /* debug info */
    private String debugInfo = null;
    /**
     * Shown only in debug mode. setDebugText prefixes it with the view's hash code, and each
     * newline starts a new drawn line.
     */
    private String debugText = "";
    protected boolean progressPrintEnabled;
    /**
     * Percentage text such as "25%", drawn centred while loading. It is cleared at start, success
     * and failure.
     */
    private String progressText = "";
    /**
     * Taken from a failed result before the FAILED transition, so setLoadState can include it in
     * the debug text.
     */
    private int errorCode = -1;

    /* over layer */
    protected int overlayResId;
    /**
     * Drawn over the image on each onDraw, inside a box computed by computeOverlayRect.
     */
    private Drawable overlayDrawable;
    /**
     * Kept between 1 and 100 by setOverlayPercent. The overlay gets this share of the largest size
     * that fits the content area.
     */
    protected int overlayPercent = 100;
    /**
     * Values 0 to 4 pick centre, left-top, left-bottom, right-top and right-bottom in
     * computeOverlayRect. Any other value leaves an empty box at the origin.
     */
    protected int overlayGravity;

    /**
     * Set by size changes and by the overlay setters. Drawing recomputes overlayBounds while it is
     * set, and computeOverlayRect clears it.
     */
    private boolean overlayDirty = true;
    /**
     * Null when the overlay already has the wanted size and needs no scaling.
     */
    private Matrix overlayMatrix;
    private Rect overlayBounds;
    /**
     * Reused for each matrix computation, so no rectangles are allocated while drawing.
     */
    private final RectF overlaySourceRect = new RectF();
    private final RectF overlayDestRect = new RectF();

    //未设置scaleType时的默认scaleType为FIT_CENTER
    protected ScaleType scaleType;
    /**
     * Holds the URL of the last accepted load. It becomes "not_url" after an image is set directly
     * and empty after an empty URL. loadWithOptions skips a URL equal to this unless the view is
     * in NOT_URL or FAILED.
     */
    private String lastUrlTag = "";

    /* animations */
    private boolean requireBeforeAttach;
    /**
     * Shared by the main thread and the animation thread. It is replaced on each new animated
     * result and released on a new load or when the context is destroyed.
     */
    AnimatedDecoder animatedDecoder;
    /**
     * The animation loop keeps running only while the current thread is the one stored here.
     * Setting the field to null or to a new thread tells the old thread to finish.
     */
    volatile Thread animationThread;
    /**
     * frame for animation, decoded on the animation thread
     */
    Bitmap animationFrame;
    /**
     * repeating times for an animation. -1 for infinite loop
     */
    private int animatedLoopCount = ImageSettings.infiniteLoopByDefault ? -1 : 0;
    /**
     * Told on the main thread when playback starts and ends, and given the animated image's size.
     */
    OnAnimatedImageStateChangeListener animationStateListener;
    /**
     * Created on first use by getLock. It guards starting, stopping and ending the animation
     * thread.
     */
    private Object lock;

    /**
     * One instance for the view's lifetime, so cancel() receives the same listener that enqueue()
     * received.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onStart(DownloadTask request) {
            onDownloadStart(request);
        }

        @Override
        public void onProgress(DownloadTask request, int current, int total) {
            onDownloadProgress(request, current, total);
        }

        @Override
        public void onFailed(DownloadTask request, DownloadResult result) {
            onDownloadFailed(request, result);
        }

        @Override
        public void onSucceed(DownloadTask request, DownloadResult result) {
            onDownloadSucceed(request, result);
        }
    };

    /**
     * decodes and posts animation frames on the animation thread
     */
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Read once. The outer loop only repeats when there is more than one frame, so a
                // single-frame image is drawn once.
                int frameCount = animatedDecoder.getFrameCount();
                // Message 1 makes animationStateHandler call onAnimationStart on the main thread.
                animationStateHandler.obtainMessage(1).sendToTarget();
                int loopsPlayed = 0;
                do {
                    // Checked on every frame, so an interrupt, a replacement thread or a state
                    // change ends playback within one frame.
                    for (int frame = 0; frame < frameCount && isAnimationRunning(); frame++) {
                        animatedDecoder.advance();
                        long startTime = System.nanoTime();
                        animationFrame = animatedDecoder.getNextFrame();
                        // Decode time in milliseconds, subtracted from the frame's delay so frames
                        // keep their pace. A 100 ms delay with 30 ms of decoding sleeps 70 ms, and
                        // decoding longer than the delay skips the sleep.
                        long decodeTime = (System.nanoTime() - startTime) / 1000000L;
                        if (!isAnimationRunning()) {
                            break;
                        }
                        // The main thread reads animationFrame when the runnable runs, and by then
                        // the field may hold a later frame.
                        animationStateHandler.post(frameUpdateRunnable);
                        if (!isAnimationRunning()) {
                            break;
                        }
                        int delay = (int) (animatedDecoder.getNextDelay() - decodeTime);
                        if (delay > 0) {
                            // An interrupt during this sleep throws and ends the loop through the
                            // catch below.
                            Thread.sleep(delay);
                        }
                    }
                    if (!isAnimationRunning()) {
                        break;
                    }
                    // animatedLoopCount is read again after each pass. A value of -1 or less loops
                    // until stopped, and 2 stops once loopsPlayed reaches 2. A count of 0 still
                    // plays one pass when playback is started by hand.
                    loopsPlayed++;
                } while (frameCount > 1 && isAnimationRunning()
                        && (animatedLoopCount <= -1 || loopsPlayed < animatedLoopCount));
            } catch (Exception e) {
                LogUtils.info("DPNetworkImageView", e.toString());
            }
            // Only a thread that is still registered and not interrupted, in a view that is not
            // detached, reports the end (message 0) and turns ANIMATING into STOP_ANIMATION. A
            // thread replaced by playAnimation, stopAnimation or releaseAnimation exits without
            // doing either.
            synchronized (getLock()) {
                if (loadState != LoadState.DETACHED_FROM_WINDOW
                        && Thread.currentThread() == animationThread
                        && !Thread.currentThread().isInterrupted()) {
                    animationStateHandler.obtainMessage(0).sendToTarget();
                    if (loadState == LoadState.ANIMATING) {
                        setLoadState(LoadState.STOP_ANIMATION);
                    }
                }
            }
        }
    };

    /**
     * shows the latest decoded animation frame on the main thread
     */
    private final Runnable frameUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // The frame may have been cleared by releaseAnimation, or recycled, before this runs.
            if (animationFrame != null && !animationFrame.isRecycled()) {
                // Through setBitmapInternal the frame replaces the image in layer 2 without
                // fading, and the URL and load state stay as they are.
                setBitmapInternal(animationFrame, false);
            }
        }
    };

    /**
     * message 0: animation stopped, message 1: animation started
     */
    final Handler animationStateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (animationStateListener != null) {
                        animationStateListener.onAnimationEnd();
                    }
                    break;
                case 1:
                    if (animationStateListener != null) {
                        animationStateListener.onAnimationStart();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public DPNetworkImageView(Context context) {
        this(context, null);
    }

    public DPNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads each styled attribute with its default, then init() sets up click routing, the layer
     * stack and the screen size. The placeholder background colour is read before setPlaceholders
     * creates drawables that copy it, and setPlaceholderScaleType runs only once the placeholder
     * array exists.
     */
    public DPNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context
                .obtainStyledAttributes(attrs, R.styleable.DPNetworkImageView);
        // progressPrint
        progressPrintEnabled = ta.getBoolean(R.styleable.DPNetworkImageView_enableProgressPrint, false);

        // over layer
        setOverlay(ta.getResourceId(R.styleable.DPNetworkImageView_overlay, 0));
        setOverlayPercent(ta.getInteger(R.styleable.DPNetworkImageView_overlayPercent, 100));
        overlayGravity = ta.getInt(R.styleable.DPNetworkImageView_overlayGravity, 0);
        // allow requesting before the view is attached to window
        requireBeforeAttach = ta.getBoolean(R.styleable.DPNetworkImageView_requireBeforeAttach, false);

        // The default 0b1111 enables all four corners.
        setCornerParams(ta.getDimension(R.styleable.DPNetworkImageView_cornerRadius, 0), ta.getInt(R.styleable.DPNetworkImageView_enableCorner, 0b1111));

        borderWidth = ta.getDimension(R.styleable.DPNetworkImageView_borderStrokeWidth, 0);
        borderColor = ta.getColor(R.styleable.DPNetworkImageView_borderColor, 0x0C000000);
        circle = ta.getBoolean(R.styleable.DPNetworkImageView_isCircle, false);
        square = ta.getBoolean(R.styleable.DPNetworkImageView_isSquare, false);

        needReload = ta.getBoolean(R.styleable.DPNetworkImageView_needReload, false);
        // The default of true lets HTTP requests use the network even when no connection is
        // reported.
        forceDownload = ta.getBoolean(R.styleable.DPNetworkImageView_forceDownload, true);

        // loading placeholder animation
        setPlaceholderAnimation(1, ta.getResourceId(
                R.styleable.DPNetworkImageView_placeholderLoadingAnima, 0));
        // placeholder background
        placeholderBackgroundColor = ta.getColor(R.styleable.DPNetworkImageView_placeholderBackgroundColor, 0xfff0f0f0);

        // placeholders
        int r2Ref = R.drawable.placeholder_click, r3Ref = R.drawable.placeholder_reload;
        // Click and reload fall back to built-in drawables. Empty, loading and error default to 0,
        // which leaves their slots empty.
        setPlaceholders(
                ta.getResourceId(R.styleable.DPNetworkImageView_placeholderEmpty, 0),
                ta.getResourceId(R.styleable.DPNetworkImageView_placeholderLoading, 0),
                ta.getResourceId(R.styleable.DPNetworkImageView_placeholderError, 0),
                ta.getResourceId(R.styleable.DPNetworkImageView_placeholderClick, r2Ref),
                ta.getResourceId(R.styleable.DPNetworkImageView_placeholderReload, r3Ref)
        );
        // -1 means the attribute is absent. Any other value indexes placeholderScaleTypes, whose
        // order follows ImageView.ScaleType.
        int i = ta.getInt(R.styleable.DPNetworkImageView_placeholderScaleType, -1);
        if (i >= 0) {
            // Must follow setPlaceholders, which creates the placeholders array this method loops
            // over.
            setPlaceholderScaleType(placeholderScaleTypes[i]);
        }

        // fade-in display
        fadeInDuration = ta.getInt(R.styleable.DPNetworkImageView_fadeInDisplayDuration, 500);
        fadeInEnabled = ta.getBoolean(R.styleable.DPNetworkImageView_fadeInDisplayEnabled, ImageSettings.fadeInByDefault);

        // looping animation
        animatedLoopCount = ta.getInt(R.styleable.DPNetworkImageView_animatedImageLooping, ImageSettings.infiniteLoopByDefault ? -1 : 0);

        requireWithContextLifecycle = ta.getBoolean(R.styleable.DPNetworkImageView_requireWithContextLifecycle, false);
        ta.recycle();
        // Runs last because it registers the lifecycle listener according to
        // requireWithContextLifecycle, which is read just above.
        init();
    }

    private void init() {
        // The listener registered with the superclass is this view. setOnClickListener only stores
        // the caller's listener, so onClick can reload failed URLs first.
        super.setOnClickListener(this);
        // Creates the layer stack and the placeholder array without showing the stack.
        setPlaceholderLayer(false);
        // Keeps NOT_URL if an image was already set on this view by this point; otherwise starts
        // at IDLE.
        if (loadState != LoadState.NOT_URL) {
            loadState = LoadState.IDLE;
        }
        // Samples roughly 5 views in 10000 for the timing report and request tracking.
        trackingSampled = random.nextInt(10000) < 5;
        // The screen size is static, so only the first view reads the display metrics.
        if ((screenWidth == 0 || screenHeight == 0)) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        updateLifecycleRegistration();
        // FIT_CENTER matches ImageView's default when nothing has set a scale type.
        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }
    }

    /**
     * On first call, creates a four-slot LayerStack and the five-entry placeholder array. With
     * show true it installs the stack as the ImageView's drawable and sets FIT_XY through
     * setScaleTypeWithoutSave. The stack then fills the view, the ScaledDrawable and
     * PlaceholderDrawable inside it do the scaling, and scaleType keeps the caller's choice.
     */
    protected void setPlaceholderLayer(boolean show) {
        if (layerDrawable == null) {
            layerDrawable = new LayerStack(new Drawable[4]);
            if (placeholders == null) {
                placeholders = new PlaceholderDrawable[5];
            }
        }
        if (show) {
            super.setImageDrawable(layerDrawable);
            setScaleTypeWithoutSave(ScaleType.FIT_XY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (square) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width);
        } else {
            Drawable drawable = super.getDrawable();
            if (drawable != null) {
                if (wrapWidth && fitByDrawableRatio) {
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    // The height is derived when it has no cached value and the drawable has a
                    // width. The width is derived in the mirror case.
                    if (measuredHeightCache == 0 && width > 0) {
                        if (measuredWidthCache == ViewGroup.LayoutParams.MATCH_PARENT) {
                            measuredWidthCache = getMeasuredWidth();
                        }
                        height = height * (measuredWidthCache - getPaddingLeft() - getPaddingRight()) / width + getPaddingTop() + getPaddingBottom();
                        getLayoutParams().height = height;
                        setMeasuredDimension(measuredWidthCache, height);
                    } else if (measuredWidthCache == 0 && height > 0) {
                        if (measuredHeightCache == ViewGroup.LayoutParams.MATCH_PARENT) {
                            measuredHeightCache = getMeasuredHeight();
                        }
                        width = width * (measuredHeightCache - getPaddingTop() - getPaddingBottom()) / height + getPaddingLeft() + getPaddingRight();
                        getLayoutParams().width = width;
                        setMeasuredDimension(width, measuredHeightCache);
                    }
                }
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        discardImage();
        setLoadState(LoadState.NOT_URL);
        url = null;
        lastUrlTag = "not_url";
        placeholderShown = false;
        super.setImageResource(resId);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Wrapped so the bitmap goes through the same layer and rounding path as drawables. It
        // fades in if fading is enabled.
        Drawable drawable = new BitmapDrawable(getResources(), bm);
        setDrawableInternal(drawable, true);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        setDrawableInternal(drawable, true);
    }

    /**
     * Places drawable in layer 2 and shows it. An outside call (skipFade false) first cancels any
     * load and switches to NOT_URL, while internal callers set skipFade to keep the current load
     * state. An existing ScaledDrawable in the layer is reused; a new one requests layout because
     * the image's size may differ. Null clears layer 2, and passing the stack itself leaves every
     * layer as it is.
     */
    protected void setDrawableInternal(Drawable drawable, boolean animateFade) {
        if (ImageSettings.debugEnabled) {
            logDebug("setImageDrawableInternal fadein=" + animateFade);
        }
        setPlaceholderLayer(false);

        if (!skipFade) {
            discardImage();
            setLoadState(LoadState.NOT_URL);
            url = null;
            lastUrlTag = "not_url";
        }
        skipFade = false;

        // Stops the loading animation started by showPlaceholder before the image replaces the
        // placeholder.
        if (placeholderShown) {
            stopAnimationView();
            placeholderShown = false;
        }

        // layer 2 holds the image
        if (drawable != layerDrawable) {
            if (drawable == null) {
                layerDrawable.setLayer(2, null);
            } else {
                if (layerDrawable.getLayer(2) instanceof ScaledDrawable) {
                    ScaledDrawable layer = (ScaledDrawable) layerDrawable.getLayer(2);
                    layer.setDrawable(drawable);
                    layer.setMatrix(imageMatrix);
                    layer.setScale(toPlaceholderScaleType(scaleType));
                } else {
                    ScaledDrawable layer = new ScaledDrawable(drawable, toPlaceholderScaleType(scaleType));
                    layer.setMatrix(imageMatrix);
                    layerDrawable.setLayer(2, layer);
                    requestLayout();
                }
            }
        }
        // Fades only when the caller asks for it and fading is enabled for this view.
        applyRoundedLayer(animateFade && fadeInEnabled);
    }

    /**
     * Shows placeholder type 0 to 4 in layer 1 without fading, and starts its view animation if
     * one is set. A type whose drawable is missing leaves the current content in place, except
     * type 0 (empty), which clears the view's drawable.
     */
    protected void showPlaceholder(int placeholderType) {
        if (placeholders == null) {
            placeholders = new PlaceholderDrawable[5];
        }
        PlaceholderDrawable placeholder = getPlaceholder(placeholderType);
        if (placeholder != null && placeholder.getDrawable() != null) {
            stopAnimationView();
            placeholderShown = true;
            // layer 1 holds the placeholder
            if (layerDrawable.getLayer(1) != placeholder) {
                layerDrawable.setLayer(1, placeholder);
            }
            showLayerDrawable(1, false);
            if (placeholderAnimations[placeholderType] != null) {
                startAnimation(placeholderAnimations[placeholderType]);
            }
        } else if (placeholderType == 0) {
            stopAnimationView();
            super.setImageDrawable(null);
        }
    }

    /**
     * Wraps the change in beginUpdate and endUpdate, and either fades the layer in over
     * fadeInDuration or shows it at once. If the stack's intrinsic size changes, layout is
     * requested so wrap-sized views resize. Below API 23 the selected state is also set again
     * first.
     */
    protected void showLayerDrawable(int layer, boolean doFade) {
        setPlaceholderLayer(true);
        layerDrawable.beginUpdate();
        int kw = layerDrawable.getIntrinsicWidth();
        int kh = layerDrawable.getIntrinsicHeight();
        layerDrawable.resetFade();
        layerDrawable.showLayer(layer);
        if (doFade) {
            layerDrawable.startFade(fadeInDuration);
        } else {
            layerDrawable.skipFade();
        }
        layerDrawable.endUpdate();
        if (layerDrawable.getIntrinsicWidth() != kw || layerDrawable.getIntrinsicHeight() != kh) {
            if (Build.VERSION.SDK_INT < 23) {
                setSelected(isSelected());
            }
            requestLayout();
        }
    }


    /**
     * Uses the HALF_MONTH cache lifetime, no width hint (-1) and no download flags.
     */
    public DPNetworkImageView load(String url) {
        return loadWithOptions(url, CacheType.HALF_MONTH, -1, 0);
    }

    /**
     * An empty URL cancels the load and shows the empty placeholder. The same URL as the last load
     * is a no-op unless the view shows a direct image or has failed, so rebinding a view does not
     * restart its load. Otherwise the old load and animated decoder are dropped, layer 2 is
     * cleared and the new load starts from IDLE.
     */
    private DPNetworkImageView loadWithOptions(String url, CacheType cacheType, int width, int flags) {
        if (ImageSettings.debugEnabled) {
            logDebug("loadImage()");
        }
        loadStartTime = SystemClock.elapsedRealtime();
        if (TextUtils.isEmpty(url)) {
            discardImage();
            this.url = null;
            setLoadState(LoadState.EMPTY);
            lastUrlTag = "";
        } else if (loadState == LoadState.NOT_URL || loadState == LoadState.FAILED || !url.equals(lastUrlTag)) {
            discardImage();
            if (animatedDecoder != null) {
                animatedDecoder.release();
                animatedDecoder = null;
            }
            if (layerDrawable.getLayer(2) != null) {
                layerDrawable.setLayer(2, null);
            }
            setLoadState(LoadState.IDLE);
            this.url = url;
            lastUrlTag = url;
            this.cacheType = cacheType;
            downloadFlags = flags;
            startLoad();
        }
        return this;
    }

    /**
     * Runs only from IDLE, READY_FOR_REQUESTING or DETACHED_FROM_WINDOW; other states mean a load
     * is in flight or finished. It shows the loading placeholder, then either requests at once or
     * waits for the pre-draw pass to learn the size.
     */
    protected void startLoad() {
        if (loadState == LoadState.IDLE || loadState == LoadState.READY_FOR_REQUESTING
                || loadState == LoadState.DETACHED_FROM_WINDOW) {
            showPlaceholder(1);
            if (isSizeKnown()) {
                requestImage();
            } else {
                setLoadState(LoadState.WAIT_FOR_SIZE);
                addPreDrawListener();
            }
        }
    }

    /**
     * Writes requestWidth and requestHeight as a side effect. With wrapWidth, the cached measure
     * values are used and counted as known. Otherwise a MATCH_PARENT param before layout resolves
     * to -1, which is invalid, so the request waits for the pre-draw pass.
     */
    protected boolean isSizeKnown() {
        if (wrapWidth) {
            requestWidth = measuredWidthCache;
            requestHeight = measuredHeightCache;
            return true;
        } else {
            requestWidth = getViewWidthOrParam();
            requestHeight = getViewHeightOrParam();
        }
        return isValidSize(requestWidth) && isValidSize(requestHeight);
    }

    /**
     * Takes the first available source in this order: a WRAP_CONTENT param becomes the screen
     * height, then the laid-out height, then the raw param through resolveSize. Without layout
     * params it returns 0.
     */
    private int getViewHeightOrParam() {
        if (getLayoutParams() != null && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return screenHeight;
        } else if (isValidSize(getHeight())) {
            return getHeight();
        } else if (getLayoutParams() != null) {
            return resolveSize(getLayoutParams().height, true);
        }
        return 0;
    }

    private int getViewWidthOrParam() {
        if (getLayoutParams() != null && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return screenWidth;
        } else if (isValidSize(getWidth())) {
            return getWidth();
        } else if (getLayoutParams() != null) {
            return resolveSize(getLayoutParams().width, false);
        }
        return 0;
    }

    /**
     * With requireBeforeAttach, any non-positive param (MATCH_PARENT or 0) becomes the screen size
     * so a detached view can still request. Otherwise only WRAP_CONTENT does, and MATCH_PARENT
     * stays -1.
     */
    private int resolveSize(int size, boolean isHeight) {
        if (requireBeforeAttach) {
            if (size <= 0)
                return isHeight ? screenHeight : screenWidth;
        } else {
            if (size == ViewGroup.LayoutParams.WRAP_CONTENT)
                return isHeight ? screenHeight : screenWidth;
        }
        return size;
    }

    /**
     * WRAP_CONTENT 会被当做有效尺寸
     */
    static boolean isValidSize(int size) {
        // Zero and MATCH_PARENT (-1) are invalid; positive sizes and WRAP_CONTENT (-2) pass.
        return size > 0 || size == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Adds the listener without checking for duplicates. The listener removes itself after one
     * pass, and discardImage removes it on cancel.
     */
    private void addPreDrawListener() {
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(preDrawListener);
    }

    private void removePreDrawListener() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    /**
     * Moves to READY_FOR_REQUESTING first because requestImageFromNetwork only proceeds from that
     * state.
     */
    protected void requestImage() {
        setLoadState(LoadState.READY_FOR_REQUESTING);
        requestImageFromNetwork(false);
    }

    /**
     * Returns false, leaving the state at READY_FOR_REQUESTING, when the view is detached without
     * permission to request; onWindowAttach later calls startLoad, which accepts that state.
     * Otherwise it builds an HTTP or local request with the current size, enqueues it and returns
     * true.
     */
    protected boolean requestImageFromNetwork(boolean forceDownload) {
        if (ImageSettings.debugEnabled) {
            logDebug("require() attached=" + attachedToWindow + " requireBeforeAttach=" + requireBeforeAttach);
        }
        if ((attachedToWindow || requireBeforeAttach || requireWithContextLifecycle) && loadState == LoadState.READY_FOR_REQUESTING) {
            // A null URL ends as EMPTY, which shows placeholder 0.
            if (url == null) {
                setLoadState(LoadState.EMPTY);
                lastUrlTag = "";
                return true;
            } else {
                if (ImageUtils.isHttpUrl(url)) {
                    boolean useInternet = false;
                    // The network bit is set when reload forces it, the view allows it, a network
                    // is reported or the global setting allows it; otherwise it is cleared. The
                    // change stays in requestOption until the next request sets it again.
                    if (forceDownload || this.forceDownload || ImageUtils.isNetworkAvailable(getContext()) || ImageSettings.alwaysAllowRequest) {
                        useInternet = true;
                    }
                    if (useInternet) {
                        requestOption = RequestOption.ENABLE_NETWORK_REQUEST.edit(requestOption);
                    } else {
                        requestOption = RequestOption.DISABLE_NETWORK_REQUEST.edit(requestOption);
                    }
                    // Without a cache type, the HALF_MONTH lifetime is used.
                    currentRequest = new DownloadRequest.Builder(url)
                            .validTime(cacheType == null ? CacheType.HALF_MONTH.getValidtime() : cacheType.getValidtime())
                            .option(requestOption)
                            .requestTag(requestTag)
                            .module(module)
                            .width(requestWidth)
                            .height(requestHeight)
                            .trackingEnabled(trackingSampled)
                            .build();
                } else {
                    currentRequest = new LocalRequest.Builder(url)
                            .flags(downloadFlags)
                            .option(requestOption)
                            .requestTag(requestTag)
                            .width(requestWidth)
                            .height(requestHeight)
                            .build();
                }
                // Set before enqueueing, so a start callback finds REQUESTING whenever it arrives
                // and can move the view to LOADING.
                setLoadState(LoadState.REQUESTING);
                DownloadManager.getInstance().enqueue(currentRequest, getImageDownloadListener());
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the placeholder animation and any animated playback, then cancels the work in flight:
     * the queued request in REQUESTING or LOADING, or the pre-draw listener in WAIT_FOR_SIZE. In
     * lifecycle mode while detached, it checks lastLoadState instead. It does not change
     * loadState; callers set it next. Returns true only from the two cancelling branches outside
     * lifecycle mode.
     */
    protected boolean discardImage() {
        boolean isRequesting = true;
        if (ImageSettings.debugEnabled) {
            logDebug("discard()");
        }
        stopAnimationView();
        releaseAnimation();
        if (url != null) {
            if (loadState == LoadState.LOADING || loadState == LoadState.REQUESTING) {
                DownloadManager.getInstance().cancel(currentRequest, getImageDownloadListener());
            } else if (loadState == LoadState.WAIT_FOR_SIZE) {
                removePreDrawListener();
            } else if (requireWithContextLifecycle) {
                if (loadState == LoadState.DETACHED_FROM_WINDOW) {
                    if (lastLoadState == LoadState.LOADING || lastLoadState == LoadState.REQUESTING) {
                        DownloadManager.getInstance().cancel(currentRequest, getImageDownloadListener());
                    } else if (lastLoadState == LoadState.WAIT_FOR_SIZE) {
                        removePreDrawListener();
                    }
                }
                isRequesting = false;
            } else {
                isRequesting = false;
            }
        } else {
            isRequesting = false;
        }
        return isRequesting;
    }

    /**
     * Used by onClick for failed URLs. It skips the size and network-availability checks and
     * requests again with the last request size.
     */
    public void reload() {
        discardImage();
        setLoadState(LoadState.READY_FOR_REQUESTING);
        requestImageFromNetwork(true);
    }

    /**
     * clears the placeholder view animation
     */
    private void stopAnimationView() {
        clearAnimation();
    }

    protected DownloadListener getImageDownloadListener() {
        return downloadListener;
    }

    /**
     * 下载请求开始
     */
    protected void onDownloadStart(DownloadTask request) {
        if (loadState == LoadState.REQUESTING) {
            if (loadCallback != null) {
                loadCallback.onStart();
            }
            if (progressCallback != null) {
                progressCallback.onStart();
            }
            if (progressPrintEnabled) {
                progressText = "";
            }
            setLoadState(LoadState.LOADING);
        }
    }

    /**
     * Progress is not matched against currentRequest. With 512 of 2048 bytes the text reads 25%,
     * and a total of zero skips the text so nothing is divided by zero.
     */
    protected void onDownloadProgress(DownloadTask request, int loaded, int total) {

        if (loadCallback != null) {
            loadCallback.onProgress(loaded, total);
        }
        if (progressPrintEnabled && total != 0) {
            progressText = (loaded * 100 / total) + "%";
            invalidate();
        }
        if (ImageSettings.debugEnabled) {
            setDebugText("网络下载:" + String.format(Locale.ENGLISH, "%.2f", loaded / 1024f) + "KB/" + String.format(Locale.ENGLISH, "%.2f", total / 1024f) + "KB");
        }
    }

    /**
     * Listeners hear onFinish for any failed task, but only the current request moves the view to
     * FAILED.
     */
    protected void onDownloadFailed(DownloadTask request, DownloadResult result) {
        if (progressPrintEnabled) {
            progressText = "";
        }

        if (loadCallback != null) {
            loadCallback.onFinish();
        }
        if (progressCallback != null) {
            progressCallback.onFinish();
        }
        if (request == currentRequest) {
            // Stored first so the FAILED debug text can include it.
            errorCode = result.getErrorCode();
            setLoadState(LoadState.FAILED);
            CodeLogger.warn(getClass(), "downloadFailed", "download failed, errorCode=" + errorCode + " url=" + url);
            if (supportsFadeIn() && (currentRequest instanceof DownloadRequest)) {
                reportedFailure = ImageUtils.reportLoadFailure(getContext(), getId(), (requestWidth == 0 ? 0 : getWidth()), (requestHeight == 0 ? 0 : getHeight()),
                        url, result, null, reportTag, reportSource);
            }
            // Cleared only after setLoadState, because the FAILED case reads currentRequest to
            // choose the placeholder.
            currentRequest = null;
        } else {
            setDebugText("请求不一致");
        }
    }

    /**
     * A stale task is ignored apart from the debug text. Code 0 or -1 is a static bitmap and 1 or
     * 2 an animated image; any other code only triggers the report and clears currentRequest.
     */
    protected void onDownloadSucceed(DownloadTask request, DownloadResult result) {
        if (request == currentRequest) {
            if (progressPrintEnabled) {
                progressText = "";
            }
            if (loadCallback != null) {
                loadCallback.onFinish();
            }
            downloadResultCode = result.getResultCode();
            // 0 / -1: static image, 1: GIF, 2: WebP
            if (downloadResultCode == 0 || downloadResultCode == -1) {
                // A static image needs no pause and resume callbacks for animation.
                unregisterCacheCallback();
                if (progressCallback != null) {
                    progressCallback.onSuccess(result.getBitmap());
                }
                // Set before the drawable, while currentRequest is still set, so the SUCCEED case
                // can remove the URL from failedUrls.
                setLoadState(LoadState.SUCCEED);
                if (ImageSettings.debugEnabled) {
                    StringBuilder sb = new StringBuilder();
                    if (result.getFileSize() > 0) {
                        sb.append("file:").append(String.format(Locale.ENGLISH, "%.2f", result.getFileSize() / 1024f)).append("KB\n");
                    }
                    sb.append("V:").append(getWidth()).append("x").append(getHeight()).append("\n");
                    if (result.sourceWidth > 0) {
                        sb.append("S:").append(result.sourceWidth).append("x").append(result.sourceHeight).append("\n");
                    }
                    sb.append("D:").append(result.decodedWidth).append("x").append(result.decodedHeight);
                    debugInfo = sb.toString();
                    setDebugText(debugInfo);
                }
                // Keeps setDrawableInternal from resetting the URL and state just set. The image
                // fades only when the cache source is non-zero; source 0 is reported as a
                // memory-cache hit and appears at once.
                skipFade = true;
                setDrawableInternal(new BitmapDrawable(
                        getResources(), result.getBitmap()), result.getCacheSource() != 0);
                if (trackingSampled) {
                    int costTime = (int) (SystemClock.elapsedRealtime() - loadStartTime);
                    ImageUtils.reportMonitor(result.getCacheSource() == 0 ? "imagemonitor.set2display.memcachehit" : "imagemonitor.set2display.memcachemiss", 200, (int) result.getFileSize(), 0, costTime);
                }
            } else if (downloadResultCode == 1 || downloadResultCode == 2) {
                if (progressCallback != null) {
                    progressCallback.onSuccess(null);
                }
                setLoadState(LoadState.SUCCEED);
                // Builds a decoder from the raw bytes. The decoder is null when the type is
                // unknown, memory runs out or opening fails.
                this.setAnimatedImageDecoder(result.getData(), this.downloadResultCode);
                if (animatedDecoder != null) {
                    // The first frame is shown with a fade before playback, which starts on its
                    // own only if looping is on.
                    this.setBitmapInternal(animatedDecoder.getFirstFrame(), true);
                    this.startAnimatedImage();
                } else {
                    // The FAILED case picks the placeholder from currentRequest, which is still
                    // set here.
                    setLoadState(LoadState.FAILED);
                    CodeLogger.error(getClass(), "decodeFailed", "动图解码失败, url=" + url);
                    setDebugText("动图解码失败");
                }
            }
            // Reported after both static and animated results, whatever the outcome.
            if (supportsFadeIn() && (currentRequest instanceof DownloadRequest)) {
                reportedFailure = ImageUtils.reportLoadFailure(getContext(), getId(), (requestWidth == 0 ? 0 : getWidth()), (requestHeight == 0 ? 0 : getHeight()), url,
                        result, null, reportTag, reportSource);
            }
            currentRequest = null;

        } else {
            setDebugText("请求不一致");
        }
    }

    /**
     * Does nothing when the state is unchanged, so lastLoadState records only real transitions.
     * Each case sets dataRequireState and the debug text; EMPTY shows placeholder 0 and FAILED
     * chooses a placeholder. States without a case only update the debug text.
     */
    protected void setLoadState(LoadState loadState) {
        if (loadState != this.loadState) {
            if (ImageSettings.debugEnabled) {
                logDebug("loadState changed:" + this.loadState + " -> " + loadState);
            }
            lastLoadState = this.loadState;
            this.loadState = loadState;
            switch (this.loadState) {
                case EMPTY:
                    dataRequireState = DataRequireState.NULL;
                    setDebugText("url为空");
                    showPlaceholder(0);
                    break;
                case NOT_URL:
                    dataRequireState = DataRequireState.SUCCEED;
                    setDebugText("非网络图片");
                    break;
                case WAIT_FOR_SIZE:
                    dataRequireState = DataRequireState.PENDING;
                    setDebugText("待尺寸确定");
                    break;
                case READY_FOR_REQUESTING:
                    dataRequireState = DataRequireState.PENDING;
                    setDebugText("待发起请求");
                    break;
                case REQUESTING:
                    dataRequireState = DataRequireState.PENDING;
                    setDebugText("请求初始化");
                    break;
                case LOADING:
                    dataRequireState = DataRequireState.PENDING;
                    setDebugText("排队中");
                    break;
                case FAILED:
                    dataRequireState = DataRequireState.FAILED;
                    setDebugText("加载失败:" + errorCode);
                    // placeholders: 2 error, 3 click, 4 reload
                    if (currentRequest instanceof DownloadRequest) {
                        // An HTTP request that was not cache-only shows the click placeholder and
                        // marks the URL so a tap reloads. A cache-only one shows the reload or the
                        // error placeholder depending on needReload. Local requests get the error
                        // placeholder.
                        if (!((DownloadRequest) currentRequest).isCacheOnly()) {
                            showPlaceholder(3);
                            failedUrls.add(url);
                        } else {
                            if (this.needReload) {
                                failedUrls.add(url);
                                showPlaceholder(4);
                            } else {
                                showPlaceholder(2);
                            }
                        }
                    } else {
                        showPlaceholder(2);
                    }
                    break;
                case SUCCEED:
                    dataRequireState = DataRequireState.SUCCEED;
                    setDebugText(TextUtils.isEmpty(debugInfo) ? "加载完成" : debugInfo);
                    if (currentRequest instanceof DownloadRequest) {
                        // Only network requests clear the failed mark.
                        failedUrls.remove(url);
                    }
                    break;
                default:
                    setDebugText(this.loadState.toString());
            }
        }
    }

    /**
     * An out-of-range type logs a warning and returns null, so showPlaceholder does nothing for
     * it.
     */
    protected PlaceholderDrawable getPlaceholder(int placeholderType) {
        PlaceholderDrawable placeholder = null;
        if (placeholderType >= 0 && placeholderType < 5) {
            placeholder = placeholders[placeholderType];
        } else {
            LogUtils.warn("DPNetworkImageView", "placeholderType should be " + 0 + "~" + 4);
        }
        return placeholder;
    }

    /**
     * When rounding is needed, it updates an existing RoundedDrawable in place. Otherwise it
     * passes the current image through RoundedDrawable.unwrap, configures the result (or each
     * RoundedDrawable inside a LayerDrawable) and puts it back with FIT_XY, since setRoundedParams
     * hands the view's scale type to the rounded drawable. Then it shows layer 2, fading as asked.
     */
    private void applyRoundedLayer(boolean fadeIn) {
        setPlaceholderLayer(false);
        layerDrawable.beginUpdate();
        if (layerDrawable.getLayer(2) instanceof ScaledDrawable) {
            ScaledDrawable layer = (ScaledDrawable) layerDrawable.getLayer(2);
            if (circle || cornerRadius > 0 || borderWidth > 0) {
                if (layer.getCurrent() instanceof RoundedDrawable) {
                    setRoundedParams((RoundedDrawable) layer.getCurrent());
                } else {
                    Drawable drawable = RoundedDrawable.unwrap(layer.getCurrent());
                    if (drawable instanceof RoundedDrawable) {
                        setRoundedParams((RoundedDrawable) drawable);
                    } else if (drawable instanceof LayerDrawable) {
                        LayerDrawable layerDrawable = ((LayerDrawable) drawable);
                        int layerCount = layerDrawable.getNumberOfLayers();
                        for (int i = 0; i < layerCount; i++) {
                            Drawable d = layerDrawable.getDrawable(i);
                            if (d instanceof RoundedDrawable) {
                                setRoundedParams((RoundedDrawable) d);
                            }
                        }
                    }
                    layer.setDrawable(drawable);
                    layer.setScale(ImageScale.Mode.FIT_XY);
                }
            }
        }
        showLayerDrawable(2, fadeIn);
        layerDrawable.endUpdate();
    }

    /**
     * Copies the view's shape, corners, border and scale type onto drawable; null is ignored.
     */
    protected void setRoundedParams(RoundedDrawable drawable) {
        if (drawable != null) {
            drawable.setCircle(circle);
            drawable.setCornerRadius(cornerRadius);
            drawable.setCorners(cornerEnabled[0], cornerEnabled[1], cornerEnabled[2], cornerEnabled[3]);
            drawable.setBorderColor(borderColor).setBorderWidth(borderWidth);
            drawable.setScaleType(scaleType);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The image is drawn first, then the progress text, overlay and debug text on top of it.
        drawProgressAndOverlay(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Overlay bounds depend on the content size, so they are recomputed on the next draw.
        overlayDirty = true;
    }

    /**
     * Draws the progress text while LOADING, then the overlay, then the debug text in debug mode.
     */
    protected void drawProgressAndOverlay(Canvas canvas) {
        // progressPrint
        if (loadState == LoadState.LOADING) {
            if (progressPrintEnabled) {
                if (progressTextPaint == null) {
                    progressTextPaint = new Paint();
                    progressTextPaint.setColor(getContext().getResources().getColor(android.R.color.primary_text_light));
                    progressTextPaint.setTextAlign(Paint.Align.CENTER);
                    progressTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.progress_text_size));
                }
                // ascent is negative, so subtracting it lowers the baseline by the text's ascent
                // and puts the top of the text at the vertical centre.
                canvas.drawText(progressText, getWidth() / 2.0f, getHeight() / 2.0f - progressTextPaint.ascent(), progressTextPaint);
            }
        }
        // overlay
        if (overlayDrawable != null) {
            // Restoring to the saved count undoes the clip, the translation and the matrix
            // together.
            int s = canvas.getSaveCount();
            canvas.save();
            if (overlayBounds == null || overlayDirty) {
                overlayBounds = computeOverlayRect();
            }
            // overlayBounds are in content coordinates, so the padding is added to clip and place
            // them.
            canvas.clipRect(getPaddingLeft() + overlayBounds.left, getPaddingTop() + overlayBounds.top,
                    getPaddingLeft() + overlayBounds.right, getPaddingTop() + overlayBounds.bottom);
            canvas.translate(getPaddingLeft() + overlayBounds.left, getPaddingTop() + overlayBounds.top);
            if (overlayMatrix != null) {
                canvas.concat(overlayMatrix);
            }
            overlayDrawable.draw(canvas);
            canvas.restoreToCount(s);
        }
        // debug info
        if (ImageSettings.debugEnabled) {
            if (debugText.length() > 0) {
                if (debugTextPaint == null) {
                    debugTextPaint = new Paint();
                    debugTextPaint.setColor(getContext().getResources().getColor(android.R.color.primary_text_light));
                    debugTextPaint.setTextAlign(Paint.Align.CENTER);
                    debugTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.debug_text_size));
                    debugTextPaint.setAntiAlias(true);
                }
                if (debugBackgroundPaint == null) {
                    debugBackgroundPaint = new Paint();
                }
                if (reportedFailure) {
                    debugBackgroundPaint.setColor(getContext().getResources().getColor(android.R.color.holo_red_light));
                } else {
                    debugBackgroundPaint.setColor(getContext().getResources().getColor(android.R.color.background_light));
                    debugBackgroundPaint.setAlpha(128);
                }
                String[] textLines = debugText.split("\n");
                canvas.drawRect(0, (float) (int) (getHeight() + textLines.length * (debugTextPaint.ascent() - debugTextPaint.descent())), getWidth(), getHeight(), debugBackgroundPaint);
                for (int j = 0; j < textLines.length; j++) {
                    canvas.drawText(textLines[j],
                            getWidth() / 2.0f,
                            getHeight() + (textLines.length - j - 1) * (debugTextPaint.ascent()
                                    - debugTextPaint.descent()) - debugTextPaint.descent()
                            , debugTextPaint);
                }
            }
        }
    }

    /**
     * Sizes the overlay inside the content area and places it by gravity. With an intrinsic size,
     * it fits the content while keeping the aspect ratio, then takes overlayPercent of that,
     * rounded. For example, a 200x100 area, a 50x50 drawable and 50 percent give min(200, 100) ×
     * 0.5 = 50 by min(100, 200) × 0.5 = 50. Without an intrinsic size, it takes the percentage of
     * each side.
     */
    protected Rect computeOverlayRect() {
        int intrinsicWidth = overlayDrawable.getIntrinsicWidth();
        int intrinsicHeight = overlayDrawable.getIntrinsicHeight();

        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();

        float fw, fh;
        boolean hasIntrinsicSize = (intrinsicWidth > 0 && intrinsicHeight > 0);
        // compute scaled overlay rect
        if (hasIntrinsicSize) {
            fw = (int) (Math.min(w, (float) intrinsicWidth * h / intrinsicHeight) * overlayPercent / 100.0f + 0.5f);
            fh = (int) (Math.min(h, (float) intrinsicHeight * w / intrinsicWidth) * overlayPercent / 100.0f + 0.5f);
            // Bounds stay at the intrinsic size, and the matrix below scales the drawable to the
            // target.
            overlayDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        } else {
            fw = (int) (w * overlayPercent / 100.0f + 0.5f);
            fh = (int) (h * overlayPercent / 100.0f + 0.5f);
            overlayDrawable.setBounds(0, 0, (int) fw, (int) fh);
        }
        // When both intrinsic sides are -1, no matrix is made because the bounds were already set
        // to the target. In the 50-percent example the target equals 50x50, so no matrix is
        // needed; at 100 percent the target is 100x100 and the matrix doubles the drawable.
        boolean scaleRequired = (intrinsicWidth >= 0 && fw != intrinsicWidth)
                || (intrinsicHeight >= 0 && fh != intrinsicHeight);
        // compute scale Matrix
        if (scaleRequired) {
            overlaySourceRect.set(0, 0, intrinsicWidth, intrinsicHeight);
            overlayDestRect.set(0, 0, fw, fh);
            if (overlayMatrix == null) {
                overlayMatrix = new Matrix();
            }
            overlayMatrix.reset();
            // CENTER keeps the aspect ratio inside the target box.
            overlayMatrix.setRectToRect(overlaySourceRect, overlayDestRect, Matrix.ScaleToFit.CENTER);
        } else {
            overlayMatrix = null;
        }
        // compute position rect
        Rect rect = new Rect();
        switch (overlayGravity) {
            case 0: { // center
                rect.left = (int) ((w - fw) / 2.0f);
                rect.top = (int) ((h - fh) / 2.0f);
                rect.right = (int) ((w + fw) / 2.0f);
                rect.bottom = (int) ((h + fh) / 2.0f);
            }
            break;
            case 1: { // left | top
                rect.left = 0;
                rect.top = 0;
                rect.right = (int) fw;
                rect.bottom = (int) fh;
            }
            break;
            case 2: { // left | bottom
                rect.left = 0;
                rect.top = (int) (h - fh);
                rect.right = (int) fw;
                rect.bottom = h;
            }
            break;
            case 3: { // right | top
                rect.left = (int) (w - fw);
                rect.top = 0;
                rect.right = w;
                rect.bottom = (int) fh;
            }
            break;
            case 4: { // right | bottom
                rect.left = (int) (w - fw);
                rect.top = (int) (h - fh);
                rect.right = w;
                rect.bottom = h;
            }
            break;
        }
        // Clearing the flag here means later draws reuse this result until something marks it
        // dirty.
        overlayDirty = false;
        return rect;
    }

    /**
     * invalidate() must run on the main thread, so calls from other threads go through
     * invalidateHandler.
     */
    private void markOverlayDirty() {
        overlayDirty = true;
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            invalidate();
        } else {
            invalidateHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Any message redraws the view and its layer stack on the main thread; setDebugText and
     * markOverlayDirty both use it.
     */
    protected final Handler invalidateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
            if (layerDrawable != null)
                layerDrawable.invalidateSelf();
        }
    };

    /**
     * Resets only types 0 to 2, so click and reload keep their drawables. A resource id of 0
     * clears that slot.
     */
    public DPNetworkImageView setPlaceholders(int resEmpty, int resLoading, int resError) {
        setPlaceholderDrawable(0, resIdToDrawable(resEmpty));
        setPlaceholderDrawable(1, resIdToDrawable(resLoading));
        setPlaceholderDrawable(2, resIdToDrawable(resError));
        return this;
    }

    public DPNetworkImageView setPlaceholders(int resEmpty, int resLoading, int resError, int resClick, int resReload) {
        setPlaceholderDrawable(0, resIdToDrawable(resEmpty));
        setPlaceholderDrawable(1, resIdToDrawable(resLoading));
        setPlaceholderDrawable(2, resIdToDrawable(resError));
        setPlaceholderDrawable(3, resIdToDrawable(resClick));
        setPlaceholderDrawable(4, resIdToDrawable(resReload));
        return this;
    }

    public DPNetworkImageView setPlaceholder(int placeholderType, int resId) {
        if (placeholderType >= 0 && placeholderType < 5) {
            setPlaceholderDrawable(placeholderType, resIdToDrawable(resId));
        } else {
            LogUtils.warn("DPNetworkImageView", "placeholderType should be " + 0 + "~" + 4);
        }
        return this;
    }

    /**
     * Reuses the existing PlaceholderDrawable, so one already in layer 1 updates in place. A new
     * one copies the current scale type, background colour and circle flag.
     */
    private void setPlaceholderDrawable(int placeholderType, Drawable drawable) {
        if (placeholderType >= 0 && placeholderType < 5) {
            if (placeholders == null) {
                placeholders = new PlaceholderDrawable[5];
            }
            if (drawable == null) {
                placeholders[placeholderType] = null;
            } else {
                PlaceholderDrawable placeholder = placeholders[placeholderType];
                if (placeholder == null) {
                    placeholder = new PlaceholderDrawable(drawable, placeholderScaleType);
                    placeholder.setBackgroundColor(placeholderBackgroundColor);
                    placeholder.setCircle(circle);
                    placeholders[placeholderType] = placeholder;
                } else {
                    placeholder.setDrawable(drawable);
                }
            }
        } else {
            LogUtils.warn("DPNetworkImageView", "placeholderType should be " + 0 + "~" + 4);
        }

    }

    private static final ScaleType[] scaleTypes = new ScaleType[]{
            ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START, ScaleType.FIT_CENTER,
            ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE
    };

    /**
     * Indexed by the placeholderScaleType attribute value, in the same order as
     * ImageView.ScaleType.
     */
    private static final ImageScale.Mode[] placeholderScaleTypes = new ImageScale.Mode[]{
            ImageScale.Mode.MATRIX, ImageScale.Mode.FIT_XY, ImageScale.Mode.FIT_START, ImageScale.Mode.FIT_CENTER,
            ImageScale.Mode.FIT_END, ImageScale.Mode.CENTER, ImageScale.Mode.CENTER_CROP, ImageScale.Mode.CENTER_INSIDE
    };

    /**
     * Maps ImageView.ScaleType onto ImageScale.Mode by name. Null falls back to FIT_CENTER,
     * ImageView's default.
     */
    protected static ImageScale.Mode toPlaceholderScaleType(ScaleType scaleType) {
        if (scaleType == null) {
            return ImageScale.Mode.FIT_CENTER;
        }
        switch (scaleType) {
            case MATRIX:
                return ImageScale.Mode.MATRIX;
            case FIT_XY:
                return ImageScale.Mode.FIT_XY;
            case FIT_START:
                return ImageScale.Mode.FIT_START;
            case FIT_CENTER:
                return ImageScale.Mode.FIT_CENTER;
            case FIT_END:
                return ImageScale.Mode.FIT_END;
            case CENTER:
                return ImageScale.Mode.CENTER;
            case CENTER_CROP:
                return ImageScale.Mode.CENTER_CROP;
            case CENTER_INSIDE:
                return ImageScale.Mode.CENTER_INSIDE;
            default:
                return ImageScale.Mode.FIT_CENTER;
        }
    }

    /**
     * An id of 0 means none and returns null without a lookup. A failed lookup is logged and also
     * returns null. From Lollipop on, the overload taking a theme is called with a null theme.
     */
    private Drawable resIdToDrawable(int resId) {
        Drawable drawable = null;
        if (resId != 0) {
            try {
                drawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getResources().getDrawable(resId, null) : getResources().getDrawable(resId);
            } catch (Exception ex) {
                CodeLogger.error(DPNetworkImageView.class, "resId2DrawableException", "Context = " + getContext().getClass().getSimpleName() + " resId =" + resId);
            }
        }

        return drawable;
    }

    /**
     * set placeholder animation
     *
     * @param placeholderType
     * @param animationId
     * @return this
     */
    public DPNetworkImageView setPlaceholderAnimation(int placeholderType, int animationId) {
        // An animation id of 0 clears that type's animation.
        if (placeholderType >= 0 && placeholderType < 5) {
            Animation animation = animationId == 0 ? null : AnimationUtils.loadAnimation(getContext(), animationId);
            placeholderAnimations[placeholderType] = animation;
        } else {
            LogUtils.warn("DPNetworkImageView", "placeholderType should be " + 0 + "~" + 4);
        }

        return this;
    }

    /**
     * set placeholder scale type
     *
     * @return this
     */
    public DPNetworkImageView setPlaceholderScaleType(ImageScale.Mode mode) {
        // Needs the placeholders array, which init creates. Existing placeholders take the new
        // mode, placeholders created later copy it, and a visible placeholder is redrawn.
        placeholderScaleType = mode;
        for (int i = 0; i < 5; i++) {
            if (placeholders[i] != null) {
                placeholders[i].setScale(mode);
            }
        }
        if (placeholderShown && layerDrawable != null)
            layerDrawable.invalidateSelf();
        return this;
    }

    /**
     * set placeholder Drawable background Color
     *
     * @return this
     */
    public DPNetworkImageView setPlaceholderBackgroundColor(int color) {
        // Works like setPlaceholderScaleType: the colour is stored for new placeholders, pushed to
        // existing ones, and a visible placeholder is redrawn.
        placeholderBackgroundColor = color;
        for (int i = 0; i < 5; i++) {
            if (placeholders[i] != null) {
                placeholders[i].setBackgroundColor(placeholderBackgroundColor);
            }
        }
        if (placeholderShown && layerDrawable != null)
            layerDrawable.invalidateSelf();
        return this;
    }

    public DPNetworkImageView setLoadListener(LoadListener loadCallback) {
        this.loadCallback = loadCallback;
        return this;
    }

    public DPNetworkImageView setProgressListener(LoadingCallback progressCallback) {
        this.progressCallback = progressCallback;
        return this;
    }

    /**
     * Bit i of enable turns corner i on, so 0b0101 enables entries 0 and 2.
     */
    private void setCornerParams(float radius, int enable) {
        cornerRadius = radius;
        cornerEnabled[0] = (enable & 0b1) != 0;
        cornerEnabled[1] = (enable & 0b10) != 0;
        cornerEnabled[2] = (enable & 0b100) != 0;
        cornerEnabled[3] = (enable & 0b1000) != 0;
    }

    protected void setScaleTypeWithoutSave(ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    public void setOverlay(int resId) {
        // The same id is a no-op. An id of 0 loads no drawable and removes the overlay.
        if (resId != overlayResId) {
            overlayResId = resId;
            overlayDrawable = resIdToDrawable(this.overlayResId);
            markOverlayDirty();
        }

    }

    public void setOverlay(Drawable drawable) {
        if (drawable != overlayDrawable) {
            // Resets the id so that a later setOverlay(int) with the old id loads it again.
            overlayResId = 0;
            overlayDrawable = drawable;
            markOverlayDirty();
        }
    }

    public void setOverlayPercent(int p) {
        // Values outside 1 to 100 become 100, so both 0 and 150 give 100.
        if (p <= 0 || p > 100) p = 100;
        if (p != overlayPercent) {
            overlayPercent = p;
            markOverlayDirty();
        }
    }

    public void setOverlayGravity(int gravity) {
        if (gravity != overlayGravity) {
            overlayGravity = gravity;
            markOverlayDirty();
        }
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // Stored for images placed later, and applied at once only while the image layer is
        // visible. The superclass matrix is not changed.
        imageMatrix = matrix;
        if (!placeholderShown && layerDrawable != null && layerDrawable.getLayer(2) instanceof ScaledDrawable) {
            ((ScaledDrawable) layerDrawable.getLayer(2)).setMatrix(imageMatrix);
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Kept here rather than in the superclass, whose scale type stays FIT_XY while the layer
        // stack is shown. The mode reaches layer 2 now, or when the next image is set.
        this.scaleType = scaleType;
        if (!placeholderShown && layerDrawable != null && layerDrawable.getLayer(2) instanceof ScaledDrawable) {
            ((ScaledDrawable) layerDrawable.getLayer(2)).setScale(toPlaceholderScaleType(this.scaleType));
        }
    }

    public String getURL() {
        return url;
    }

    public String getModule() {
        return module;
    }
    public DataRequireState getDataRequireState() {
        return dataRequireState;
    }

    /**
     * Reads the image in layer 2 through getDrawable, not the placeholder. Drawable kinds other
     * than the two checked here give null.
     */
    public Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof RoundedDrawable) {
            return ((RoundedDrawable) drawable).getBitmap();
        }
        return null;
    }

    @Override
    public Drawable getDrawable() {
        Drawable d;
        if (layerDrawable != null) {
            d = layerDrawable.getLayer(2);
            if (d instanceof ScaledDrawable) {
                d = ((ScaledDrawable) d).getCurrent();
            }
        } else {
            d = super.getDrawable();
        }
        return d;
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only stores the listener. The listener set on the superclass stays this view, whose
        // onClick decides between reload and this listener.
        clickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener and no failed URL, the touch is left unhandled and passes to the
        // parent.
        if (clickListener == null && !failedUrls.contains(url)) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // A failed URL takes priority over the caller's listener.
        if (failedUrls.contains(url)) {
            reload();
        } else if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public boolean performClick() {
        // If the superclass click path throws, the stack trace is printed and the caller's
        // listener is called directly.
        try {
            return super.performClick();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (clickListener != null) {
                clickListener.onClick(this);
                return true;
            }
            return false;
        }

    }

    /**
     * Debug mode only. The hash-code prefix tells views apart, and the redraw goes through
     * invalidateHandler so this can be called from any thread.
     */
    private void setDebugText(String text) {
        if (ImageSettings.debugEnabled) {
            this.debugText = hashCode() + "\n" + text;
            if (invalidateHandler != null) {
                invalidateHandler.sendEmptyMessage(0);
            }
        }
    }

    private void logDebug(String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append("view[").append(hashCode()).append("]")
                .append(" currentLoadState=").append(loadState)
                .append(" lastLoadState=").append(lastLoadState)
                .append(" url=").append(url).append("\n")
                .append(msg);
        LogUtils.debug("DPNetworkImageView", builder.toString());
    }

    /**
     * Protected hook that returns true here, which enables failure reporting for HTTP requests.
     */
    protected boolean supportsFadeIn() {
        return true;
    }

    private void setAnimatedImageDecoder(AnimatedDecoder decoder) {
        animatedDecoder = decoder;
    }

    /**
     * Builds a GIF decoder for type 1 or a WebP decoder for type 2, then opens imageData. An
     * out-of-memory error while opening, or a status of 1 or 2 afterwards, drops the decoder, so
     * the caller sees null and marks the load FAILED.
     */
    private void setAnimatedImageDecoder(byte[] imageData, int gifOrwebp) {
        // 1: GIF, 2: WebP
        if (gifOrwebp == 1) {
            animatedDecoder = new GifDecoder();
        } else if (gifOrwebp == 2) {
            animatedDecoder = new WebpDecoder();
        } else {
            animatedDecoder = null;
            return;
        }
        try {
            animatedDecoder.open(imageData);
        } catch (OutOfMemoryError e) {
            animatedDecoder = null;
            LogUtils.error("DPNetworkImageView", e.getMessage(), e);
            return;
        }
        if (animatedDecoder.getStatus() == 2
                || animatedDecoder.getStatus() == 1) {
            animatedDecoder = null;
            LogUtils.warn("DPNetworkImageView", "animatedImageDecoder status = " + "STATUS_OPEN_ERROR");
        }
    }

    public boolean isAnimating() {
        return loadState == LoadState.ANIMATING;
    }

    /**
     * Registers the pause/resume callback and, when allowed, starts a new playback thread. If
     * already animating, it only calls stop() on the decoder and returns. Any leftover thread is
     * interrupted first. The state is set to ANIMATING and the field is assigned before start(),
     * so the new thread's isAnimationRunning checks pass.
     */
    public void playAnimation() {
        synchronized (getLock()) {
            registerCacheCallback();
            if (isAnimating()) {
                animatedDecoder.stop();
                return;
            }
            if (animationThread != null) {
                animationThread.interrupt();
                animationThread = null;
            }
            if (canStartAnimation()) {
                animatedDecoder.stop();
                setLoadState(LoadState.ANIMATING);
                animationThread = new Thread(animationRunnable);
                animationThread.start();
            }
        }
    }

    /**
     * shouldRelease false is a pause: the state becomes WAIT_FOR_ANIMATION, which onResume uses to
     * restart. True ends playback as STOP_ANIMATION and drops the pause/resume callback. The state
     * changes only if a thread existed, and it changes before the interrupt so the thread's own
     * checks fail.
     */
    private void stopAnimation(boolean shouldRelease) {
        synchronized (getLock()) {
            if (animationThread != null) {
                setLoadState(shouldRelease ? LoadState.STOP_ANIMATION : LoadState.WAIT_FOR_ANIMATION);
                animationThread.interrupt();
                animationThread = null;
            }
            if (animatedDecoder != null) {
                animatedDecoder.stop();
            }
            if (shouldRelease) {
                unregisterCacheCallback();
            }
        }
    }

    /**
     * Playback needs a finished load or a stopped or waiting animation, a decoder, and no thread
     * already assigned.
     */
    private boolean canStartAnimation() {
        return (loadState == LoadState.SUCCEED ||
                loadState == LoadState.WAIT_FOR_ANIMATION ||
                loadState == LoadState.STOP_ANIMATION) &&
                animatedDecoder != null &&
                animationThread == null;
    }

    /**
     * Sets skipFade so that replacing the image keeps the current URL and load state.
     */
    void setBitmapInternal(Bitmap bm, boolean fadeIn) {
        skipFade = true;
        setDrawableInternal(new BitmapDrawable(getResources(), bm), fadeIn);
    }

    /**
     * Checked from the animation thread. It requires that this is still the registered thread,
     * that it is not interrupted, and that the view is still ANIMATING.
     */
    boolean isAnimationRunning() {
        return Thread.currentThread() == animationThread && !Thread.currentThread().isInterrupted()
                && loadState == LoadState.ANIMATING;
    }

    /**
     * Stops playback without changing loadState. Clearing animationFrame makes any frame update
     * still queued skip drawing.
     */
    private void releaseAnimation() {
        synchronized (getLock()) {
            if (animationThread != null) {
                animationThread.interrupt();
                animationThread = null;
            }

            if (animatedDecoder != null) {
                animatedDecoder.stop();
            }
            animationFrame = null;
        }
    }

    /**
     * Creates the shared monitor object on first use.
     */
    Object getLock() {
        if (lock == null)
            lock = new Object();
        return lock;
    }

    private boolean hasLoopingAnimation() {
        // A loop count of 0 makes a new animated image wait in WAIT_FOR_ANIMATION until
        // playAnimation is called.
        return animatedDecoder != null && animatedLoopCount != 0;
    }

    public void setAnimatedImageLooping(int loopCount) {
        // Read by the loop at the end of each pass, so it also changes a running animation.
        // startAnimatedImage reads it for the next load.
        this.animatedLoopCount = loopCount;
    }

    /**
     * Called when a new GIF or WebP is loaded.
     */
    private void startAnimatedImage() {
        // Plays at once when looping is on and waits otherwise; the listener gets the decoder's
        // size in both cases.
        if (animatedDecoder != null) {
            if (hasLoopingAnimation()) {
                playAnimation();
            } else {
                setLoadState(LoadState.WAIT_FOR_ANIMATION);
            }
            if (animationStateListener != null) {
                animationStateListener.onAnimationSize(animatedDecoder.getWidth(), animatedDecoder.getHeight());
            }
        }
    }

    /**
     * Sets a {@link OnAnimatedImageStateChangeListener} to be notified of GIF/WebP
     * animation events.
     */
    public void setOnAnimatedImageStateChangeListener(
            OnAnimatedImageStateChangeListener listener) {
        this.animationStateListener = listener;
    }


    /**
     * Does nothing unless the listener is registered, and clears the flag so registerCacheCallback
     * can add it again.
     */
    private void unregisterCacheCallback() {
        if (callbackRegistered && lifecycleManager != null && activityAttachListener != null) {
            lifecycleManager.unregister(activityAttachListener);
            callbackRegistered = false;
        }
    }

    /**
     * The lifecycle host may be null for some contexts. Then nothing is registered, and the next
     * call tries again.
     */
    private void registerCacheCallback() {
        if (!callbackRegistered) {
            if (lifecycleManager == null) {
                lifecycleManager = LifecycleRegistry.obtain(getContext());
            }
            if (lifecycleManager != null) {
                if (activityAttachListener == null) {
                    createCacheCallback();
                }
                lifecycleManager.register(activityAttachListener);
                callbackRegistered = true;
            }
        }
    }

    private void createCacheCallback() {
        activityAttachListener = new LifecycleListener() {
            @Override
            public void onResume() {
                // Restarts only playback paused by onPause, which leaves WAIT_FOR_ANIMATION after
                // ANIMATING.
                if ((downloadResultCode == 1 || downloadResultCode == 2)
                        && loadState == LoadState.WAIT_FOR_ANIMATION
                        && lastLoadState == LoadState.ANIMATING) {
                    playAnimation();
                }
            }

            @Override
            public void onPause() {
                // Pauses with stopAnimation(false), so the decoder is kept for resume.
                if ((downloadResultCode == 1 || downloadResultCode == 2)
                        && loadState == LoadState.ANIMATING) {
                    stopAnimation(false);
                }
            }

            @Override
            public void onDestroy() {
                // Releases the decoder when the context is destroyed, then unregisters this
                // listener.
                if (animatedDecoder != null) {
                    animatedDecoder.release();
                    animatedDecoder = null;
                }
                lifecycleManager.unregister(this);
            }
        };
    }

    /**
     * Registers or unregisters the destroy listener to match the new value.
     */
    public void setRequireWithContextLifecycle(boolean requireWithContextLifecycle) {
        this.requireWithContextLifecycle = requireWithContextLifecycle;
        updateLifecycleRegistration();
    }

    private void updateLifecycleRegistration() {
        if (requireWithContextLifecycle && !lifecycleRegistered) {
            registerLifecycle();
        } else if (!requireWithContextLifecycle && lifecycleRegistered) {
            unregisterLifecycle();
        }
    }

    private void registerLifecycle() {
        if (!lifecycleRegistered) {
            if (lifecycleManager == null) {
                lifecycleManager = LifecycleRegistry.obtain(getContext());
            }
            if (lifecycleManager != null) {
                if (activityDetachListener == null) {
                    createLifecycleCallback();
                }
                lifecycleManager.register(activityDetachListener);
                lifecycleRegistered = true;
            }
        }

    }

    private void unregisterLifecycle() {
        if (lifecycleRegistered && lifecycleManager != null && activityDetachListener != null) {
            lifecycleManager.unregister(activityDetachListener);
            lifecycleRegistered = false;
        }
    }

    /**
     * Only destroy matters here. In this mode detaching does not discard the load, so the load is
     * cancelled when the context is destroyed.
     */
    private void createLifecycleCallback() {
        activityDetachListener = new LifecycleListener() {
            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onDestroy() {
                discardImage();
                lifecycleManager.unregister(this);
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        if (ImageSettings.debugEnabled) {
            logDebug("onDetachedFromWindow()");
        }
        // Real and temporary detaches share onWindowDetach, whose flags turn the second call into
        // a no-op.
        onWindowDetach();
        super.onDetachedFromWindow();
    }

    @Override
    public void onStartTemporaryDetach() {
        if (ImageSettings.debugEnabled) {
            logDebug("onStartTemporaryDetach()");
        }
        onWindowDetach();
        super.onStartTemporaryDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (ImageSettings.debugEnabled) {
            logDebug("onFinishTemporaryDetach()");
        }
        onWindowAttach();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ImageSettings.debugEnabled) {
            logDebug("onAttachedToWindow()");
        }
        onWindowAttach();
    }

    /**
     * Runs once per attach. Coming back from a detach, playback that was running restarts. In
     * lifecycle mode, or after a finished, direct or animation state, the previous state is
     * restored without a new request. Any other state starts the load again, since the detach
     * discarded it. A view that was not detached starts its load unless it is in lifecycle mode.
     */
    private void onWindowAttach() {
        if (!windowAttached) {
            attachedToWindow = true;
            if (loadState == LoadState.DETACHED_FROM_WINDOW) {
                if (lastLoadState == LoadState.ANIMATING) {
                    setLoadState(LoadState.WAIT_FOR_ANIMATION);
                    playAnimation();
                } else if (requireWithContextLifecycle || lastLoadState == LoadState.SUCCEED
                        || lastLoadState == LoadState.NOT_URL
                        || lastLoadState == LoadState.WAIT_FOR_ANIMATION
                        || lastLoadState == LoadState.STOP_ANIMATION) {
                    setLoadState(lastLoadState);
                } else {
                    startLoad();
                }
            } else if (!requireWithContextLifecycle) {
                startLoad();
            }
            windowAttached = true;
            windowDetached = false;

        }
    }

    /**
     * Runs once per detach. It cancels view property animations and, outside lifecycle mode, the
     * load and playback. Then it sets DETACHED_FROM_WINDOW, saving the old state in lastLoadState.
     * In lifecycle mode the new state alone stops a running animation loop, whose end check skips
     * the end message while detached.
     */
    private void onWindowDetach() {
        if (!windowDetached) {
            attachedToWindow = false;
            animate().cancel();
            if (!requireWithContextLifecycle) {
                discardImage();
            }
            setLoadState(LoadState.DETACHED_FROM_WINDOW);
            windowAttached = false;
            windowDetached = true;
        }
    }

    /**
     * The states of one load, each set through setLoadState; its cases show the placeholder and
     * data state that each state brings.
     */
    public enum LoadState {
        IDLE,
        EMPTY,
        NOT_URL,
        WAIT_FOR_SIZE,
        READY_FOR_REQUESTING,
        WAIT_FOR_DOWNLOAD,
        REQUESTING,
        LOADING,
        SUCCEED,
        FAILED,
        WAIT_FOR_ANIMATION,
        ANIMATING,
        STOP_ANIMATION,
        DETACHED_FROM_WINDOW,
    }

    /**
     * 缓存有效时间
     */
    public enum CacheType {
        /**
         * Lifetimes are in milliseconds; DAILY is 86,400,000.
         */
        DAILY(24 * 60 * 60 * 1000),
        /**
         * Fifteen days is 1,296,000,000 ms, which still fits in an int.
         */
        HALF_MONTH(15 * 24 * 60 * 60 * 1000),
        /**
         * 365 days plus one hour is 31,539,600,000 ms. The long literal keeps the product from
         * overflowing int.
         */
        PERMANENT(365L * 24 * 60 * 60 * 1000 + 60 * 60 * 1000);

        private long validtime;

        CacheType(long validtime) {
            this.validtime = validtime;
        }

        public long getValidtime() {
            return validtime;
        }
    }

    /**
     * 记录设置的option
     * <p/>
     * flags 位的含义：
     * 0位：内存缓存
     * 1位：磁盘缓存
     * 2位：网络访问
     * 3位：FIFO / LIFO
     * 4、5位：DP_CHANNEL / 原始channel
     * 6位：RGB565 / ARGB8888
     * 7位：自动重试
     */
    public enum RequestOption {
        /**
         * Each enable/disable pair shares one mask, so applying either member fully decides those
         * bits, and the last edit wins.
         */
        DISABLE_MEMORY_CACHE(false, 0B1),
        ENABLE_MEMORY_CACHE(true, 0B1),
        DISABLE_DISK_CACHE(false, 0B10),
        ENABLE_DISK_CACHE(true, 0B10),
        DISABLE_CACHES(false, 0B11),
        ENABLE_CACHES(true, 0B11),
        DISABLE_NETWORK_REQUEST(false, 0B100),
        ENABLE_NETWORK_REQUEST(true, 0B100),
        REQUEST_FIFO(true, 0B1000),
        REQUEST_LIFO(false, 0B1000),
        FORCE_USING_DP_CHANNEL(true, 0B10000),
        CANCEL_CHANNEL_SPECIFIED(false, 0B110000),
        DECODE_WITH_RGB565(true, 0B1000000),
        DECODE_WITH_ARGB8888(false, 0B1000000),
        ENABLE_AUTORETRY(true, 0B10000000),
        DISABLE_AUTORETRY(false, 0B10000000),
        ;
        private boolean enable;
        private int mask;

        RequestOption(boolean enable, int mask) {
            this.enable = enable;
            this.mask = mask;
        }

        /**
         * Sets the mask bits for an enabling option and clears them for a disabling one.
         * ENABLE_NETWORK_REQUEST turns 0b0011 into 0b0111, and DISABLE_NETWORK_REQUEST turns it
         * back. CANCEL_CHANNEL_SPECIFIED clears bits 4 and 5 together.
         */
        public int edit(int flags) {
            return enable ? (flags | mask) : (flags & (~mask));
        }
    }
}
