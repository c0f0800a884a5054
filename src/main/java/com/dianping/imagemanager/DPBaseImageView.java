/*
 * Abstract ImageView base that shows per-state placeholder drawables while a subclass loads the
 * real image, and draws an optional overlay drawable on top of whatever is displayed. Subclasses
 * get download events through one shared listener whose five callbacks forward to abstract
 * methods, report progress through setLoadState, and call loadPlaceHolder to swap in a
 * placeholder. While isPlaceholder is set, setScaleType only records the caller's scale type in
 * mScaleType, and the placeholder scale type stays applied. onDraw paints a background under
 * placeholders, then the image, then the overlay, whose rectangle and scaling matrix are
 * recomputed lazily when overlay settings or the content size change.
 */
package com.dianping.imagemanager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dianping.imagemanager.utils.DataRequireState;
import com.dianping.imagemanager.utils.downloadphoto.BaseImageRequest;
import com.dianping.imagemanager.utils.downloadphoto.DownloadContent;
import com.dianping.imagemanager.utils.downloadphoto.ImageDownloadListener;
import com.dianping.util.Log;
import com.dianping.widget.view.NovaImageView;

/**
 * 基础图片控件，处理占位图与悬浮图逻辑，加载状态的处理是抽象函数，由子类各自实现.
 */
public abstract class DPBaseImageView extends NovaImageView implements
        View.OnClickListener {

    /**
     * States a subclass moves through via setLoadState; this class itself only ever assigns IDLE,
     * in the constructor.
     */
    public static enum LoadState {
        IDLE, // 初始状态
        EMPTY,
        NOT_URL, // 非url
        WAIT_FOR_SIZE, // 图片大小没有确定的状态
        READY_FOR_REQUESTING, // 等待开始请求的状态
        WAIT_FOR_DOWNLOAD, // 等待下载的状态
        REQUESTING, // 请求中状态
        LOADING,
        SUCCEED,
        FAILED,
        WAIT_FOR_ANIMATION, // 等待开始播放动画的状态
        ANIMATING, // 播放动画中状态
        STOP_ANIMATION, // 停止播放动画状态
        DETACHED_FROM_WINDOW
    }

    /**
     * Log tag used by the range checks on placeholder types.
     */
    private static final String TAG = "DPBaseImageView";

    /**
     * Placeholder type codes double as indices into placeholders and placeholderAnima, so valid
     * values are 0 to COUNT_PLACEHOLDER - 1.
     */
    public static final int PLACEHOLDER_EMPTY = 0;
    public static final int PLACEHOLDER_LOADING = 1;
    public static final int PLACEHOLDER_ERROR = 2;
    public static final int PLACEHOLDER_CLICK = 3;
    public static final int PLACEHOLDER_RELOAD = 4;
    protected static final int COUNT_PLACEHOLDER = 5; // 占位图个数

    /**
     * Values for overlayGravity; refreshOverlayConfig handles exactly these five, and any other
     * value leaves the overlay rectangle empty.
     */
    public static final int OVERLAY_GRAVITY_CENTER = 0;
    public static final int OVERLAY_GRAVITY_LEFTTOP = 1;
    public static final int OVERLAY_GRAVITY_LEFTBOTTOM = 2;
    public static final int OVERLAY_GRAVITY_RIGHTTOP = 3;
    public static final int OVERLAY_GRAVITY_RIGHTBOTTOM = 4;

    /**
     * 是否正在显示占位图
     */
    protected boolean isPlaceholder;
    /**
     * 占位图，空/loading/error/点击/重新加载占位图
     */
    protected Drawable[] placeholders = new Drawable[COUNT_PLACEHOLDER];
    /**
     * 占位图动画，空/loading/error/点击/重新加载占位图
     */
    protected Animation[] placeholderAnima = new Animation[COUNT_PLACEHOLDER];
    /**
     * 占位图类型所用的ScaleType
     */
    protected ScaleType placeholderScaleType = ScaleType.CENTER_INSIDE;
    /**
     * 保存的图片ScaleType
     */
    protected ImageView.ScaleType mScaleType = null;
    /**
     * 图片加载状态控制类
     */
    protected DataRequireState dataRequireState = DataRequireState.NULL;
    /**
     * 上一次的图片加载状态
     */
    protected LoadState lastLoadState = LoadState.IDLE;

    /**
     * 当前图片加载状态
     */
    protected LoadState currentLoadState;
    /**
     * 占位图类型的ScaleType所对应的索引数组
     */
    private static final ScaleType[] sScaleTypeArray = new ScaleType[] {
            ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START,
            ScaleType.FIT_CENTER, ScaleType.FIT_END, ScaleType.CENTER,
            ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE };
    /**
     * 占位图背景色
     */
    private int placeholderBackgroundColor;
    /**
     * 默认灰色背景色
     */
    private static final int DEFAULT_PLACEHOLDER_BACKGROUND_COLOR = 0xfff0f0f0;
    /**
     * 占位图背景画笔
     */
    protected Paint placeholderBackgroundPaint;
    /**
     * 悬浮图资源id
     */
    protected int overlayResId = 0;
    /**
     * 悬浮图
     */
    private Drawable overlayDrawable;
    /**
     * 悬浮图占原始图片比例，范围(0,100]
     */
    protected int overlayPercent = 100;
    /**
     * 悬浮图在原图上方位
     */
    protected int overlayGravity;
    /**
     * 是否需要重新计算悬浮图参数
     */
    private boolean needRefreshOverlayConfig = true;
    /**
     * 悬浮图位置, 相对原图
     */
    private Rect overlayRect;
    /**
     * 计算悬浮图位置时的内容区域宽高
     */
    private int overlayContentWidth;
    /**
     * Content size cached by refreshOverlayConfig so drawOverlay can tell when padding or view
     * size has changed and the cached overlayRect is stale.
     */
    private int overlayContentHeight;
    /**
     * overlay处理矩阵
     */
    private Matrix overlayMatrix;
    /**
     * 临时overlay源矩形
     */
    private final RectF mTempSrc = new RectF();
    /**
     * 临时overlay目标矩形
     */
    private final RectF mTempDst = new RectF();
    /**
     * 标志位，标志进度是否需要打印, 默认关闭，不需要打印
     */
    protected boolean isProgressPrint;
    /**
     * 下载监听器
     */
    private ImageDownloadListener iDownloadListener = new ImageDownloadListener() {

        // Each callback forwards unchanged to the matching abstract method, so subclasses handle
        // events without creating their own listener.
        @Override
        public void onDownloadStarted(BaseImageRequest r) {
            // Qualified this is needed because the anonymous class has its own onDownloadStarted
            // with the same signature; an unqualified call would recurse.
            DPBaseImageView.this.onDownloadStarted(r);
        }

        @Override
        public void onDownloadCanceled(BaseImageRequest r) {
            DPBaseImageView.this.onDownloadCanceled(r);
        }

        @Override
        public void onDownloadProgress(BaseImageRequest r, int totalReadSize,
                int totalDownSize) {
            DPBaseImageView.this.onDownloadProgress(r, totalReadSize,
                    totalDownSize);
        }

        @Override
        public void onDownloadFailed(BaseImageRequest r, DownloadContent v) {
            DPBaseImageView.this.onDownloadFailed(r, v);
        }

        @Override
        public void onDownloadSucceed(BaseImageRequest r, DownloadContent dc) {
            DPBaseImageView.this.onDownloadSucceed(r, dc);
        }

    };

    /**
     * 提供给子类的下载监听器
     * 
     * @return ImageDownloadListener
     */
    protected ImageDownloadListener getImageDownloadListener() {
        // Returns the same instance on every call, so all requests started through it report to
        // this view's abstract handlers.
        return iDownloadListener;
    }

    /**
     * 图片下载成功时调用
     * 
     * @param r
     *            图片请求对象
     * @param v
     *            图片下载内容
     */
    protected abstract void onDownloadSucceed(BaseImageRequest r,
            DownloadContent v);

    /**
     * 图片下载失败时调用
     * 
     * @param r
     *            图片请求对象
     * @param v
     *            图片下载内容
     */
    protected abstract void onDownloadFailed(BaseImageRequest r,
            DownloadContent v);

    /**
     * 图片下载进度更新时调用
     * 
     * @param r
     *            图片请求对象
     * @param totalReadSize
     *            已下载的大小
     * @param totalDownSize
     *            总大小
     */
    protected abstract void onDownloadProgress(BaseImageRequest r,
            int totalReadSize, int totalDownSize);

    /**
     * 图片取消下载时调用
     * 
     * @param r
     *            图片请求类
     */
    protected abstract void onDownloadCanceled(BaseImageRequest r);

    /**
     * 图片开始下载时调用
     * 
     * @param r
     *            图片请求类
     */
    protected abstract void onDownloadStarted(BaseImageRequest r);

    /**
     * 设置图片加载状态，由子类实现
     *
     * @param loadState 加载状态，见{@link LoadState}
     */
    protected abstract void setLoadState(LoadState loadState);

    /**
     * 非主线程时，通过此Handler在主线程刷新view
     */
    protected final Handler mInvalidateHandler = new Handler(Looper
            .getMainLooper()) {
        // Runs on the main looper, so invalidate is called on the UI thread even when the message
        // was sent from another thread by invalidateOverlay.
        public void handleMessage(Message message) {
            invalidate();
        }
    };

    public DPBaseImageView(Context context) {
        // Delegates with no attributes, so every placeholder except click and reload stays null
        // and overlay settings keep their defaults.
        this(context, null);
    }

    public DPBaseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPBaseImageView(Context context, AttributeSet attrs, int defStyle) {
        // During super(), ImageView may call the overridden setScaleType before this class's field
        // initializers run; those initializers then reset mScaleType to null.
        super(context, attrs, defStyle);

        // 保存scaleType
        setScaleType(super.getScaleType());

        // Attributes missing from XML fall back to the defaults passed to each getter below.
        TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.DPBaseImageView);
        int emptyId = arr.getResourceId(
                R.styleable.DPBaseImageView_placeholderEmpty, 0);
        int loadingId = arr.getResourceId(
                R.styleable.DPBaseImageView_placeholderLoading, 0);
        int errorId = arr.getResourceId(
                R.styleable.DPBaseImageView_placeholderError, 0);
        // Click and reload placeholders get built-in drawables when the attribute is absent, while
        // empty, loading and error default to id 0, which resId2Drawable turns into null.
        int clickId = arr.getResourceId(
                R.styleable.DPBaseImageView_placeholderClick,
                R.drawable.placeholder_click);
        int reloadId = arr.getResourceId(
                R.styleable.DPBaseImageView_placeholderReload,
                R.drawable.placeholder_reload);
        setPlaceholders(emptyId, loadingId, errorId, clickId, reloadId);

        // The attribute is an index into sScaleTypeArray, for example 6 selects CENTER_CROP; -1
        // means unset, leaving placeholderScaleType at CENTER_INSIDE.
        int scaleTypeIndex = arr.getInt(
                R.styleable.DPBaseImageView_placeholderScaleType, -1);
        if (scaleTypeIndex >= 0) {
            setPlaceholderScaleType(sScaleTypeArray[scaleTypeIndex]);
        }

        int loadingAnimaId = arr.getResourceId(
                R.styleable.DPBaseImageView_placeholderLoadingAnima, 0);
        // Id 0 stores null here, clearing any loading animation.
        setPlaceholderAnimation(PLACEHOLDER_LOADING, loadingAnimaId);

        // The color is only stored; the Paint is created lazily in onDraw.
        placeholderBackgroundColor = arr.getColor(
                R.styleable.DPBaseImageView_placeholderBackgroundColor,
                DEFAULT_PLACEHOLDER_BACKGROUND_COLOR);
        isProgressPrint = arr.getBoolean(
                R.styleable.DPBaseImageView_enableProgressPrint, false);

        int overlayResId = arr.getResourceId(R.styleable.DPBaseImageView_overlay,
                0);
        // overlayResId starts at 0, so an id of 0 is a no-op inside setOverlay and no drawable is
        // loaded.
        setOverlay(overlayResId);

        int overlayPercent = arr.getInteger(
                R.styleable.DPBaseImageView_overlayPercent, 100);
        // Values outside (0,100] are normalised to 100 by setOverlayPercent.
        setOverlayPercent(overlayPercent);

        // Assigned directly rather than through setOverlayGravity, since needRefreshOverlayConfig
        // is already true for the first draw.
        overlayGravity = arr.getInt(R.styleable.DPBaseImageView_overlayGravity,
                OVERLAY_GRAVITY_CENTER);

        // The TypedArray must be recycled only after every attribute has been read.
        arr.recycle();
        // A NOT_URL state already set before this point is kept; any other value, including null,
        // becomes IDLE.
        if (currentLoadState != LoadState.NOT_URL) {
            currentLoadState = LoadState.IDLE;
        }
    }

    private Drawable resId2Drawable(int resId) {
        // Ids of zero or below map to null, which callers use to mean no drawable.
        return resId > 0 ? getResources().getDrawable(resId) : null;
    }

    /**
     * 设置占位图，在{@link isPlaceholder}为true时才生效
     * 
     * @param placeholderType
     *            类型必须为:{@link PLACEHOLDER_EMPTY},{@link PLACEHOLDER_LOADING},
     *            {@link PLACEHOLDER_ERROR},{@link PLACEHOLDER_CLICK},
     *            {@link PLACEHOLDER_RELOAD}
     * @param resId
     *            图片id
     * @return DPBaseImageView
     */
    public DPBaseImageView setPlaceholder(int placeholderType, int resId) {
        // Invalid types are logged and ignored without throwing; the view is still returned so
        // chained calls continue.
        if (placeholderType < 0 || placeholderType >= COUNT_PLACEHOLDER) {
            Log.e(TAG, "placeholderType should be 0~4");
        } else {
            placeholders[placeholderType] = resId2Drawable(resId);
        }
        return this;
    }

    /**
     * 设置占位图，在{@link isPlaceholder}为true时才生效
     * 
     * @param emptyId
     *            空状态占位图id
     * @param loadingId
     *            加载中状态占位图id
     * @param errorId
     *            错误状态占位图id
     * @return DPBaseImageView
     */
    public DPBaseImageView setPlaceholders(int emptyId, int loadingId,
            int errorId) {
        // Only the first three slots change; click and reload placeholders keep their current
        // values.
        placeholders[PLACEHOLDER_EMPTY] = resId2Drawable(emptyId);
        placeholders[PLACEHOLDER_LOADING] = resId2Drawable(loadingId);
        placeholders[PLACEHOLDER_ERROR] = resId2Drawable(errorId);
        return this;
    }

    /**
     * 设置占位图，在{@link isPlaceholder}为true时才生效
     * 
     * @param emptyId
     *            空状态占位图id
     * @param loadingId
     *            加载中状态占位图id
     * @param errorId
     *            错误状态占位图id
     * @param clickId
     *            点击加载占位图id
     * @param reloadId
     *            重新加载占位图id
     * @return DPBaseImageView
     */
    public DPBaseImageView setPlaceholders(int emptyId, int loadingId,
            int errorId, int clickId, int reloadId) {
        placeholders[PLACEHOLDER_EMPTY] = resId2Drawable(emptyId);
        placeholders[PLACEHOLDER_LOADING] = resId2Drawable(loadingId);
        placeholders[PLACEHOLDER_ERROR] = resId2Drawable(errorId);
        placeholders[PLACEHOLDER_CLICK] = resId2Drawable(clickId);
        placeholders[PLACEHOLDER_RELOAD] = resId2Drawable(reloadId);
        return this;
    }

    /**
     * 设置占位图，在{@link isPlaceholder}为true时才生效
     * 
     * @param placeholderType
     *            类型必须为:{@link PLACEHOLDER_EMPTY},{@link PLACEHOLDER_LOADING},
     *            {@link PLACEHOLDER_ERROR},{@link PLACEHOLDER_CLICK},
     *            {@link PLACEHOLDER_RELOAD}
     * @param drawable
     *            图片drawable
     * @return DPBaseImageView
     */
    public DPBaseImageView setPlaceholder(int placeholderType, Drawable drawable) {
        // Null is accepted and clears the slot, after which loadPlaceHolder for this type does
        // nothing.
        if (placeholderType < 0 || placeholderType >= COUNT_PLACEHOLDER) {
            Log.e(TAG, "placeholderType should be 0~4");
        } else {
            placeholders[placeholderType] = drawable;
        }
        return this;
    }

    /**
     * 设置占位图，在{@link isPlaceholder}为true时才生效
     * 
     * @param emptyDrawable
     *            空状态占位图
     * @param loadingDrawable
     *            加载中状态占位图
     * @param errorDrawable
     *            错误状态占位图
     * @return DPBaseImageView
     */
    public DPBaseImageView setPlaceholders(Drawable emptyDrawable,
            Drawable loadingDrawable, Drawable errorDrawable) {
        // As with the id-based overload, the click and reload slots are left untouched.
        placeholders[PLACEHOLDER_EMPTY] = emptyDrawable;
        placeholders[PLACEHOLDER_LOADING] = loadingDrawable;
        placeholders[PLACEHOLDER_ERROR] = errorDrawable;

        return this;
    }

    /**
     * 设置占位图，在{@link isPlaceholder}为true时才生效
     * 
     * @param emptyDrawable
     *            空状态占位图
     * @param loadingDrawable
     *            加载中状态占位图
     * @param errorDrawable
     *            错误状态占位图
     * @param clickDrawable
     *            点击加载占位图
     * @param reloadDrawable
     *            重新加载占位图
     * @return DPBaseImageView
     */
    public DPBaseImageView setPlaceholders(Drawable emptyDrawable,
            Drawable loadingDrawable, Drawable errorDrawable,
            Drawable clickDrawable, Drawable reloadDrawable) {
        placeholders[PLACEHOLDER_EMPTY] = emptyDrawable;
        placeholders[PLACEHOLDER_LOADING] = loadingDrawable;
        placeholders[PLACEHOLDER_ERROR] = errorDrawable;
        placeholders[PLACEHOLDER_CLICK] = clickDrawable;
        placeholders[PLACEHOLDER_RELOAD] = reloadDrawable;

        return this;
    }

    /**
     * 设置占位图动画
     * 
     * @param placeholderType
     *            类型必须为:{@link PLACEHOLDER_EMPTY},{@link PLACEHOLDER_LOADING},
     *            {@link PLACEHOLDER_ERROR},{@link PLACEHOLDER_CLICK},
     *            {@link PLACEHOLDER_RELOAD}
     * @param animaId
     *            动画id
     * @return DPBaseImageView
     */
    public DPBaseImageView setPlaceholderAnimation(int placeholderType,
            int animaId) {
        // Same range check as setPlaceholder, so an invalid type leaves every animation unchanged.
        if (placeholderType < 0 || placeholderType >= COUNT_PLACEHOLDER) {
            Log.e(TAG, "placeholderType should be 0~4");
        } else {
            // Id 0 stores null, which removes any animation that loadPlaceHolder would otherwise
            // start for this type.
            Animation animation = (animaId == 0) ? null : AnimationUtils
                    .loadAnimation(getContext(), animaId);
            placeholderAnima[placeholderType] = animation;
        }
        return this;
    }

    /**
     * 设置占位图动画
     * 
     * @param placeholderType
     *            类型必须为:{@link PLACEHOLDER_EMPTY},{@link PLACEHOLDER_LOADING},
     *            {@link PLACEHOLDER_ERROR},{@link PLACEHOLDER_CLICK},
     *            {@link PLACEHOLDER_RELOAD}
     * @param anima
     *            动画
     * @return DPBaseImageView
     */
    public DPBaseImageView setPlaceholderAnimation(int placeholderType,
            Animation anima) {
        if (placeholderType < 0 || placeholderType >= COUNT_PLACEHOLDER) {
            Log.e(TAG, "placeholderType should be 0~4");
        } else {
            // The Animation object is stored by reference, so sharing one instance across types or
            // views shares its running state.
            placeholderAnima[placeholderType] = anima;
        }
        return this;
    }

    /**
     * 在{@link isPlaceholder}为true时才生效
     * 
     * @param placeholderScaleType
     *            占位图ScaleType
     * @return DPBaseImageView
     */
    public DPBaseImageView setPlaceholderScaleType(ScaleType placeholderScaleType) {
        // When no placeholder is showing, the value is only stored and takes effect at the next
        // loadPlaceHolder.
        this.placeholderScaleType = placeholderScaleType;
        if (isPlaceholder) {
            super.setScaleType(placeholderScaleType);
        }
        return this;
    }

    /**
     * 设置占位图背景颜色
     * 
     * @param backgroundColor
     *            占位图背景颜色
     * @return DPBaseImageView
     */
    public DPBaseImageView setPlaceholderBackgroundColor(int backgroundColor) {
        placeholderBackgroundColor = backgroundColor;
        // The Paint may not exist yet; in that case onDraw creates it later from
        // placeholderBackgroundColor.
        if (placeholderBackgroundPaint != null) {
            placeholderBackgroundPaint.setColor(backgroundColor);
        }
        // Redrawing is only needed when the background is currently visible.
        if (isPlaceholder) {
            invalidate();
        }
        return this;
    }

    /**
     * 获取占位图
     * 
     * @param placeholderType
     *            类型必须为:{@link PLACEHOLDER_EMPTY},{@link PLACEHOLDER_LOADING},
     *            {@link PLACEHOLDER_ERROR},{@link PLACEHOLDER_CLICK},
     *            {@link PLACEHOLDER_RELOAD}
     * @return 占位图，类型无效时为null
     */
    protected Drawable getPlaceholder(int placeholderType) {
        // Out-of-range types log and yield null, which loadPlaceHolder treats the same as an unset
        // placeholder.
        if (placeholderType < 0 || placeholderType >= COUNT_PLACEHOLDER) {
            Log.e(TAG, "placeholderType should be 0~4");
            return null;
        } else {
            return placeholders[placeholderType];
        }
    }

    /**
     * 载入占位图
     * 
     * @param placeholderType
     *            类型必须为:{@link PLACEHOLDER_EMPTY},{@link PLACEHOLDER_LOADING},
     *            {@link PLACEHOLDER_ERROR},{@link PLACEHOLDER_CLICK},
     *            {@link PLACEHOLDER_RELOAD}
     */
    protected void loadPlaceHolder(int placeholderType) {
        // An unset or invalid placeholder leaves the current image, scale type and flag exactly as
        // they were.
        Drawable placeholderDrawable = getPlaceholder(placeholderType);
        if (placeholderDrawable != null) {
            // Stops any earlier placeholder animation before the new drawable is shown.
            clearAnimation();
            // Applied without saving so mScaleType keeps the real image's scale type for when the
            // image is shown.
            setScaleTypeWithoutSave(placeholderScaleType);
            // Set before the drawable is applied so onDraw paints the placeholder background and
            // setScaleType defers from now on.
            isPlaceholder = true;
            // Calls the superclass directly, bypassing any subclass override of setImageDrawable.
            super.setImageDrawable(placeholderDrawable); // 显示占位图

            // 占位图是AnimationDrawable时，开始播放
            Drawable d = getDrawable();
            // The drawable is read back from the view rather than using placeholderDrawable, then
            // frame animation is started if it has frames.
            if (d instanceof AnimationDrawable) {
                ((AnimationDrawable) d).start();
            }

            // 如果占位图有动画，执行动画
            if (placeholderAnima[placeholderType] != null) {
                // The view animation runs in addition to any frame animation started above.
                startAnimation(placeholderAnima[placeholderType]);
            }
        }

    }

    /**
     * 设置进度是否需要打印
     */
    public DPBaseImageView enableProgressPrint(boolean enable) {
        // Only stores the flag; whether anything is printed depends on the subclass handling
        // onDownloadProgress.
        isProgressPrint = enable;
        return this;

    }

    /**
     * 返回dataRequire的状态
     * 
     * @return DataRequireState
     */
    public DataRequireState getDataRequireState() {
        // Returns DataRequireState.NULL until a subclass assigns a different value.
        return dataRequireState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Background is drawn first so the placeholder image from super.onDraw sits on top of it.
        if (isPlaceholder) {
            if (placeholderBackgroundPaint == null) {
                // Created on first use; setPlaceholderBackgroundColor updates it afterwards.
                placeholderBackgroundPaint = new Paint();
                placeholderBackgroundPaint.setColor(placeholderBackgroundColor);
                placeholderBackgroundPaint.setAntiAlias(true);
            }
            drawPlaceholderBackground(canvas);
        }

        super.onDraw(canvas);
        // Drawn after the image so the overlay covers both real images and placeholders.
        drawOverlay(canvas);
    }

    /**
     * 绘制占位图背景
     */
    protected void drawPlaceholderBackground(Canvas canvas) {
        // Fills only the content area inside the padding, for example a 100x100 view with 10
        // padding gets a rectangle from 10,10 to 90,90.
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth()
                - getPaddingRight(), getHeight() - getPaddingBottom(),
                placeholderBackgroundPaint);
    }

    /**
     * 绘制悬浮图
     */
    protected void drawOverlay(Canvas canvas) {
        // With no overlay set, nothing is drawn and no overlay configuration is computed.
        if (overlayDrawable != null) {
            // The recorded count lets restoreToCount undo the clip, translate and concat below in
            // one step.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            // The rect is computed lazily on the first draw after an overlay setting or the content
            // size changes, not when the setting is made.
            if (overlayRect == null || needRefreshOverlayConfig
                    || overlayContentWidth != getWidth() - getPaddingLeft() - getPaddingRight()
                    || overlayContentHeight != getHeight() - getPaddingTop() - getPaddingBottom()) {
                // overlayRect is relative to the content area, so padding is added when clipping
                // and translating.
                overlayRect = refreshOverlayConfig();
            }
            // Clipping to the computed rectangle keeps the scaled drawable inside its slot; an
            // empty rectangle hides it entirely.
            canvas.clipRect(getPaddingLeft() + overlayRect.left,
                    getPaddingTop() + overlayRect.top, getPaddingLeft()
                            + overlayRect.right, getPaddingTop()
                            + overlayRect.bottom);
            // Moves the origin to the overlay's top-left so the drawable's bounds starting at 0,0
            // land inside the clip.
            canvas.translate(getPaddingLeft() + overlayRect.left,
                    getPaddingTop() + overlayRect.top);
            // A null matrix means the drawable's bounds are drawn as set in refreshOverlayConfig,
            // without scaling.
            if (overlayMatrix != null) {
                canvas.concat(overlayMatrix);
            }
            overlayDrawable.draw(canvas);
            // Restores the canvas so later drawing by other code is unaffected by the overlay
            // transforms.
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Always remembered so the real image's scale type can be reapplied after a placeholder.
        mScaleType = scaleType;
        if (!isPlaceholder) { // 显示占位图时只保存，不立即生效
            super.setScaleType(scaleType);
        }
    }

    /**
     * Used for placeholders so the remembered image scale type in mScaleType is not overwritten.
     */
    protected void setScaleTypeWithoutSave(ImageView.ScaleType scaleType) { // 设置ScaleType，不保存
        super.setScaleType(scaleType);
    }

    /**
     * 设置悬浮图
     * 
     * @param resId
     *            悬浮图资源id
     */
    public void setOverlay(int resId) {
        // Repeating the current id does nothing, and id 0 clears the overlay because
        // resId2Drawable returns null.
        if (resId != overlayResId) {
            overlayResId = resId;
            overlayDrawable = resId2Drawable(overlayResId);
            invalidateOverlay();
        }
    }

    /**
     * 设置悬浮图
     * 
     * @param drawable
     *            悬浮图
     */
    public void setOverlay(Drawable drawable) {
        // Compared by reference; a new drawable resets overlayResId to 0 so a later setOverlay
        // with the previous id reloads it.
        if (drawable != overlayDrawable) {
            overlayResId = 0;
            overlayDrawable = drawable;
            invalidateOverlay();
        }
    }

    /**
     * 设置悬浮图比例
     * 
     * @param percent
     *            范围(0,100]，超出范围时按100处理
     */
    public void setOverlayPercent(int percent) {
        // Out-of-range input becomes 100, for example 0 or 150 both give a full-size overlay.
        percent = (percent > 0 && percent <= 100) ? percent : 100;
        if (percent != overlayPercent) {
            overlayPercent = percent;
            invalidateOverlay();
        }
    }

    /**
     * 设置悬浮图摆放位置
     * 
     * @param gravity
     *            OVERLAY_GRAVITY_*
     */
    public void setOverlayGravity(int gravity) {
        // Values outside the OVERLAY_GRAVITY_* constants are stored as-is and produce an empty
        // rectangle in refreshOverlayConfig.
        if (gravity != overlayGravity) {
            overlayGravity = gravity;
            invalidateOverlay();
        }
    }

    /**
     * 标志需要刷新悬浮层各个参数，比如 范围与位置
     */
    private void invalidateOverlay() {
        // Only marks the config stale; the actual recalculation happens on the next drawOverlay.
        needRefreshOverlayConfig = true;
        // invalidate must be called on the UI thread, so calls from other threads go through
        // mInvalidateHandler instead.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            invalidate();
        } else {
            mInvalidateHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 根据drawable大小和画面大小刷新悬浮图参数
     * 
     * @return 悬浮图位置，相对内容区域
     */
    protected Rect refreshOverlayConfig() {
        // Intrinsic sizes may be -1 for drawables without a natural size, which selects the branch
        // that sizes the drawable to the content area.
        int dw = overlayDrawable.getIntrinsicWidth();
        int dh = overlayDrawable.getIntrinsicHeight();
        // Content area excludes padding; the cached copies let drawOverlay detect later size
        // changes.
        int cw = getWidth() - getPaddingLeft() - getPaddingRight();
        int ch = getHeight() - getPaddingTop() - getPaddingBottom();
        overlayContentWidth = cw;
        overlayContentHeight = ch;
        boolean fits = dw > 0 && dh > 0;

        float scaleWidth = 0;
        float scaleHeight = 0;

        if (fits) { // 默认居中缩放
            // Fits the drawable's aspect ratio inside the content, then applies the percent: a
            // 50x50 drawable in 200x100 content at 100 gives min(200,100)=100 by min(100,200)=100.
            scaleWidth = Math.min(cw, (float) dw * ch / dh) * overlayPercent
                    / 100;
            scaleHeight = Math.min(ch, (float) dh * cw / dw) * overlayPercent
                    / 100;
            // Bounds stay at intrinsic size; the matrix built below scales them to the target
            // size.
            overlayDrawable.setBounds(0, 0, dw, dh);
        } else {
            // Without an intrinsic size the drawable simply fills percent of each content
            // dimension, for example 50 percent of 200x100 gives 100x50.
            scaleWidth = cw * overlayPercent / 100.0F;
            scaleHeight = ch * overlayPercent / 100.0F;
            overlayDrawable.setBounds(0, 0, (int) scaleWidth, (int) scaleHeight);
        }
        // With negative intrinsic sizes on both axes this is true and no matrix is used, because
        // the bounds were already set to the target size.
        fits = (dw < 0 || cw == dw) && (dh < 0 || scaleHeight == dh);

        if (!fits) {
            // Reuses the preallocated rectangles so a refresh allocates nothing beyond the first
            // Matrix and the result Rect.
            mTempSrc.set(0, 0, dw, dh);
            mTempDst.set(0, 0, scaleWidth, scaleHeight);

            if (overlayMatrix == null) {
                overlayMatrix = new Matrix();
            }

            overlayMatrix.reset();
            // Maps the intrinsic bounds onto the target size, keeping aspect ratio and centering;
            // 50x50 onto 100x100 scales by 2.
            overlayMatrix.setRectToRect(mTempSrc, mTempDst,
                    Matrix.ScaleToFit.CENTER);
        } else {
            overlayMatrix = null;
        }

        Rect outRect = new Rect();
        switch (overlayGravity) {
        case OVERLAY_GRAVITY_CENTER:
            // Centers the scaled size in the content; for 100x100 in 200x100 this yields left 50,
            // top 0, right 150, bottom 100.
            outRect.left = (int) ((cw - scaleWidth) / 2);
            outRect.top = (int) ((ch - scaleHeight) / 2);
            outRect.right = (int) ((cw + scaleWidth) / 2);
            outRect.bottom = (int) ((ch + scaleHeight) / 2);
            break;
        case OVERLAY_GRAVITY_LEFTTOP:
            outRect.left = 0;
            outRect.top = 0;
            outRect.right = (int) scaleWidth;
            outRect.bottom = (int) scaleHeight;
            break;
        case OVERLAY_GRAVITY_LEFTBOTTOM:
            outRect.left = 0;
            // Anchors to the bottom edge; fractional sizes are truncated when cast to int.
            outRect.top = (int) (ch - scaleHeight);
            outRect.right = (int) scaleWidth;
            outRect.bottom = ch;
            break;
        case OVERLAY_GRAVITY_RIGHTTOP:
            outRect.left = (int) (cw - scaleWidth);
            outRect.top = 0;
            outRect.right = cw;
            outRect.bottom = (int) scaleHeight;
            break;
        case OVERLAY_GRAVITY_RIGHTBOTTOM:
            outRect.left = (int) (cw - scaleWidth);
            outRect.top = (int) (ch - scaleHeight);
            outRect.right = cw;
            outRect.bottom = ch;
            break;
        // An unknown gravity leaves the Rect at all zeros, so drawOverlay clips the overlay away.
        default:
            break;
        }
        // Cleared only after a full recalculation so drawOverlay reuses this result until a
        // setting or the content size changes.
        needRefreshOverlayConfig = false;

        return outRect;
    }
}
