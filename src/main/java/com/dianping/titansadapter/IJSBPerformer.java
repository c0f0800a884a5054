package com.dianping.titansadapter;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.dianping.titans.js.JsBridgeResult;
import com.dianping.titansmodel.TTBind;
import com.dianping.titansmodel.TTChooseImage;
import com.dianping.titansmodel.TTCityInfo;
import com.dianping.titansmodel.TTDownloadImage;
import com.dianping.titansmodel.TTFingerprint;
import com.dianping.titansmodel.TTPay;
import com.dianping.titansmodel.TTResult;
import com.dianping.titansmodel.TTShare;
import com.dianping.titansmodel.TTUploadPhoto;
import com.dianping.titansmodel.TTUserInfo;
import com.dianping.titansmodel.apimodel.BindTitans;
import com.dianping.titansmodel.apimodel.ChooseImageTitans;
import com.dianping.titansmodel.apimodel.DownloadImageTitans;
import com.dianping.titansmodel.apimodel.GetFingerprintTitans;
import com.dianping.titansmodel.apimodel.PayTitans;
import com.dianping.titansmodel.apimodel.PlayVoiceTitans;
import com.dianping.titansmodel.apimodel.PreviewImageTitans;
import com.dianping.titansmodel.apimodel.ShareTitans;
import com.dianping.titansmodel.apimodel.UploadPhotoTitans;

import org.json.JSONObject;

/**
 * What the app does for the delegated bridge calls (titansadapter.js handlers).
 */
public interface IJSBPerformer {

    void getUserInfo(IJSHandlerDelegate<TTUserInfo> callback);

    void login(IJSHandlerDelegate<TTResult> callback);

    void logout(IJSHandlerDelegate<TTResult> callback);

    void getCityInfo(IJSHandlerDelegate<TTCityInfo> callback);

    void getFingerprint(GetFingerprintTitans param, IJSHandlerDelegate<TTFingerprint> callback);

    void share(ShareTitans param, IJSHandlerDelegate<TTShare> callback);

    void shareImage(JSONObject param, IJSHandlerDelegate<TTShare> callback);

    void chooseImage(ChooseImageTitans param, IJSHandlerDelegate<TTChooseImage> callback);

    void uploadPhoto(UploadPhotoTitans param, IJSHandlerDelegate<TTUploadPhoto> callback);

    void previewImage(PreviewImageTitans param, IJSHandlerDelegate<TTResult> callback);

    void downloadImage(DownloadImageTitans param, IJSHandlerDelegate<TTDownloadImage> callback);

    void playVoice(PlayVoiceTitans param, IJSHandlerDelegate<TTResult> callback);

    void pay(PayTitans param, IJSHandlerDelegate<TTPay> callback);

    void bind(BindTitans param, IJSHandlerDelegate<TTBind> callback);

    void getLocation(JSONObject param, IJSHandlerDelegate<JsBridgeResult> callback);
}
