package com.dianping.titans.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dianping.titans.ui.ITitleContentV2;
import com.sankuai.meituan.android.knb.KNBThreadManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sets an image, fetched from its url off the main thread, as a page's title. The listener hears
 * 0 on success, else an error code whose message getErrMsg gives.
 */
public final class ImageTitleHelper {
    private static final String[] MESSAGES = {"success", "invalid call", "image load failed", "no title bar"};

    private ImageTitleHelper() {
    }

    /** Told how setting the image title ended. */
    public interface ISetTitleListener {
        void onErr(ITitleContentV2 contentV2, String url, int err);
    }

    public static String getErrMsg(int err) {
        return err >= 0 && err < MESSAGES.length ? MESSAGES[err] : "unknown error";
    }

    public static void setImgTitle(final ITitleContentV2 contentV2, final String url, final ISetTitleListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onErr(contentV2, url, 1);
            return;
        }
        KNBThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap image = load(url);
                KNBThreadManager.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (contentV2.isDetachedFromWindow()) {
                            listener.onErr(contentV2, url, 3);
                        } else {
                            listener.onErr(contentV2, url, image != null && contentV2.setTitleImage(image) ? 0 : 2);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
