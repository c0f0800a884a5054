package com.meituan.android.mtnb.media;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractNativeCommand;

/**
 * downloadImage: the screen saves the page'\''s image and answers it.
 */
public class ImageDownloadCommand extends JsAbstractNativeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        ImageDownloadData data = null;
        try {
            data = new Gson().fromJson(message.getData(), ImageDownloadData.class);
        } catch (Exception ignored) {
        }
        result.setStatus(data != null ? 10 : 11);
        return data;
    }

    /** The page's arguments; the screen's listener reads them. */
    public static class ImageDownloadData {
    }

    public interface ImageDownloadListener {
        void onImageDownload(ImageDownloadData data, ImageDownloadNotifier notifier);
    }

    public interface ImageDownloadNotifier {
        void notify(ImageDownloadResponse response);
    }

    /** What the screen answers: the saved image. */
    public static class ImageDownloadResponse {
    }
}
