/*
 * Uploads a local file named by a local id to a presigned URL with an HTTP PUT and reports the
 * outcome to an UploadHost. startUpload validates the parameters, openUploadStream resolves the
 * local id to a content-URI or file stream, and putFile streams that as the request body. On a
 * non-2xx status, the nested UploadResponse takes the Message element from the XML error body.
 * Failures are reported as codes 520 (missing parameter), 521 (invalid local id) or 2021 (upload
 * failure).
 */
package com.sankuai.meituan.android.knb.upload;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.titans.utils.LocalIdUtils;
import com.sankuai.titans.result.util.ContentUriHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UploadHelper {
    /**
     * 上传请求的响应结果
     */
    static class UploadResponse {
        int statusCode;
        String statusMessage;
        String errorMessage;

        /**
         * Any 2xx status counts as success; for example, 204 passes and 304 fails.
         */
        boolean isSuccessful() {
            return statusCode >= 200 && statusCode < 300;
        }

        /**
         * 获取错误信息
         *
         * @throws Exception Xml解析异常
         */
        void readErrorMessage(InputStream in) throws Exception {
            /* e.g.
             *   <?xml version="1.0" encoding="UTF-8"?>
             *   <Error>
             *       <Code>SignatureDoesNotMatch</Code>
             *       <Message>The request signature we calculated does not match the signature you provided. Check your key and signing method.</Message>
             *   </Error>
             */

            if (in == null) {
                if (in != null) {
                    in.close();
                }
                return;
            }

            // Scans the XML error body for the first Message start tag at any depth and stores its
            // text; the finally block closes the stream on every path.
            try {
                XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
                xmlPullParser.setInput(in, "utf-8");

                // outerDepth is taken before parsing, so the loop runs until END_DOCUMENT or a
                // Message tag; for the sample above it stops at Message, at depth 2, after
                // skipping Error and Code.
                int outerDepth = xmlPullParser.getDepth();
                int eventType;

                while ( // continue
                        (eventType = xmlPullParser.next()) != XmlPullParser.END_TAG || xmlPullParser.getDepth() > outerDepth) { // out of xml nodes
                    if (eventType == XmlPullParser.END_DOCUMENT) {
                        return;
                    }

                    if (eventType == XmlPullParser.START_TAG && "Message".equals(xmlPullParser.getName())) {
                        // nextText reads the element's text and leaves the parser on its end tag;
                        // only the first Message is kept.
                        errorMessage = xmlPullParser.nextText();
                        return;
                    }
                }
            } finally {
                in.close();
            }
        }
    }


    /**
     * 打开上传用的文件流
     *
     * @param context 上下文
     * @return 文件流；null 表示文件不存在
     */
    static InputStream openUploadStream(Context context, String url, String bid) throws Exception {
        // Content-scheme URIs open through ContentUriHelper, scoped by business id; other ids map
        // to a file through LocalIdUtils, and a missing file yields null.
        Uri fileUri = LocalIdUtils.toUri(url);
        if(TextUtils.equals("content", fileUri.getScheme())){
            return ContentUriHelper.getInstance(context, bid).openInputStream(fileUri);
        }

        File file = LocalIdUtils.getFile(url, bid);
        if (file.exists()) {
            return new FileInputStream(file);
        }

        return null;
    }


    @NonNull
    static UploadResponse putFile(String fileUrl, InputStream in, String contentType) throws Exception {
        // A null stream from openUploadStream is reported as a missing file, which startUpload
        // turns into error code 2021.
        if (in == null) {
            throw new FileNotFoundException("file not found");
        }
        HttpURLConnection connection = null;
        try {
            URL localUrl = new URL(fileUrl);
            connection = (HttpURLConnection) localUrl.openConnection();
            // Connecting and reading each time out after 10 seconds.
            connection.setReadTimeout(10 * 1000);
            connection.setConnectTimeout(10 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            // The body is the raw file bytes, sent with the caller's content type.
            connection.setRequestMethod("PUT");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", contentType);

            // write requestBody
            OutputStream outputStream = connection.getOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Writes at most 4096 bytes per read, so a 10,000-byte file needs at least three reads
            // (4096 + 4096 + 1808).
            while ((read = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

            outputStream.close();
            outputStream.flush();

            // get response
            UploadResponse response = new UploadResponse();
            response.statusCode = connection.getResponseCode();
            // A non-2xx status keeps both the parsed XML Message and the HTTP reason phrase; if
            // the error stream is null, readErrorMessage returns and errorMessage stays null.
            if (!response.isSuccessful()) {
                response.readErrorMessage(connection.getErrorStream());
                response.statusMessage = connection.getResponseMessage();
            }
            return response;
        } finally {
            // The input stream and the connection are released whether the PUT succeeds or throws.
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 上传文件
     *
     * @param uploadParam 上传参数
     * @param uploadHost  接口结果对外通知的回调接口
     */
    static void startUpload(JSONObject uploadParam, UploadHost uploadHost) {
        // uploadHost must be non-null; a missing parameter object or an empty presignedUrl gives
        // code 520.
        if (uploadParam == null) {
            uploadHost.onError("require parameter", 520, "", 0);
            return;
        }

        String uploadUrl = UploadManager.getStringOrNull(uploadParam, "presignedUrl");
        if (TextUtils.isEmpty(uploadUrl)) {
            uploadHost.onError("require parameter", 520, "", 0);
            return;
        }

        // optString turns absent keys into empty strings rather than null.
        String fileUrl = uploadParam.optString("fileName");
        String type = uploadParam.optString("contentType");

        // 参数验证
        if (!LocalIdUtils.isValidLocalId(fileUrl)) {
            uploadHost.onError("parameter error", 521, "", 0);
            return;
        }

        try {
            UploadResponse response = putFile(uploadUrl, openUploadStream(uploadHost.getContext(), fileUrl, uploadHost.getBusinessId()), type);
            if (response == null) {
                return;
            }

            if (response.isSuccessful()) {
                uploadHost.onSuccess("", "", "", 0);
            } else {
                // The toast is "errorMessage/statusMessage" and status is the HTTP code; when no
                // Message element was found, the text starts with "null/".
                uploadHost.onError("uploader error", 2021, response.errorMessage + "/" + response.statusMessage, response.statusCode);
            }
        } catch (Exception e) {
            // Exceptions from opening the file, connecting or parsing, including the missing-file
            // case, become code 2021 with status 0.
            uploadHost.onError("uploader error", 2021, e.getLocalizedMessage(), 0);
        }
    }
}
