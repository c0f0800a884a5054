/*
 * Loads images into an ImageView and saves remote images to the gallery, with every request built
 * by createRequest from a uri and optional headers. displayImage issues one request and, if the
 * result is larger than getMaxTextureSize allows, issues a second request bounded to that size.
 * saveImage runs on a background executor, waits on the first request's Future for a File and
 * copies it into the gallery, falling back to MediaSaver.startDownload on any failure.
 * getMaxTextureSize caches its result in a static field shared by all calls.
 */
package com.sankuai.titans.widget.media.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.sankuai.titans.widget.media.utils.MediaFiles;
import com.sankuai.titans.widget.media.utils.MediaSaver;
import com.squareup.picasso.f0;
import com.squareup.picasso.k0;
import com.squareup.picasso.model.c;
import com.squareup.picasso.model.d;
import com.squareup.picasso.t;
import com.squareup.picasso.v;
import com.squareup.picasso.x;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class PicassoImageLoader {

    public static final String TAG = "c";

    /**
     * Cached result of getMaxTextureSize; -1 means not yet computed, and after the first call it
     * holds at least 2048.
     */
    private static int maxTextureSize = -1;

    /**
     * Asynchronously gets an image and writes to gallery.
     *
     * @param callback          The callback you want the result to be passed through.
     * @param headers           The special headers for downloading
     */
    public static void saveImage(final t picasso, final String url, final HashMap<String, String> headers, final String bizId,
                                 final MediaSaver.SaveCallback callback) {
        MediaSaver.runInBackground(new Runnable() {
            public void run() {
                // Runs on the executor thread, so the blocking future.get below does not stall the
                // caller.
                Future<File> future = createRequest(picasso, Uri.parse(url), headers)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                try {
                    File file = future.get();
                    // A null or nonexistent file sends the save down the direct HTTP download path
                    // instead.
                    if (file != null && file.exists()) {
                        try (FileInputStream stream = new FileInputStream(file)) {
                            File outputFile = MediaFiles.createOutputFile(Environment.DIRECTORY_PICTURES);
                            Uri savedUri = MediaSaver.saveToGallery(callback.getContext(), outputFile, outputFile.getName(), "image/*", stream, bizId);
                            callback.onSaved(url, savedUri);
                        } catch (Exception e) {
                            // Any failure while copying the file, including a failed gallery
                            // insert, retries by downloading the url again with the same headers.
                            MediaSaver.startDownload(url, headers, bizId, callback);
                        }
                    } else {
                        MediaSaver.startDownload(url, headers, bizId, callback);
                    }
                } catch (Throwable e) {
                    // Failures of the request or of future.get, Errors included since Throwable is
                    // caught, also fall back to the direct download.
                    MediaSaver.startDownload(url, headers, bizId, callback);
                }
            }
        });
    }

    /**
     * @return 设备允许最大的贴图大小，保守值2048
     */
    public static int getMaxTextureSize() {
        // The EGL queries below run only on the first call.
        if (maxTextureSize == -1) {
            int max = 0;
            try {
                EGL10 egl = (EGL10) EGLContext.getEGL();
                EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                int verKey = 12332;
                egl.eglInitialize(display, new int[2]);
                int[] numConfigs = new int[1];
                // This first call, with a null array, only fills numConfigs with the count, which
                // sizes the array for the second call.
                egl.eglGetConfigs(display, null,
                        0, numConfigs);
                EGLConfig[] configs = new EGLConfig[numConfigs[0]];
                egl.eglGetConfigs(display, configs,
                        numConfigs[0], numConfigs);
                int[] value = new int[1];
                // Keeps the largest value of the verKey attribute across all configs.
                for (int ii = 0; ii < numConfigs[0]; ii++) {
                    egl.eglGetConfigAttrib(display, configs[ii], verKey, value);
                    if (max < value[0]) {
                        max = value[0];
                    }
                }
                egl.eglTerminate(display);
            } catch (Throwable throwable) {
                Log.e(TAG, "get max texture size error");
            }
            // Floors the result at 2048: if the query throws or every config reports less, say 0
            // or 1024, 2048 is used; a device reporting 4096 gets 4096.
            maxTextureSize = Math.max(max, 2048);
        }
        return maxTextureSize;
    }


    /**
     * Every path calls callback: onLoading when the request starts, onError on failure and
     * onSuccess once the image is in imageView.
     */
    public static void displayImage(final t picasso, final Uri uri, final ImageView imageView, final LoadCallback callback, final HashMap<String, String> headers) {
        x target = new x() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                callback.onError();
            }

            @Override
            public void onLoadStarted(Drawable placeholderDrawable) {
                super.onLoadStarted(placeholderDrawable);
                callback.onLoading();
            }

            @Override
            public void onResourceReady(v loadedDrawable, t.g from) {
                super.onResourceReady(loadedDrawable, from);
                // Example with a limit of 2048: a 3000x1000 drawable fails the width check and is
                // reloaded as a bitmap, while a 2000x1500 one is shown directly. When b() returns
                // true the size check is skipped.
                int maxTexture = getMaxTextureSize();
                if (loadedDrawable.b() || (maxTexture >= loadedDrawable.getIntrinsicWidth() && maxTexture >= loadedDrawable.getIntrinsicHeight())) {
                    imageView.setImageDrawable(loadedDrawable);
                    loadedDrawable.start();
                    callback.onSuccess();
                } else {
                    // Too large for a texture: load again as a bitmap bounded by the max texture size
                    k0 loadCallback = new k0() {
                        @Override
                        public void onBitmapFailed(Drawable drawable) {
                            callback.onError();
                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {}

                        @Override
                        public void onBitmapLoaded(Bitmap loadedBitmap, t.g from) {
                            imageView.setImageBitmap(loadedBitmap);
                            callback.onSuccess();
                        }
                    };
                    // Builds a second request from the same uri and headers. The placeholder
                    // callback onPrepareLoad does nothing, so only error and success are reported.
                    createRequest(picasso, uri, headers).l().into(loadCallback, maxTexture, maxTexture);
                }
            }
        };
        // Starts the first request; onResourceReady may issue a second one for the same uri.
        createRequest(picasso, uri, headers).into(target);
    }

    /**
     * Network urls, as judged by URLUtil.isNetworkUrl, are wrapped in a d together with any
     * headers; other uris, such as file or content uris, are loaded directly and the headers are
     * dropped.
     */
    private static f0 createRequest(@NonNull t picasso, @NonNull Uri uri, HashMap<String, String> heads) {
        String url = uri.toString();
        if (URLUtil.isNetworkUrl(url)) {
            d headerURL = null;
            if (heads != null && !heads.isEmpty()) {
                c.b builder = new c.b();
                for (Map.Entry<String, String> entry : heads.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
                headerURL = new d(uri.toString(), builder.build());
            }
            // Reached when heads is null or empty.
            if (headerURL == null) {
                headerURL = new d(url);
            }
            return picasso.load(headerURL);
        } else {
            return picasso.load(uri);
        }
    }

    /**
     * Marker type taken by withOption; it declares no members.
     */
    interface LoadOption {

    }

    public interface LoadCallback {
        void onSuccess();

        void onError();

        void onLoading();
    }

    public static class PicassoProvider {
        Context context;

        public PicassoProvider(Context context) {
            // Keeps the application context, so an Activity passed in is not retained by the
            // provider.
            this.context = context.getApplicationContext();
        }

        public t getPicasso() {
            // Calls t.with on every call; the provider keeps no instance of its own.
            return t.with(context);
        }

        /**
         * The option is ignored and the same provider is returned, so calls can be chained.
         */
        public PicassoProvider withOption(LoadOption option) {
            return this;
        }
    }

}
