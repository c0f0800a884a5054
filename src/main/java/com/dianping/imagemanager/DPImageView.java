package com.dianping.imagemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dianping.imagemanager.utils.BitmapCallback;
import com.dianping.imagemanager.utils.BitmapProcessor;
import com.dianping.imagemanager.utils.ImageLifecycleCallback;
import com.dianping.imagemanager.utils.LoadState;
import com.dianping.imagemanager.utils.downloadphoto.DPImageDownloadService;
import com.dianping.imagemanager.utils.downloadphoto.DownloadListener;
import com.dianping.imagemanager.utils.downloadphoto.DownloadRequest;
import com.dianping.imagemanager.utils.downloadphoto.DownloadResult;
import com.dianping.imagemanager.utils.lifecycle.Lifecycle;
import com.dianping.widget.view.NovaImageView;

import java.io.InputStream;

/**
 * An ImageView that shows a picture from a URL (or a local file), loaded and cached by
 * DPImageDownloadService, with placeholders while it is empty, loading or failed, and optional
 * round corners, circle crop, border and fade-in. The setters return the view for chaining.
 */
public class DPImageView extends NovaImageView implements DownloadListener {

    public enum RequestOption {
        DECODE_WITH_ARGB8888
    }

    /**
     * The kind of picture a URL holds. Animated pictures show their first frame.
     */
    public enum ImageType {
        NORMAL, ANIMATED
    }

    public static final int PLACEHOLDER_EMPTY = 0;
    public static final int PLACEHOLDER_LOADING = 1;
    public static final int PLACEHOLDER_ERROR = 2;
    public static final int PLACEHOLDER_CLICK = 3;
    public static final int PLACEHOLDER_RELOAD = 4;

    protected boolean isPlaceholder;
    protected boolean isThumbShowing;
    protected Lifecycle lifecycle;
    protected String token = "dpimageview";
    protected int targetImageWidth;
    protected int targetImageHeight;

    private final Drawable[] placeholders = new Drawable[5];
    private final Animation[] placeholderAnimations = new Animation[5];
    private int placeholderBackgroundColor;
    private ScaleType placeholderScaleType = ScaleType.CENTER_INSIDE;
    private ScaleType imageScaleType;

    private String url;
    private DownloadRequest currentRequest;
    private LoadState dataRequireState = LoadState.NULL;
    private int requestedWidth;
    private int requestedHeight;
    private boolean decodeArgb;
    private boolean forceDownload;
    private boolean needReload;
    private boolean requireBeforeAttach;
    private boolean progressPrint;
    private int loadedBytes;
    private int totalBytes;
    private String module;
    private BitmapProcessor processor;
    private BitmapCallback bitmapCallback;
    private ImageLifecycleCallback loadingListener;

    private boolean isCircle;
    private float cornerRadius;
    private final boolean[] squareCorners = new boolean[4];
    private int borderColor;
    private float borderWidth;
    private boolean fadeIn;
    private int fadeInDuration = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public DPImageView(Context context) {
        this(context, null);
    }

    public DPImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (imageScaleType == null) {
            imageScaleType = super.getScaleType();
        }
    }

    // ---- loading

    public DPImageView setImage(String url) {
        if (url != null && url.equals(this.url) && dataRequireState != LoadState.FAILED && currentRequest != null) {
            return this;
        }
        discard();
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            dataRequireState = LoadState.NULL;
            loadPlaceHolder(PLACEHOLDER_EMPTY);
        } else if (requireBeforeAttach || isAttachedToWindow()) {
            startLoad();
        } else {
            dataRequireState = LoadState.NULL;
            loadPlaceHolder(PLACEHOLDER_LOADING);
        }
        return this;
    }

    public DPImageView setImage(String url, int resId) {
        setPlaceholders(resId, resId, resId);
        return setImage(url);
    }

    public DPImageView setImage(String url, ImageType type) {
        return setImage(url);
    }

    public DPImageView setImage(String url, ImageType type, int resId) {
        return setImage(url, resId);
    }

    /**
     * Shows the picture bundled as the asset {@code assetName} at once; fetches {@code assetUrl}
     * when there is no such asset.
     */
    public DPImageView setImageWithAssetCache(String assetUrl, String assetName, ImageType type) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(assetName)) {
            try (InputStream in = getContext().getAssets().open(assetName)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            return setImage(assetUrl, type);
        }
        discard();
        this.url = assetUrl;
        showBitmap(bitmap, true);
        return this;
    }

    public LoadState getDataRequireState() {
        return dataRequireState;
    }

    /**
     * The size the picture is decoded for: the one set with setImageSize, else the view's.
     */
    protected void parseTargetSize() {
        targetImageWidth = requestedWidth > 0 ? requestedWidth : Math.max(getWidth(), layoutSize(true));
        targetImageHeight = requestedHeight > 0 ? requestedHeight : Math.max(getHeight(), layoutSize(false));
    }

    private int layoutSize(boolean width) {
        if (getLayoutParams() == null) {
            return 0;
        }
        return Math.max(0, width ? getLayoutParams().width : getLayoutParams().height);
    }

    private void startLoad() {
        parseTargetSize();
        currentRequest = new DownloadRequest(url)
                .setMaxSize(targetImageWidth, targetImageHeight)
                .setDecodeArgb(decodeArgb)
                .setCacheEnabled(!forceDownload)
                .setCacheable(!forceDownload);
        dataRequireState = LoadState.PENDING;
        loadedBytes = 0;
        totalBytes = 0;
        DPImageDownloadService.getInstance().download(currentRequest, this);
    }

    private void discard() {
        if (currentRequest != null && dataRequireState == LoadState.PENDING) {
            DPImageDownloadService.getInstance().cancel(currentRequest, this);
        }
        currentRequest = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!TextUtils.isEmpty(url) && currentRequest == null && dataRequireState == LoadState.NULL) {
            startLoad();
        }
    }

    @Override
    public void onStart(DownloadRequest request) {
        if (request == currentRequest) {
            onDownloadStarted(request);
        }
    }

    @Override
    public void onProgress(DownloadRequest request, int count, int total) {
        if (request == currentRequest) {
            loadedBytes = count;
            totalBytes = total;
            if (loadingListener != null) {
                loadingListener.onSizeChanged(count, total);
            }
            if (progressPrint) {
                invalidate();
            }
        }
    }

    @Override
    public void onSuccess(DownloadRequest request, DownloadResult result) {
        if (request == currentRequest) {
            onDownloadSucceed(request, result);
        }
    }

    @Override
    public void onFailed(DownloadRequest request, DownloadResult result) {
        if (request == currentRequest) {
            onDownloadFailed(request, result);
        }
    }

    public void onDownloadStarted(DownloadRequest request) {
        dataRequireState = LoadState.PENDING;
        if (!isThumbShowing) {
            loadPlaceHolder(PLACEHOLDER_LOADING);
        }
        if (bitmapCallback != null) {
            bitmapCallback.onStart();
        }
        if (loadingListener != null) {
            loadingListener.onStart();
        }
    }

    public void onDownloadSucceed(DownloadRequest request, DownloadResult result) {
        Bitmap bitmap = result.getBitmap();
        if (bitmap == null && result.getData() != null) {
            bitmap = BitmapFactory.decodeByteArray(result.getData(), 0, result.getData().length);
        } else if (bitmap == null && result.getPath() != null) {
            bitmap = BitmapFactory.decodeFile(result.getPath());
        }
        if (bitmap == null) {
            onDownloadFailed(request, new DownloadResult(10001));
            return;
        }
        showBitmap(bitmap, false);
        if (loadingListener != null) {
            loadingListener.onEnd();
        }
    }

    protected void onDownloadFailed(DownloadRequest request, DownloadResult result) {
        dataRequireState = LoadState.FAILED;
        loadPlaceHolder(needReload ? PLACEHOLDER_RELOAD : PLACEHOLDER_ERROR);
        if (bitmapCallback != null) {
            bitmapCallback.onError();
        }
        if (loadingListener != null) {
            loadingListener.onEnd();
        }
    }

    /**
     * A smaller copy of the picture, shown until the picture itself arrives.
     */
    protected void onThumbDownloadSucceed(DownloadRequest request, DownloadResult result) {
        if (result.getBitmap() != null && dataRequireState != LoadState.SUCCEED) {
            setImageDrawableInternal(new BitmapDrawable(getResources(), result.getBitmap()), false, false);
            isThumbShowing = true;
        }
    }

    private void showBitmap(Bitmap bitmap, boolean fromLocal) {
        if (processor != null) {
            bitmap = processor.process(bitmap);
        }
        dataRequireState = LoadState.SUCCEED;
        isThumbShowing = false;
        setImageDrawableInternal(new BitmapDrawable(getResources(), bitmap), fromLocal, false);
        if (bitmapCallback != null) {
            bitmapCallback.onBitmapLoaded(bitmap);
        }
    }

    void updateAnimatedImageFrame(Bitmap bitmap) {
        setImageDrawableInternal(new BitmapDrawable(getResources(), bitmap), false, true);
    }

    protected void setImageDrawableInternal(Drawable drawable, boolean fromLocal, boolean isAnimated) {
        isPlaceholder = false;
        clearAnimation();
        super.setScaleType(imageScaleType);
        super.setImageDrawable(drawable);
        if (fadeIn && !fromLocal && !isAnimated) {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(fadeInDuration);
            startAnimation(animation);
        }
    }

    protected void loadPlaceHolder(int placeholderIndex) {
        isPlaceholder = true;
        clearAnimation();
        Drawable drawable = placeholders[placeholderIndex];
        if (drawable == null && placeholderIndex > PLACEHOLDER_ERROR) {
            drawable = placeholders[PLACEHOLDER_ERROR];
        }
        super.setScaleType(placeholderScaleType);
        super.setImageDrawable(drawable);
        if (placeholderAnimations[placeholderIndex] != null) {
            startAnimation(placeholderAnimations[placeholderIndex]);
        }
    }

    @Override
    public boolean performClick() {
        if (needReload && dataRequireState == LoadState.FAILED && !TextUtils.isEmpty(url)) {
            loadPlaceHolder(PLACEHOLDER_CLICK);
            startLoad();
            return true;
        }
        return super.performClick();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        imageScaleType = scaleType;
        if (!isPlaceholder) {
            super.setScaleType(scaleType);
        }
    }

    // ---- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (isPlaceholder && placeholderBackgroundColor != 0) {
            canvas.drawColor(placeholderBackgroundColor);
        }
        boolean clip = !isPlaceholder && (isCircle || cornerRadius > 0);
        if (clip) {
            canvas.save();
            canvas.clipPath(outline());
        }
        super.onDraw(canvas);
        if (clip) {
            canvas.restore();
        }
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            canvas.drawPath(outline(), paint);
        }
        if (progressPrint && dataRequireState == LoadState.PENDING && totalBytes > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF666666);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
            canvas.drawText(loadedBytes * 100L / totalBytes + "%", bounds.centerX(), bounds.bottom - paint.getTextSize(), paint);
        }
    }

    private Path outline() {
        clipPath.reset();
        if (isCircle) {
            clipPath.addCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, Path.Direction.CW);
        } else {
            float[] radii = new float[8];
            for (int i = 0; i < 4; i++) {
                radii[2 * i] = radii[2 * i + 1] = squareCorners[i] ? 0 : cornerRadius;
            }
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        }
        return clipPath;
    }

    private float toPixels(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    // ---- settings

    public DPImageView setIsCircle(boolean isCircle) {
        this.isCircle = isCircle;
        invalidate();
        return this;
    }

    public DPImageView setCornerRadius(float radius) {
        return setCornerRadius(radius, false, false, false, false);
    }

    /**
     * Rounds the corners by {@code radius} pixels, except those marked square.
     */
    public DPImageView setCornerRadius(float radius, boolean leftTopSquare, boolean rightTopSquare,
                                       boolean leftBottomSquare, boolean rightBottomSquare) {
        this.cornerRadius = radius;
        squareCorners[0] = leftTopSquare;
        squareCorners[1] = rightTopSquare;
        squareCorners[2] = rightBottomSquare;
        squareCorners[3] = leftBottomSquare;
        invalidate();
        return this;
    }

    /**
     * As setCornerRadius(float), the radius in the TypedValue unit {@code unit}.
     */
    public DPImageView setCornerRadius(int unit, float radius) {
        return setCornerRadius(toPixels(unit, radius));
    }

    public DPImageView setCornerRadius(int unit, float radius, boolean leftTopSquare, boolean rightTopSquare,
                                       boolean leftBottomSquare, boolean rightBottomSquare) {
        return setCornerRadius(toPixels(unit, radius), leftTopSquare, rightTopSquare, leftBottomSquare, rightBottomSquare);
    }

    public DPImageView setBorderStrokeColor(int strokeColor) {
        this.borderColor = strokeColor;
        invalidate();
        return this;
    }

    public DPImageView setBorderStrokeWidth(float strokeWidth) {
        this.borderWidth = strokeWidth;
        invalidate();
        return this;
    }

    public DPImageView setBorderStrokeWidth(int unit, float strokeWidth) {
        return setBorderStrokeWidth(toPixels(unit, strokeWidth));
    }

    public DPImageView setFadeInDisplayEnabled(boolean enableFadeInDisplay) {
        this.fadeIn = enableFadeInDisplay;
        return this;
    }

    public DPImageView setFadeInDuration(int duration) {
        this.fadeInDuration = duration;
        return this;
    }

    /**
     * Fetches again instead of using cached copies.
     */
    public DPImageView setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
        return this;
    }

    /**
     * After a failure, shows the reload placeholder; a tap then loads again.
     */
    public DPImageView setNeedReload(boolean needReload) {
        this.needReload = needReload;
        return this;
    }

    public DPImageView setRequireBeforeAttach(boolean requireBeforeAttach) {
        this.requireBeforeAttach = requireBeforeAttach;
        return this;
    }

    public DPImageView setRequestOption(RequestOption requestOption) {
        if (requestOption == RequestOption.DECODE_WITH_ARGB8888) {
            decodeArgb = true;
        }
        return this;
    }

    /**
     * Prints the percentage downloaded while loading.
     */
    public DPImageView enableProgressPrint(boolean enableProgressPrint) {
        this.progressPrint = enableProgressPrint;
        return this;
    }

    public DPImageView setImageModule(String module) {
        this.module = module;
        return this;
    }

    public DPImageView setImageProcessor(BitmapProcessor processor) {
        this.processor = processor;
        return this;
    }

    public DPImageView setImageSize(int targetWidth, int targetHeight) {
        this.requestedWidth = targetWidth;
        this.requestedHeight = targetHeight;
        return this;
    }

    /**
     * Sets the size and shows the given placeholder until a picture is set.
     */
    public DPImageView setImageSize(int targetWidth, int targetHeight, int placeholderIndex) {
        setImageSize(targetWidth, targetHeight);
        if (dataRequireState == LoadState.NULL) {
            loadPlaceHolder(placeholderIndex);
        }
        return this;
    }

    public DPImageView setOnLoadChangeListener(BitmapCallback bitmapCallback) {
        this.bitmapCallback = bitmapCallback;
        return this;
    }

    public DPImageView setOnLoadingListener(ImageLifecycleCallback loadingListener) {
        this.loadingListener = loadingListener;
        return this;
    }

    public DPImageView setPlaceholder(int placeholderIndex, int placeholderImgResId) {
        return setPlaceholder(placeholderIndex, placeholderImgResId == 0 ? null : getResources().getDrawable(placeholderImgResId));
    }

    public DPImageView setPlaceholder(int placeholderIndex, Drawable drawable) {
        placeholders[placeholderIndex] = drawable;
        if (isPlaceholder && getDrawable() == null && drawable != null) {
            loadPlaceHolder(placeholderIndex);
        }
        return this;
    }

    public DPImageView setPlaceholderAnimation(int placeholderIndex, int animationRes) {
        return setPlaceholderAnimation(placeholderIndex, AnimationUtils.loadAnimation(getContext(), animationRes));
    }

    public DPImageView setPlaceholderAnimation(int placeholderIndex, Animation loadingAnimation) {
        placeholderAnimations[placeholderIndex] = loadingAnimation;
        return this;
    }

    public DPImageView setPlaceholderBackgroundColor(int backgroundColor) {
        this.placeholderBackgroundColor = backgroundColor;
        invalidate();
        return this;
    }

    public DPImageView setPlaceholderScaleType(ScaleType placeholderScaleType) {
        this.placeholderScaleType = placeholderScaleType;
        if (isPlaceholder) {
            super.setScaleType(placeholderScaleType);
        }
        return this;
    }

    /**
     * The placeholders for no picture, loading and failure.
     */
    public DPImageView setPlaceholders(int emptyResId, int loadingResId, int errorResId) {
        setPlaceholder(PLACEHOLDER_EMPTY, emptyResId);
        setPlaceholder(PLACEHOLDER_LOADING, loadingResId);
        return setPlaceholder(PLACEHOLDER_ERROR, errorResId);
    }

    public DPImageView setPlaceholders(int emptyResId, int loadingResId, int errorResId, int clickResId, int reloadResId) {
        setPlaceholders(emptyResId, loadingResId, errorResId);
        setPlaceholder(PLACEHOLDER_CLICK, clickResId);
        return setPlaceholder(PLACEHOLDER_RELOAD, reloadResId);
    }

    public DPImageView setPlaceholders(Drawable empty, Drawable loading, Drawable error) {
        setPlaceholder(PLACEHOLDER_EMPTY, empty);
        setPlaceholder(PLACEHOLDER_LOADING, loading);
        return setPlaceholder(PLACEHOLDER_ERROR, error);
    }

    public DPImageView setPlaceholders(Drawable empty, Drawable loading, Drawable error, Drawable click, Drawable reload) {
        setPlaceholders(empty, loading, error);
        setPlaceholder(PLACEHOLDER_CLICK, click);
        return setPlaceholder(PLACEHOLDER_RELOAD, reload);
    }
}
