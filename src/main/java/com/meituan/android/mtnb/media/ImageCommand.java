package com.meituan.android.mtnb.media;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractNativeCommand;

/**
 * chooseImage: the screen picks images and answers the page (ImageCommand.Listener).
 */
public class ImageCommand extends JsAbstractNativeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        ImageData data = null;
        try {
            data = new Gson().fromJson(message.getData(), ImageData.class);
        } catch (Exception ignored) {
        }
        result.setStatus(data != null ? 10 : 11);
        return data;
    }

    /** The page's arguments; the screen's listener reads them. */
    public static class ImageData {
    }

    public interface ViewListener {
        void onImage(ImageData data, Listener listener);
    }

    public interface Listener {
        void onImageResult(ImageResponse response);
    }

    /** What the screen answers: the chosen images. */
    public static class ImageResponse {
    }
}
