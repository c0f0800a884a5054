/*
 * Uploads the images named by a list of local IDs one after another on a background thread, then
 * hands a single result to the notifier on the main thread. For each ID it checks the ID and its
 * file, reads the image bounds, works out the reported size from optional maxWidth/maxHeight
 * parameters, decodes with sampling, compresses to JPEG and posts it synchronously through the
 * service. A missing token, a bad ID, a missing file or an upload exception ends the whole batch
 * with status 1. Otherwise the result has status 0 and one info per ID that decoded or got a
 * response body.
 */
package com.sankuai.meituan.android.knb.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dianping.titans.utils.LocalIdUtils;
import com.meituan.android.mtnb.media.ImageUploadCommand;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.MultipartBody;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public final class UploadImageTask extends AsyncTask<ImageUploadCommand.ImageUploadData, Void,
        ImageUploadCommand.ImageUploadResponse> {
    /**
     * The service, token and notifier are fixed at construction and shared by every ID in the run.
     */
    private BridgeImageRetrofitService service;
    private String token;
    private ImageUploadCommand.ImageUploadNotifier notifier;

    public UploadImageTask(String token, BridgeImageRetrofitService service, ImageUploadCommand.ImageUploadNotifier callback) {
        this.token = token;
        this.notifier = callback;
        this.service = service;
    }

    @Override
    protected ImageUploadCommand.ImageUploadResponse doInBackground(ImageUploadCommand.ImageUploadData... params) {
        ImageUploadCommand.ImageUploadResponse response = new ImageUploadCommand.ImageUploadResponse();
        // An empty ID list passes this check and yields status 0 with no photo infos.
        if (params == null || params.length == 0 || params[0] == null || params[0].getLocalIds() == null) {
            response.setStatus(1);
            response.setMessage("Null input");
        } else {
            if (TextUtils.isEmpty(token)) {
                response.setStatus(1);
                response.setMessage("Invalid Token");
                return response;
            }

            // The photo info list is created lazily by whichever branch adds the first entry, so
            // it stays null if no ID adds one.
            ImageUploadCommand.ImageUploadInfoResponse infoResponse = new ImageUploadCommand.ImageUploadInfoResponse();
            for (String localId : params[0].getLocalIds()) {
                if (!LocalIdUtils.isValid(localId)) {
                    response.setStatus(1);
                    response.setMessage("Invalid localId: [" + localId + "]");
                    return response;
                }
                File file = LocalIdUtils.getFile(localId);
                if (!file.exists() || !file.isFile()) {
                    response.setStatus(1);
                    response.setMessage("LocalId file: [" + localId + "] doesn't exist on storage");
                    return response;
                }
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // A bounds-only decode returns a null bitmap but fills outWidth and outHeight with
                // the original size.
                opt.inJustDecodeBounds = true;
                Bitmap imageBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
                int originHeight = opt.outHeight;
                int originWidth = opt.outWidth;
                // Zero means no limit. A parse failure is swallowed, so a maxHeight read before a
                // bad maxWidth is kept.
                int height = 0, width = 0;
                Map<String, String> paramMap = LocalIdUtils.getParams(localId);
                try {
                    if (paramMap.containsKey("maxHeight")) {
                        height = Integer.valueOf(paramMap.get("maxHeight"));
                    }
                    if (paramMap.containsKey("maxWidth")) {
                        width = Integer.valueOf(paramMap.get("maxWidth"));
                    }
                } catch (Exception e) {

                }
                // The smaller ratio wins and an unset side counts as infinite. For 4000x3000 with
                // both limits 1000, min(0.25, 0.333) = 0.25 gives a reported 1000x750. A limit
                // above the original gives a factor over 1 and scales the reported size up.
                if (height > 0 || width > 0) {
                    double finalFactor = Math.min(width <= 0 ? Double.MAX_VALUE : ((double) width) / originWidth,
                            height <= 0 ? Double.MAX_VALUE : ((double) height) / originHeight);
                    originWidth = (int) (originWidth * finalFactor);
                    originHeight = (int) (originHeight * finalFactor);
                }
                opt.inJustDecodeBounds = false;
                try {
                    // The original bounds are read from opt, not from the scaled locals. Any
                    // Throwable, including running out of memory, leaves imageBitmap as the null
                    // from the bounds-only decode.
                    KNBImageUtil.calculateInSampleSize(width, height, opt.outWidth, opt.outHeight, opt, file);
                    imageBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
                } catch (Throwable t) {

                }
                // A failed decode does not stop the batch; the entry records marker text as its
                // pic key, plus the reported size.
                if (null == imageBitmap) {
                    if (infoResponse.getPhotoInfos() == null) {
                        infoResponse.setPhotoInfos(new ArrayList<ImageUploadCommand.ImageUploadInfo>());
                    }
                    ImageUploadCommand.ImageUploadInfo info = new ImageUploadCommand.ImageUploadInfo();
                    info.setLocalId(localId);
                    info.setPicKey("bitmap is null.");
                    info.setHeight(originHeight);
                    info.setWidth(originWidth);
                    infoResponse.getPhotoInfos().add(info);
                } else {
                    // A missing, unparsable, zero or negative quality becomes 100, and values
                    // above 100 are clamped: 80 stays 80, 150 becomes 100.
                    int quality = 0;
                    try {
                        if (paramMap.containsKey("quality")) {
                            quality = Integer.valueOf(paramMap.get("quality"));
                        }
                    } catch (Exception e) {

                    }

                    // The whole JPEG is held in memory and sent as form field "file" under the
                    // original file name.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, quality <= 0 ? 100 : Math.min(quality, 100), baos);
                    RequestBody requestBody = RequestBodyBuilder.build(baos.toByteArray(), "image/jpeg");
                    MultipartBody.Part image = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

                    try {
                        // The call runs synchronously, which is allowed here because
                        // doInBackground is off the main thread.
                        Call<ImageUploadServiceData> call = service.upload("shaitu", token, "shaitu", image);
                        Response<ImageUploadServiceData> res = call.execute();

                        ImageUploadServiceData data = res.body();

                        // With no body, this ID adds no entry and the loop moves on.
                        if (data != null) {
                            if (infoResponse.getPhotoInfos() == null) {
                                infoResponse.setPhotoInfos(new ArrayList<ImageUploadCommand.ImageUploadInfo>());
                            }
                            ImageUploadCommand.ImageUploadInfo info = new ImageUploadCommand.ImageUploadInfo();
                            info.setLocalId(localId);
                            info.setPicKey(data.originalLink);
                            info.setHeight(originHeight);
                            info.setWidth(originWidth);
                            infoResponse.getPhotoInfos().add(info);
                        }
                    } catch (Exception ex) {
                        // Any exception returns at once, dropping the infos already collected for
                        // earlier IDs.
                        response.setStatus(1);
                        response.setMessage("Error: [" + ex.getMessage() + "] When upload localId:" + localId);
                        return response;
                    }
                }
            }
            response.setStatus(0);
            response.setMessage("Ok");
            response.setData(infoResponse);
        }
        return response;
    }

    @Override
    protected void onPostExecute(ImageUploadCommand.ImageUploadResponse response) {
        // With no notifier the result is discarded.
        if (notifier != null) {
            notifier.notify(response);
        }
    }

}
