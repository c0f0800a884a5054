/*
 * Uploads a local picture as a multipart POST and reports the stored URL. The picture is first
 * loaded, scaled, rotated upright and JPEG-compressed through BitmapUtil. The request body is a
 * chain of streams: the file-part header, the JPEG bytes, a second part header, URL-encoded form
 * fields, and the closing boundary. It is sent through Parrot's MApi service, and MediaCallback
 * receives either "url;width*height" or a failure.
 */
package com.dianping.parrot.parrotlib.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.FullRequestHandle;
import com.dianping.dataservice.StringInputStream;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.dataservice.mapi.UrlEncodedBody;
import com.dianping.parrot.parrotlib.Parrot;
import com.dianping.parrot.parrotlib.callback.MediaCallback;
import com.dianping.util.ChainedInputStream;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class ImageUploader {
    /**
     * A width or height of 0 means the scaled bitmap's dimension is used instead. A null bitmap
     * fails synchronously in the caller's thread; otherwise the callback runs from the MApi
     * handle.
     */
    @SuppressWarnings("deprecation")
    public static void upload(String path, int width, int height, final MediaCallback callback) {
        //设置边界字符串
        Log.e("UploadUtil", "start upload image");
        // Rotation is read from EXIF first so that the decoded bitmap comes out upright.
        final Bitmap bitmap = BitmapUtil.loadScaledBitmap(path, BitmapUtil.readExifRotation(path));
        // Compression runs before the null check; compressToSize returns null for a null bitmap,
        // so this line doesn't throw in that case.
        ByteArrayInputStream isMedia = BitmapUtil.compressToSize(bitmap, 10240);
        if (bitmap == null) {
            callback.onFailure();
            return;
        }
        // Dimensions filled in here describe the scaled and rotated bitmap, not the original file.
        if (width == 0) {
            width = bitmap.getWidth();
        }
        if (height == 0) {
            height = bitmap.getHeight();
        }
        final int finalWidth = width;
        final int finalHeight = height;
        // The boundary is random for each call and must match the Content-Type header and every
        // delimiter built below.
        String BOUNDARY = "----------ANDRIOD_" + Long.toString(new Random(System.currentTimeMillis()).nextLong()); // 定义数据分隔线
        ArrayList headers = new ArrayList();
        headers.add(new com.dianping.apache.http.message.BasicNameValuePair("connection", "keep-alive"));
        headers.add(new com.dianping.apache.http.message.BasicNameValuePair("Charsert", "UTF-8"));
        headers.add(new com.dianping.apache.http.message.BasicNameValuePair("Content-Type", "multipart/form-data; boundary=" + BOUNDARY));
        //设置头信息，发送文件
        StringBuilder fileHeadbuilder = new StringBuilder();
        // The first part carries the JPEG under the field name UploadFile2.
        fileHeadbuilder.append("--")
                .append(BOUNDARY)
                .append("\r\n")
                .append("Content-Disposition: form-data; name=\"UploadFile2\"; filename=\"")
                .append("app_upload.jpg")
                .append("\"\r\nContent-Type: image/jpeg\r\n")
                .append("\r\n");
        StringInputStream isHeadFile = new StringInputStream(fileHeadbuilder.toString());
        StringBuilder fileTailBuilder = new StringBuilder();
        // Ends the JPEG part with CRLF, then opens the be_data part, whose binary content is the
        // URL-encoded form fields.
        fileTailBuilder.append("\r\n")
                .append("--")
                .append(BOUNDARY)
                .append("\r\nContent-Disposition: form-data; name=\"be_data\"; filename=\"be_data\"\r\n")
                .append("Content-Type: application/octet-stream\r\n")
                .append("Content-Transfer-Encoding: binary\r\n")
                .append("\r\n");
        StringInputStream isTailFile = new StringInputStream(fileTailBuilder.toString());
        StringBuilder end_data = new StringBuilder();
        // The closing boundary carries a trailing "--", which ends the multipart body.
        end_data.append("\r\n")
                .append("--")
                .append(BOUNDARY)
                .append("--\r\n");
        StringInputStream isTailData = new StringInputStream(end_data.toString());
        ArrayList formFields = new ArrayList();
        formFields.add(new com.dianping.apache.http.message.BasicNameValuePair("referId", "0"));
        formFields.add(new com.dianping.apache.http.message.BasicNameValuePair("title", "UserChatPicture"));
        formFields.add(new com.dianping.apache.http.message.BasicNameValuePair("isBindShop", "3"));
        formFields.add(new com.dianping.apache.http.message.BasicNameValuePair("isVerify", "2"));
        formFields.add(new com.dianping.apache.http.message.BasicNameValuePair("height", finalHeight + ""));
        formFields.add(new com.dianping.apache.http.message.BasicNameValuePair("width", finalWidth + ""));
        formFields.add(new com.dianping.apache.http.message.BasicNameValuePair("visitmode", "x"));
        UrlEncodedBody formBody = new UrlEncodedBody(formFields);
        // The stream order is the multipart framing itself, and reordering it would send a
        // malformed body.
        ChainedInputStream chainedInputStream = new ChainedInputStream(isHeadFile, isMedia, isTailFile, formBody, isTailData);
        // Caching is disabled, so each upload actually goes to the server.
        MApiSecureRequest mApiRequest = new MApiSecureRequest<>("https://api.merchant-platform.example/merchant/common/newuploadcommonpic.mp", "POST", chainedInputStream, CacheType.DISABLED, false, headers);
        // getSeconds gives only the seconds field, 0 to 59, and it is used for the elapsed-time
        // log.
        final int star = new Date().getSeconds();
        Log.e("UploadUtil", "exec upload image");
        Parrot.getInstance().getMApiService().exec(mApiRequest, new FullRequestHandle<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestStart(MApiRequest mApiRequest) {
            }

            @Override
            public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                callback.onFailure();
                int minute = new Date().getSeconds();
                // Handles a minute wrap: a start at 55 and a failure at 3 logs (60-55)+3 = 8.
                // Elapsed time of a minute or more is not captured.
                Log.e("UploadUtil", minute < star ? (60 - star) + minute + "" : minute - star + "");
            }

            @Override
            public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                // A null result or unparsable Message calls onFailure.
                DPObject shopinfo = (DPObject) mApiResponse.result();
                if (shopinfo != null) {
                    // The Message field holds JSON text, and its url entry becomes the result.
                    String msg = shopinfo.getString("Message");
                    String retMsg = "";
                    try {
                        JSONObject msgobj = new JSONObject(msg);
                        if (msgobj.has("url"))
                            retMsg = msgobj.optString("url");
                        // Without a url entry this still reports success with an empty prefix, for
                        // example ";720*960".
                        callback.onSuccess(retMsg + ";" + finalWidth + "*" + finalHeight);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure();
                    }

                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onRequestProgress(MApiRequest mApiRequest, int count, int total) {
                // Progress is only logged and is not forwarded to the callback.
                Log.e("UploadUtil", "count = " + count + " --- total" + total);
            }
        });
    }
}
