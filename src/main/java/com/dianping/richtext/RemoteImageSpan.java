/*
 * Draws an inline image inside text, either a drawable resource looked up by name (mode 0) or a
 * network bitmap (mode 1). For network images, loadState goes from 0 (loading) to 1 (bitmap ready)
 * or 2 (error). The constructor first checks the cache; on a miss it downloads only if a callback
 * is present, and otherwise waits until setCallback supplies one. Each time the download settles,
 * the callback is told so the host view can redraw. getSize reserves the image height above the
 * baseline, and draw shifts the drawable by the offset and alignment settings.
 */
package com.dianping.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;

import com.dianping.imagemanager.base.ImageConfigManager;
import com.dianping.imagemanager.config.CacheExpiration;
import com.dianping.imagemanager.utils.downloadphoto.DownloadListener;
import com.dianping.imagemanager.utils.downloadphoto.DownloadRequest;
import com.dianping.imagemanager.utils.downloadphoto.DownloadResponse;
import com.dianping.imagemanager.utils.downloadphoto.DownloadTask;
import com.dianping.imagemanager.utils.downloadphoto.PhotoDownloadManager;

public class RemoteImageSpan extends DynamicDrawableSpan {

	private Context context;
	private String resourceName;
	private String url;
	private int width;
	private int height;
	/**
	 * 0 = not yet loaded or loading, 1 = bitmap ready, 2 = failed or canceled; getDrawable chooses
	 * the loading, bitmap or error drawable from this value.
	 */
	private int loadState;
	private Bitmap bitmap;
	private Drawable loadingDrawable;
	private Drawable errorDrawable;
	private ImageUpdateCallback callback;
    private int mode = 0; //0表示使用resource，1表示使用网络图片
    //图片基线与文字基线对齐
    private final int ALIGN_BASELINE = 0;
    //图片中心线与文字中心线对齐
    private final int ALIGN_CENTER = 1;
    //图片底线与文字底线对齐
    private final int ALIGN_BOTTOM = 2;
    /**
     * Only ALIGN_CENTER and ALIGN_BOTTOM change the position in draw, and only when lineHeight is
     * non-zero; any other value behaves like baseline alignment.
     */
    private int alignType;
    private int lineHeight;
    private int verticalOffset;

    private final PhotoDownloadManager imageCache = PhotoDownloadManager.getInstance();

	public RemoteImageSpan(Context context, String resourceName, int width,
			int height, int lineHeight, int alignType) {
		this.context = context;
		this.mode = 0;
		this.resourceName = resourceName;
		this.width = width;
		this.height = height;
		this.lineHeight = lineHeight;
		this.alignType = alignType;
		// The offset depends on height, so it must be computed after height is assigned.
		this.updateVerticalOffset();
		this.loadingDrawable = this.context.getResources().getDrawable(
                RichTextDrawables.loadingDrawableId);
		this.errorDrawable = this.context.getResources().getDrawable(
                RichTextDrawables.errorDrawableId);
	}

	public RemoteImageSpan(Context context, final String url, int width,
			int height, int lineHeight, int alignType, ImageUpdateCallback callback) {
		this.context = context;
		this.mode = 1;
		this.url = url;
		this.width = width;
		this.height = height;
		this.lineHeight = lineHeight;
		this.alignType = alignType;
		this.callback = callback;
		this.updateVerticalOffset();
		this.loadingDrawable = this.context.getResources().getDrawable(
                RichTextDrawables.loadingDrawableId);
		this.errorDrawable = this.context.getResources().getDrawable(
                RichTextDrawables.errorDrawableId);
		ImageConfigManager.getInstance().init(context);
		// This request reads only the cache, so a hit shows the image at once and no network call
		// is made here.
		DownloadRequest.Builder builder = new DownloadRequest.Builder(url);
        builder.setCacheExpiration(CacheExpiration.HALF_MONTH.getValue());
        builder.setCacheType(0);
        builder.setCacheOnly(true);
        DownloadResponse cacheImage = imageCache.getCached(builder.build());
		// On a miss with no callback, loadState stays 0 and the loading drawable is shown until
		// setCallback starts the download.
		if (this.callback != null && (cacheImage == null || !(cacheImage.getResult() instanceof Bitmap))
                ){
            loadImage();
        } else if (cacheImage != null && cacheImage.getResult() instanceof Bitmap) {
            loadState = 1;
            bitmap = (Bitmap) cacheImage.getResult();
		}
	}

    /**
     * Every download outcome ends in loadState 1 or 2 followed by a callback, since the span
     * cannot redraw itself; the start and progress events are ignored.
     */
    private void loadImage() {
        DownloadRequest request = new DownloadRequest.Builder(this.url).build();
        imageCache.download(request, new DownloadListener() {
            @Override
            public void onDownloadStarted(DownloadTask paramDownloadTask) {

            }

            @Override
            public void onDownloadProgress(DownloadTask paramDownloadTask, int paramInt1, int paramInt2) {

            }

            @Override
            public void onDownloadCanceled(DownloadTask paramDownloadTask) {
                loadState = 2;
                notifyCallback(callback);
            }

            @Override
            public void onDownloadFinished(
                    DownloadTask paramDownloadTask,
                    DownloadResponse paramDownloadResponse
            ) {
                // A finished download that does not hold a Bitmap counts as an error.
                if (paramDownloadResponse != null && paramDownloadResponse.getResult() instanceof Bitmap
                        ) {
                    loadState = 1;
                    bitmap = (Bitmap) paramDownloadResponse.getResult();
                } else {
                    loadState = 2;
                }
                notifyCallback(callback);
            }

            @Override
            public void onDownloadFailed(DownloadTask paramDownloadTask, DownloadResponse paramDownloadResponse) {
                loadState = 2;
                notifyCallback(callback);
            }

        });
    }

    private void notifyCallback(ImageUpdateCallback callback) {
        if (callback != null) {
            callback.update();
        }
    }

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		// Puts the drawable's bottom on the baseline, then applies the height-based offset.
		int transY = y - drawable.getBounds().bottom;
		transY += this.verticalOffset;
        int lineHeight = this.lineHeight;
        // Example with transY 20, lineHeight 30 and height 20: center subtracts ceil(10 / 2) = 5,
        // giving 15, while bottom subtracts the full 10, giving 10.
        if (lineHeight != 0) {
            if (this.alignType == this.ALIGN_CENTER) {
                transY = (int)(transY - Math.ceil((lineHeight - this.height) / 2.0F));
            } else if (this.alignType == this.ALIGN_BOTTOM) {
                transY -= lineHeight - this.height;
            }
        }

        canvas.translate(x, (float)transY);
		drawable.draw(canvas);
		canvas.restore();
	}
	
	public void updateVerticalOffset(){
        // Scales TextMetrics.baseOffset by this image's height relative to TextMetrics.baseHeight,
        // so taller images get a proportionally larger shift.
        this.verticalOffset = (int)(this.height / TextMetrics.baseHeight * TextMetrics.baseOffset);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fmi) {
		// Setting ascent and top to -height makes the line reserve the image height above the
		// baseline and nothing below it.
		if (fmi != null) {
		   fmi.ascent = -this.height;  fmi.top = -this.height;
		   fmi.descent = 0;     fmi.bottom = 0;
		}
		return width;
	}
	
	public void setCallback(ImageUpdateCallback callback) {
	    this.callback = callback;
	    // a network image that has not been requested yet starts loading once a callback is set
	    if (mode == 1 && loadState == 0 && callback != null) {
	        loadImage();
	    }
    }

	@Override
	public Drawable getDrawable() {
		Drawable drawable = null;
		
		// A new BitmapDrawable is built on every call for a loaded network image.
		if (mode == 1) {
	        	if (loadState == 1) {
	                drawable = new BitmapDrawable(this.context.getResources(),
	                        this.bitmap);
	             } else if (loadState == 0) {    
	                 drawable = loadingDrawable;
	             } else {
	                 drawable = errorDrawable;
	             }
        } else {
			// When the name is not found, getIdentifier returns 0 and getDrawable throws, so the
			// catch falls back to the error drawable.
			try {
                drawable = this.context.getResources().getDrawable(
                        this.context
                                .getResources()
                                .getIdentifier(this.resourceName, "drawable",
                                        this.context.getPackageName()));
			} catch (Exception e) {
                drawable = this.errorDrawable;
				Log.e("sms", "Unable to find resource: " + this.resourceName);
			}
		}
		if (drawable != null)
			drawable.setBounds(0, 0, this.width, this.height);
		else
            drawable = this.errorDrawable;

		return drawable;
	}
}
