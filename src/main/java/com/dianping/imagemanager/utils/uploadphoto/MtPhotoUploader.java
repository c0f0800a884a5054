/*
 * Uploads one image file as a multipart POST and turns the server's JSON reply into a
 * PhotoUploadResult. MtPhotoUploader is a lazily created singleton whose upload method builds a
 * ClientIdUploadTask, which puts the token and client-id into the shared headers list and picks
 * the non-legacy endpoint path. BaseUploadTask.uploadFile calls openUploadConnection to stream the
 * body with progress callbacks, then reads the status and body and disconnects. It then maps each
 * outcome either to a success callback plus a stat report, or to reportError with a distinct
 * numeric code.
 */
package com.dianping.imagemanager.utils.uploadphoto;

import android.text.TextUtils;

import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.dataservice.StringInputStream;
import com.dianping.imagemanager.utils.ImageLogger;
import com.dianping.imagemanager.utils.StatReporter;
import com.dianping.util.ChainedInputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class MtPhotoUploader extends PhotoUploadHelper {

    static HashMap<String, Object> reportParams = new HashMap<String, Object>();
    static UploadMarker defaultListener = new UploadMarker() {
    };

    private MtPhotoUploader() {

    }

    /**
     * The holder class is only initialised on the first call, so the instance is created lazily,
     * and JVM class initialisation makes that creation happen once.
     */
    public static MtPhotoUploader getInstance() {
        return SingletonHolder.instance;
    }

    public PhotoUploadResult upload(String channel, String bizType, UploadCallback mListener,
            String pathName,
            String clientId, String token, String fileName) {
        // A fresh task per call keeps each upload's headers and credentials separate; the
        // singleton itself holds no per-upload state.
        return new ClientIdUploadTask(channel, bizType, mListener, pathName, clientId, token, fileName).upload();
    }

    private static class SingletonHolder {
        public static MtPhotoUploader instance = new MtPhotoUploader();
    }

    static class ClientIdUploadTask extends BaseUploadTask {

        private String clientId;
        private String token;

        public ClientIdUploadTask(String channel, String bizType, UploadCallback mListener, String pathName,
                String clientId,
                String token, String fileName) {
            super(channel, bizType, mListener, pathName, fileName);
            this.clientId = clientId;
            this.token = token;
            // These pairs are only sent later, when openUploadConnection copies every entry of
            // headers onto the connection as request properties.
            headers.add(new BasicNameValuePair("token", token));
            headers.add(new BasicNameValuePair("client-id", clientId));
        }

        @Override
        protected boolean hasValidSignature() {
            // True only when both credentials are non-null and non-empty; an empty string for
            // either counts as missing.
            return clientId != null && clientId.length() > 0 && token != null && token.length() > 0;
        }

        @Override
        protected boolean useLegacyEndpoint() {
            // Returning false makes openUploadConnection use the newer, non-legacy base path.
            return false;
        }
    }

    static abstract class BaseUploadTask extends PhotoUploadHelper.UploadTask {
        private String fileName;
        /**
         * Subclasses fill this in their constructors, before uploadFile runs, because
         * openUploadConnection reads it when the request is built.
         */
        protected ArrayList<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
        protected String pathName;
        protected String waterMarkText;
        protected int dgType;
        protected int dgMode;

        public BaseUploadTask(String channel, String bizType, UploadCallback mListener, String pathName,
                String fileName) {
            super(channel, bizType, mListener);
            this.pathName = pathName;
            this.fileName = fileName;
        }

        @Override
        protected void uploadFile(File tempFile, PhotoUploadResult result) {
            HttpURLConnection httpCon = null;
            try {
                // Any IOException while opening the connection or writing the body ends the upload
                // with -7000, and no response is read.
                httpCon = openUploadConnection(tempFile, headers, listener);
            } catch (IOException e) {
                reportError(result, -7000, "IOException occurs: " + e.getMessage());
                return;
            }

            int responseCode = 0;
            String responseMsg = null;
            try {
                // The status is read first so that, if reading the body then throws, the catch
                // below can tell an error status from a transport failure.
                responseCode = httpCon.getResponseCode();
                // read response
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                byte bs[] = new byte[1024];
                for (int read; (read = httpCon.getInputStream().read(bs)) != -1; ) {
                    bao.write(bs, 0, read);
                }
                httpCon.getInputStream().close();
                responseMsg = bao.toString();
                bao.close();
            } catch (IOException e) {
                // A 4xx or 5xx status has no readable body here; it is reported by the status check.
                if (responseCode < 400) {
                    reportError(result, -7001, "IOException occurs: " + e.getMessage());
                    return;
                }
            } finally {
                if (httpCon != null) {
                    // Disconnecting here, before the status check, releases the connection on
                    // every path, including the early returns.
                    httpCon.disconnect();
                }
            }

            if (responseCode != 200) {
                // Offsets the HTTP status into its own range: 404 becomes 10404, while a
                // non-positive status such as -1 becomes -10001 and 0 becomes -10000.
                int ret = responseCode > 0 ? responseCode + 10000 : responseCode - 10000;
                reportError(result, ret, "post finished with response code=" + responseCode);
                return;
            }

            try {
                // The body is expected to be a JSON object holding either a data or an error
                // member; an object with neither ends with -7002.
                JSONObject responseRoot = (JSONObject) new JSONTokener(responseMsg).nextValue();
                if (responseRoot.has("data")) {
                    JSONObject data;
                    data = responseRoot.getJSONObject("data");
                    // The same original link serves as both URL and key; getUrl returns the
                    // watermark link instead when one was read.
                    result.photoUrl = result.photoKey = data.optString("originalLink", null);
                    if (!TextUtils.isEmpty(waterMarkText)) {
                        // The watermarked link is only taken when a watermark was requested, so
                        // otherwise getUrl falls back to the original link.
                        result.waterMarkLink = data.optString("dgWaterMarkLink", null);
                    }
                    String url = result.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        ImageLogger.logInfoWithTag(MtPhotoUploader.class, "uploadPhotoDebug",
                                "Upload photo by MT channel successfully. photoKey:" + result.photoKey
                                        + ", photoUrl:" + result.photoUrl + ", dgWaterMarkLink:" + result.waterMarkLink);
                        if (listener != null) {
                            listener.onSuccess(url);
                        }
                        int size = 0;
                        if (tempFile.exists() && tempFile.isFile()) {
                            // The size comes from the temporary file, cast to int, and stays 0 if
                            // the file no longer exists.
                            size = (int) tempFile.length();
                        }
                        // Elapsed time runs from the superclass field endTime to now.
                        int timeUse = (int) (System.currentTimeMillis() - endTime);
                        StatReporter.reportDetailWithExtra("uploadphotobymt", responseCode, size, 0, timeUse, channel);
                    } else {
                        reportError(result, -7004,
                                "photo key is empty, responseMsg=" + responseMsg);
                    }
                } else if (responseRoot.has("error")) {
                    JSONObject error;
                    error = responseRoot.getJSONObject("error");
                    String message = error.optString("message", "unknown");
                    // Server error codes are shifted 20000 away from zero: 5 becomes 20005, -3
                    // becomes -20003, and a missing code defaults to -10000, giving -30000.
                    int code = error.optInt("code", -10000);
                    reportError(result, code > 0 ? code + 20000 : code - 20000,
                            "response errorCode=" + code + " message=" + message);
                } else {
                    reportError(result, -7002,
                            "invalid response, responseMsg=" + responseMsg);
                }
            } catch (JSONException e) {
                // A malformed body ends here with -7003, and the raw body is kept in the message.
                reportError(result, -7003,
                        "error occurs in JSON-resolving, responseMsg=" + responseMsg);
            }
        }

        @Override
        protected void logError(int code, String msg) {
            super.logError(code, msg);
            // Each logged error is also reported to the stats under the same key as successes,
            // with the error code in place of the HTTP status and a size of 0.
            int timeUse = (int) (System.currentTimeMillis() - endTime);
            StatReporter.reportDetailWithExtra("uploadphotobymt", code, 0, 0, timeUse, channel);
        }

        /**
         * Chooses between the legacy and the newer base path; ClientIdUploadTask always answers
         * false.
         */
        protected abstract boolean useLegacyEndpoint();

        /**
         * Writes the whole request body before returning, so the caller only has to read the
         * response; the caller owns the returned connection and must disconnect it.
         */
        protected HttpURLConnection openUploadConnection(File photo, List<BasicNameValuePair> pairs,
                UploadCallback mListener)
                throws IOException {
            FileInputStream imgStream = new FileInputStream(photo);
            // The finally below closes the file stream even when building or writing the request
            // throws.
            try {

            String uploadPath;
            if (useLegacyEndpoint()) {
                uploadPath = "https://pic.meituan.com/extrastorage/";
            } else {
                uploadPath = "https://pic.meituan.com/extrastorage/new/";
            }
            // pathName is appended to the base path exactly as given, with no encoding.
            String mPath = uploadPath + pathName;
            HttpURLConnection httpCon = (HttpURLConnection) new URL(mPath).openConnection();

            httpCon.setRequestMethod("POST");
            for (BasicNameValuePair pair : pairs) {
                httpCon.setRequestProperty(pair.getName(), pair.getValue());
            }
            // Watermark headers are sent only when waterMarkText is non-empty; with dgType 0 the
            // text goes out as a watermark id, and with any other dgType as literal text.
            if (!TextUtils.isEmpty(waterMarkText)) {
                httpCon.setRequestProperty("dgType", String.valueOf(dgType));
                httpCon.setRequestProperty("dgMode", String.valueOf(dgMode));
                if (dgType == 0) {
                    httpCon.setRequestProperty("dgWaterMarkId", waterMarkText);
                } else {
                    httpCon.setRequestProperty("dgWaterMarkText", waterMarkText);
                }
            }

            // Seeding with the current time gives each request a boundary that is unlikely to
            // appear in the image bytes.
            String boundary = "----------ANDRIOD_" + new Random(System.currentTimeMillis()).nextLong();

            httpCon.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            httpCon.setUseCaches(false);
            httpCon.setDoInput(true);
            httpCon.setDoOutput(true);

            // The file part is always named "file", with filename default.jpg and type image/jpeg,
            // whatever the real file is called.
            String prefix = "--" + boundary + "\r\n" +
                    "Content-Disposition: form-data; name=\"file\"; filename=\"default.jpg\"" + "\r\n" +
                    "Content-Type: image/jpeg\r\n\r\n";
            StringBuilder suffixBuilder = new StringBuilder();
            // The leading CRLF ends the image part; the optional filename field follows, then the
            // closing boundary with its trailing "--".
            suffixBuilder.append("\r\n");
            if (!TextUtils.isEmpty(fileName)) {
                suffixBuilder.append("--").append(boundary).append("\r\n");
                suffixBuilder.append("Content-Disposition: form-data; name=\"filename\"");
                suffixBuilder.append("\r\n");
                suffixBuilder.append("\r\n");
                suffixBuilder.append(fileName);
                suffixBuilder.append("\r\n");
            }
            suffixBuilder.append("--").append(boundary).append("--").append("\r\n");
            String suffix = suffixBuilder.toString();

            StringInputStream prefixStream = new StringInputStream(prefix);
            StringInputStream suffixStream = new StringInputStream(suffix);
            // The three streams are read in order as one body, so the image bytes sit between the
            // multipart header and trailer without being held in memory as a whole.
            ChainedInputStream inputStream = new ChainedInputStream(prefixStream, imgStream, suffixStream);
            OutputStream wr = httpCon.getOutputStream();

            byte[] buf = new byte[65536];
            int read, totalWrite = 0, lastWrite = 0;
            // The total used for progress comes from available(), taken once before any read.
            int totalSize = inputStream.available();
            startTime = System.currentTimeMillis();
            while ((read = inputStream.read(buf, 0, buf.length)) != -1) {
                wr.write(buf, 0, read);
                totalWrite += read;
                // Progress fires after at least 64 KB since the last report or when the total is
                // reached: with full 64 KB reads and a total of 150000, reports come at 65536,
                // 131072 and 150000.
                if (mListener != null && ((totalWrite - lastWrite) >= buf.length
                        || totalWrite == totalSize)) {
                    mListener.onProgress(totalSize, totalWrite);
                    lastWrite = totalWrite;
                }
            }
            wr.flush();
            wr.close();
            inputStream.close();
            } finally {
                imgStream.close();
            }

            return httpCon;
        }
    }

}
