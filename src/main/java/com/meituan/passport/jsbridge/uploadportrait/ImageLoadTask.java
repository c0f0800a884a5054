package com.meituan.passport.jsbridge.uploadportrait;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.plugins.ConfigPlugins;
import com.meituan.passport.utils.PassportApis;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.MediaType;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.ByteArrayOutputStream;

/**
 * The image loader's target for the cropped portrait: the picture, loaded at width by height, goes
 * to the passport user service as the signed-in user's portrait. Failures reach the error
 * callback: -55 the picture could not be loaded, -56 nobody is signed in, -57 the upload failed.
 */
class ImageLoadTask implements ConfigPlugins.ImageLoader.Target {

    interface ErrorCallback {
        void onError(int code, String msg);
    }

    private final FragmentActivity activity;
    private final int width;
    private final int height;
    private final ErrorCallback errorCallback;

    ImageLoadTask(FragmentActivity activity, int width, int height, ErrorCallback errorCallback) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.errorCallback = errorCallback;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        String token = PassportApis.getUserToken();
        if (TextUtils.isEmpty(token)) {
            errorCallback.onError(-56, "请先登录");
            return;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PassportApis.getUserApi().uploadPortrait(token, RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray()))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            uploadFailed("HTTP " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        uploadFailed(String.valueOf(t.getMessage()));
                    }
                });
    }

    @Override
    public void onBitmapFailed() {
        ExceptionMonitor.getInstance().report("passport_portrait_upload", "头像加载失败", "");
        errorCallback.onError(-55, "头像加载失败");
    }

    private void uploadFailed(String detail) {
        ExceptionMonitor.getInstance().report("passport_portrait_upload", "头像上传失败", detail);
        errorCallback.onError(-57, "头像上传失败，请稍后重试");
    }
}
