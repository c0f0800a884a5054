/*
 * Declares the basic media module for the JS bridge. onInit maps four JS command names to their
 * image command classes, and the three getters give the module name, business name and version
 * strings.
 */
package com.meituan.android.mtnb.media;

import com.meituan.android.mtnb.JsAbstractModule;

public class BasicMediaModule extends JsAbstractModule {

    public BasicMediaModule() throws Exception {
    }

    @Override
    protected void onInit() throws Exception {
        addCommand("chooseImage", ImageCommand.class);
        addCommand("previewImage", ImagePreviewCommand.class);
        addCommand("uploadImage", ImageUploadCommand.class);
        addCommand("downloadImage", ImageDownloadCommand.class);
    }

    @Override
    protected String getCurrentName() {
        return "media";
    }

    @Override
    protected String getBusinessName() {
        return "basic";
    }

    @Override
    protected String getVersion() {
        return "0.0.1";
    }
}
