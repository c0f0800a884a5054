/*
 * Draws an inline image inside text, sized to a fixed width and height. The first constructor
 * takes a drawable resource name that is looked up on each draw; the second takes a URL, checks
 * the image cache synchronously and, on a miss with a listener present, downloads asynchronously.
 * Download callbacks record a status and call the listener so the host can refresh the text, and
 * getDrawable shows the bitmap, a loading placeholder or an error placeholder according to that
 * status. getSize reserves the space and draw shifts the image vertically within the line.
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

import com.dianping.imagemanager.DPNetworkImageView;
import com.dianping.imagemanager.utils.ImageManagerInitHelper;
import com.dianping.imagemanager.utils.downloadphoto.BaseImageRequest;
import com.dianping.imagemanager.utils.downloadphoto.DPImageDownloader;
import com.dianping.imagemanager.utils.downloadphoto.DownloadContent;
import com.dianping.imagemanager.utils.downloadphoto.ImageDownloadListener;
import com.dianping.imagemanager.utils.downloadphoto.NetworkImageRequest;

public class DPImageSpan extends DynamicDrawableSpan {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_NETWORK = 1;
    public static final int TYPE_NULL = 2;

    public static final int ALIGN_BASELINE = 1;

    public static final String DEF_DRAWABLE_TYPE = "drawable";
    private int type = TYPE_IMAGE;
    private String imageName;
    private String url;
    private Bitmap imageBitmap;
    private int width;
    private int height;
    private int maxHeight;
    private int verticalAligment;
    private Context mContext;
    /**
     * statusCode starts at 0, STATUS_LOADING, so a network span that misses the cache shows the
     * loading placeholder until a callback changes it.
     */
    private final int STATUS_LOADING = 0,STATUS_SUCCESS=1,STATUS_ERROR=2;
    private int statusCode;
    private Drawable loadingDrawable;
    private Drawable errorDrawable;
    private final DPImageDownloader dpImageDownloader = DPImageDownloader.getInstance();
    private TextUpdateListener updateListener;

    public DPImageSpan(Context context, String source, int width, int height, int maxHeight, int
            verticalAlignment) {
        super();
        this.mContext = context;
        this.type = TYPE_IMAGE;
        this.imageName = source;
        this.width = width;
        this.height = height;
        this.maxHeight = maxHeight;
        this.verticalAligment = verticalAlignment;
    }

    public DPImageSpan(Context context, String source, int width, int height, int maxHeight, int
            verticalAlignment, TextUpdateListener updateListener) {
        super();
        this.mContext = context;
        this.type = TYPE_NETWORK;
        this.url = source;
        this.width = width;
        this.height = height;
        this.maxHeight = maxHeight;
        this.verticalAligment = verticalAlignment;
        this.updateListener = updateListener;
        // Placeholders are resolved up front so getDrawable has a drawable for the loading and
        // error states.
        this.loadingDrawable = mContext.getResources().getDrawable(R.drawable.placeholder_loading);
        this.errorDrawable = mContext.getResources().getDrawable(R.drawable.placeholder_error);

        ImageManagerInitHelper imageManager = new ImageManagerInitHelper(context);

        imageManager.initDownloadEnvironment();

        NetworkImageRequest.Builder cacheBuilder = new NetworkImageRequest.Builder(source);

        cacheBuilder.setCacheType(DPNetworkImageView.CacheType.HALF_MONTH.getValidtime());//设置缓存类型

        cacheBuilder.setContentType(0);

        // Cache-only makes this synchronous call read the cache without fetching; a null result or
        // a non-Bitmap payload is treated as a miss.
        cacheBuilder.setCacheOnly(true);

        BaseImageRequest checkCacheRequest = cacheBuilder.build();

        DownloadContent content = dpImageDownloader.loadImageSync(checkCacheRequest);

        // Without a listener there is no one to notify, so the span stays loading and
        // setUpdateListener starts the download later.
        if(updateListener != null && (content == null || !( content
                .getPayload() instanceof Bitmap))){
            downloadImage();
        }else if(content != null && content
                .getPayload() instanceof Bitmap){
            statusCode=STATUS_SUCCESS;
            imageBitmap = (Bitmap) content.getPayload();
        }
    }

    public void setUpdateListener(TextUpdateListener updateListener) {
        this.updateListener = updateListener;
        // Each call that finds the span still loading with a non-null listener issues another
        // loadImage request.
        if(type == TYPE_NETWORK && statusCode == STATUS_LOADING && updateListener != null){
            downloadImage();
        }
    }

    private void downloadImage(){
        NetworkImageRequest.Builder downbuilder = new NetworkImageRequest.Builder(url);

        BaseImageRequest videoRequest = downbuilder.build();

        // The anonymous listener reads the updateListener field when a callback fires, so a
        // listener set after the request started is the one notified.
        dpImageDownloader.loadImage(videoRequest, new ImageDownloadListener(){

            @Override
            public void onDownloadStarted(BaseImageRequest request) {
            }

            @Override
            public void onDownloadCanceled(BaseImageRequest request) {
                statusCode=STATUS_ERROR;
                update(updateListener);
            }

            @Override
            public void onDownloadProgress(BaseImageRequest request,
                    int progress, int total) {
            }

            @Override
            public void onDownloadFailed(BaseImageRequest request,
                    DownloadContent downloadContent) {
                statusCode=STATUS_ERROR;
                update(updateListener);
            }

            @Override
            public void onDownloadSucceed(BaseImageRequest request,
                    DownloadContent downloadContent) {
                if(downloadContent != null && downloadContent
                        .getPayload() instanceof Bitmap){
                    statusCode=STATUS_SUCCESS;
                    DPImageSpan.this.imageBitmap = (Bitmap) downloadContent.getPayload();
                }else{
                    // A success without a Bitmap payload is shown as an error.
                    statusCode=STATUS_ERROR;
                }
                update(updateListener);
            }});

    }

    private void update(TextUpdateListener updateListener) {
        if (updateListener != null) {
            updateListener.update();
        }
    }

    /**
     * 控制大小
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Moves the whole image height into ascent and zeroes bottom and descent; e.g. descent
            // 5, bottom 6 and height 40 give ascent and top of 5 + 6 - 40 = -29.
            fm.ascent = fm.descent + fm.bottom - height;
            fm.top = fm.ascent;
            fm.bottom = 0;
            fm.descent = 0;
        }
        // The returned width is the horizontal space the span takes in the line.
        return width;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = null;
        if (type == TYPE_NETWORK){
            if(statusCode == STATUS_SUCCESS){
                // A new BitmapDrawable is made on each call, while the loading and error
                // placeholders are shared objects whose bounds are reset on every call.
                drawable = new BitmapDrawable(mContext.getResources(), imageBitmap);
            }else if(statusCode == STATUS_LOADING){
                drawable = loadingDrawable;
            }else{
                drawable = errorDrawable;
            }
        }else {
            try {
                // getIdentifier returns 0 for an unknown name and getDrawable(0) throws, so the
                // catch falls back to the error placeholder and logs the name.
                drawable = mContext.getResources().getDrawable(mContext.getResources().getIdentifier(imageName,
                        DEF_DRAWABLE_TYPE, mContext.getPackageName()));
            } catch (Exception e) {
                drawable = mContext.getResources().getDrawable(R.drawable.placeholder_error);
                Log.e("sms", "Unable to find resource: " + imageName);
            }
        }
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /**
     * 控制位置
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint
            paint) {
        Drawable b = getDrawable();
        // save and restore keep the translation from affecting later drawing on the canvas.
        canvas.save();
        // Puts the image bottom at the paint's descent above the line bottom; e.g. bottom 100,
        // height 40 and descent 8 give transY 52.
        int transY = bottom - b.getBounds().bottom - paint.getFontMetricsInt().descent;
        if (maxHeight != 0) {
            // With maxHeight 60 and height 40, ALIGN_BASELINE lifts the image by 10 (integer
            // halving) to 42, and value 2 lifts it by the full 20 to 32; other values, or
            // maxHeight 0, add no shift.
            if (verticalAligment == ALIGN_BASELINE) {
                transY -= (maxHeight - height) / 2;
            } else if (verticalAligment == 2) {
                transY -= (maxHeight - height);
            }
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
