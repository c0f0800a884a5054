/*
 * Saves an image from a URL for a caller, choosing between two savers: base64 data URLs go to
 * Base64ImageSaver, anything else to an ImageDownloadTask built with the referer. Each saver's
 * success and failure results are forwarded to the caller's DownloadCallback, with onFail mapped
 * to onError.
 */
package com.dianping.titans.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.titans.js.jshandler.image.Base64ImageSaver;
import com.dianping.titans.js.jshandler.image.ImageDownloadTask;
import com.sankuai.meituan.android.knb.bean.ErrorBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageDownloader {
    public static void downloadImage(final Context context, String url, String referer,
                                     final DownloadCallback callback) {
        // Bad input returns silently without calling the callback, so a null context, empty url or
        // null callback yields no result at all.
        if (context == null || TextUtils.isEmpty(url) || callback == null) {
            return;
        }
        // Only png, jpeg and webp data URLs with a nonempty payload match; for example
        // data:image/gif;base64,... falls through to the download path.
        Pattern b64Pattern = Pattern
                .compile("^data:(image/png|image/jpeg|image/webp);base64,.+$");
        Matcher matcher = b64Pattern.matcher(url);
        if (matcher.matches()) {
            Base64ImageSaver.save(context, url, referer, new Base64ImageSaver.Callback() {
                @Override
                public void onSuccess(String msg) {
                    callback.onSuccess(msg);
                }

                @Override
                public void onFail(ErrorBean error) {
                    callback.onError(error);
                }
            });

        } else {
            new ImageDownloadTask(context, referer).download(url, new ImageDownloadTask.Callback() {
                @Override
                public void onSuccess(String msg) {
                    callback.onSuccess(msg);
                }

                @Override
                public void onFail(ErrorBean error) {
                    callback.onError(error);
                }
            });
        }
    }


    public interface DownloadCallback {
        void onSuccess(String path);

        void onError(ErrorBean errorBean);
    }

}
