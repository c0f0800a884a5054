package com.meituan.android.mtnb.media;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractNativeCommand;

/**
 * uploadImage: the screen uploads the page'\''s images and answers it.
 */
public class ImageUploadCommand extends JsAbstractNativeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        ImageUploadData data = null;
        try {
            data = new Gson().fromJson(message.getData(), ImageUploadData.class);
        } catch (Exception ignored) {
        }
        result.setStatus(data != null ? 10 : 11);
        return data;
    }

    /** The page's arguments; the screen's listener reads them. */
    public static class ImageUploadData {
    }

    public interface ImageUploadListener {
        void onImageUpload(ImageUploadData data, ImageUploadNotifier notifier);
    }

    public interface ImageUploadNotifier {
        void notify(ImageUploadResponse response);
    }

    /** What the screen answers: the uploaded images. */
    public static class ImageUploadResponse {
    }
}
