package com.meituan.android.mtnb.media;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractNativeCommand;

/**
 * previewImage: the screen shows the page'\''s images.
 */
public class ImagePreviewCommand extends JsAbstractNativeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        ImagePreviewData data = null;
        try {
            data = new Gson().fromJson(message.getData(), ImagePreviewData.class);
        } catch (Exception ignored) {
        }
        result.setStatus(data != null ? 10 : 11);
        return data;
    }

    /** The page's arguments; the screen's listener reads them. */
    public static class ImagePreviewData {
    }

    public interface ImagePreviewListener {
        void onImagePreview(ImagePreviewData data);
    }
}
