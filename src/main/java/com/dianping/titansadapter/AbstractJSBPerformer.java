package com.dianping.titansadapter;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.dianping.titans.js.JsBridgeResult;
import com.dianping.titansmodel.TTDownloadImage;
import com.dianping.titansmodel.TTFingerprint;
import com.dianping.titansmodel.TTResult;
import com.dianping.titansmodel.TTShare;
import com.dianping.titansmodel.apimodel.DownloadImageTitans;
import com.dianping.titansmodel.apimodel.GetFingerprintTitans;
import com.dianping.titansmodel.apimodel.PlayVoiceTitans;
import com.dianping.titansmodel.apimodel.PreviewImageTitans;

import org.json.JSONObject;

/**
 * Base of the app's JSB performer: the account, city, share, image, pay and bind calls are the
 * app's to answer; the others answer the page with a failure unless the app overrides them.
 */
public abstract class AbstractJSBPerformer implements IJSBPerformer {

    @Override
    public void getFingerprint(GetFingerprintTitans param, IJSHandlerDelegate<TTFingerprint> callback) {
        callback.failCallback(null);
    }

    @Override
    public void shareImage(JSONObject param, IJSHandlerDelegate<TTShare> callback) {
        callback.failCallback(null);
    }

    @Override
    public void previewImage(PreviewImageTitans param, IJSHandlerDelegate<TTResult> callback) {
        callback.failCallback(null);
    }

    @Override
    public void downloadImage(DownloadImageTitans param, IJSHandlerDelegate<TTDownloadImage> callback) {
        callback.failCallback(null);
    }

    @Override
    public void playVoice(PlayVoiceTitans param, IJSHandlerDelegate<TTResult> callback) {
        callback.failCallback(null);
    }

    @Override
    public void getLocation(JSONObject param, IJSHandlerDelegate<JsBridgeResult> callback) {
        callback.failCallback(null);
    }
}
