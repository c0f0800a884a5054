/*
 * Uploads a local image file as a multipart POST to one of two storage endpoints, with the bucket
 * name appended to the path. Each public uploadPhoto builds a fresh task and calls its upload(). A
 * V1 task signs with a signature and expiry time taken from the caller, from a per-bucket cache
 * shared by all tasks, or from a token parser. A V2 task sends a fixed token and client id. The
 * shared execUpload streams the body, parses the JSON reply into an UploadPhotoInfo and reports
 * success or failure to the listener and to monitoring.
 */
package com.dianping.imagemanager.utils.uploadphoto;

import android.text.TextUtils;

import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.archive.DPObject;
import com.dianping.codelog.NovaCodeLog;
import com.dianping.dataservice.StringInputStream;
import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.imagemanager.utils.ImageManagerEnvironment;
import com.dianping.imagemanager.utils.ImageManagerUtils;
import com.dianping.util.ChainedInputStream;
import com.dianping.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 图片上传（MT通道）
 */
class MTUploadPhotoService extends UploadPhotoService {

    static final String TAG = "MTUploadPhotoService";
    /**
     * Base for V1 tasks; uploadFile appends the bucket directly, so with the default bucket the
     * path ends in "extrastorage/shaitu".
     */
    static final String DEFAULT_SERVER_V1 = "https://pic.example/extrastorage/";
    /**
     * Base for V2 tasks, also joined with the bucket name without a separator.
     */
    static final String DEFAULT_SERVER_V2 = "https://pic.example/extrastorage/new/";
    /**
     * 默认创建的bucket
     */
    static final String DEFAULT_BUCKET = "shaitu";

    /**
     * Passed as validLifeTime for every token the default parser fetches, while expiredTime comes
     * from the server.
     */
    static final long DEFAULT_TOKEN_LIFE = 600000;
    /**
     * Shared across all V1 tasks and keyed by bucket name; V1 varifyToken reads it and stores only
     * tokens whose isValid() held when they were put.
     */
    static HashMap<String, UploadToken> tokenMap = new HashMap<String, UploadToken>();
    /**
     * Reported to the listener and to monitoring when the reply body cannot be read as the
     * expected JSON object.
     */
    static final int ERROR_CODE_INVALID_RESPONSE = -6001;

    private MTUploadPhotoService(){}
    /**
     * Holder idiom: the singleton is created by JVM class initialisation the first time
     * getInstance touches this class.
     */
    private static class MTUploadPhotoServiceInner{
        public static MTUploadPhotoService INSTANCE = new MTUploadPhotoService();
    }

    public static MTUploadPhotoService getInstance(){
        return MTUploadPhotoServiceInner.INSTANCE;
    }

    /**
     * 上传图片
     *
     * @param filePath 图片路径
     * @param userToken 用户名
     * @param photoListener 上传回调接口
     * @param bucketName bucket名字
     * @param appId 申请的appId
     * @param tokenString 申请的token
     * @param fileNameExt 指定的文件名，可以为空
     * @return
     */
    public UploadPhotoInfo uploadPhoto(String filePath, String userToken, UploadPhotoListener photoListener, String bucketName, String appId, String tokenString, String fileNameExt) {
        // V2 path: appId becomes the "client-id" header, and a null or empty fileNameExt leaves
        // the filename form field out of the body.
        return new MTUploadTaskV2Impl(filePath, userToken, photoListener, bucketName, appId, tokenString, fileNameExt).upload();
    }

    @Override
    @Deprecated
    public UploadPhotoInfo uploadPhoto(String filePath, String groupId, String userToken, UploadPhotoListener photoListener) {
        // groupId is dropped; the call goes to the default-bucket overload.
        return uploadPhoto(filePath, userToken, photoListener);
    }

    @Override
    public UploadPhotoInfo uploadPhoto(String filePath, String userToken, UploadPhotoListener photoListener) {
        // Default bucket with DEFAULT_BUCKET_TOKEN_PARSER, so the signature is looked up or
        // fetched when the token is checked.
        return new MTUploadTaskV1Impl(filePath, userToken, photoListener).upload();
    }

    public UploadPhotoInfo uploadPhoto(String filePath, String userToken, UploadPhotoListener photoListener, String bucket, String signature, long expiredTime, long validLifeTime) {
        // The caller's raw signature and times are wrapped in a token; no parser is attached, so
        // an invalid token can only be replaced from the bucket cache.
        return new MTUploadTaskV1Impl(filePath, userToken, photoListener, bucket, new UploadToken(signature, expiredTime, validLifeTime)).upload();
    }

    public UploadPhotoInfo uploadPhoto(String filePath, String userToken, UploadPhotoListener photoListener, String bucket, UploadToken uploadToken) {
        return new MTUploadTaskV1Impl(filePath, userToken, photoListener, bucket, uploadToken).upload();
    }

    public UploadPhotoInfo uploadPhoto(String filePath, String userToken, UploadPhotoListener photoListener, String bucket, UploadTokenParser uploadTokenParser) {
        return new MTUploadTaskV1Impl(filePath, userToken, photoListener, bucket, uploadTokenParser).upload();
    }

    /**
     * Fetches a signature with a synchronous, uncached mapi GET, so it blocks whatever thread
     * calls requireToken.
     */
    static UploadTokenParser DEFAULT_BUCKET_TOKEN_PARSER = new UploadTokenParser() {

        @Override
        public UploadToken requireToken() {
            MApiRequest request = BasicMApiRequest.mapiGet("http://mapi.example/photo/getmtphotosignature.bin", CacheType.DISABLED);
            MApiResponse mApiResponse = ImageManagerEnvironment.mapiService.execSync(request);
            // A null return makes V1 varifyToken log and return false.
            if (mApiResponse.error() != null) {
                if (mApiResponse.message() != null)
                    Log.e(TAG, " can't get sign " + mApiResponse.message());
                return null;
            }
            // The reply is read as a DPObject with a "Time" field holding the expiry and a
            // "Signature" field holding the signature.
            DPObject result = (DPObject) mApiResponse.result();
            long expiredTime = result.getLong("Time");
            String signature = result.getString("Signature");
            Log.d(TAG, "get a sign and expiredTime:" + expiredTime);
            return new UploadToken(signature, expiredTime, DEFAULT_TOKEN_LIFE);
        }
    };

    /**
     * Its auth headers are fixed in the constructor and are not refreshed.
     */
    private static class MTUploadTaskV2Impl extends MTUploadTask {

        private String clientId;
        private String token;

        public MTUploadTaskV2Impl(String filePath, String userToken, UploadPhotoListener photoListener, String bucketName, String clientId, String token, String customizeFilename) {
            super(filePath, userToken, photoListener, bucketName, customizeFilename);
            this.clientId = clientId;
            this.token = token;
            // Header names are "token" and "client-id"; each pair becomes a request header in
            // uploadFile.
            authParams.add(new BasicNameValuePair("token", token));
            authParams.add(new BasicNameValuePair("client-id", clientId));
        }

        @Override
        protected boolean isV1() {
            return false;
        }

        @Override
        protected boolean varifyToken() {
            // Only checks that both values are non-empty; validity against the server is not
            // checked here.
            return clientId != null && clientId.length() > 0 && token != null && token.length() > 0;
        }
    }

    private static class MTUploadTaskV1Impl extends MTUploadTask {

        private UploadToken uploadToken;
        private UploadTokenParser tokenParser;

        @Override
        protected boolean isV1() {
            return true;
        }

        public MTUploadTaskV1Impl(String filePath, String userToken, UploadPhotoListener photoListener) {
            super(filePath, userToken, photoListener, DEFAULT_BUCKET, null);
            this.tokenParser = DEFAULT_BUCKET_TOKEN_PARSER;
        }

        public MTUploadTaskV1Impl(String filePath, String userToken, UploadPhotoListener photoListener, String bucketName, UploadTokenParser tokenParser) {
            super(filePath, userToken, photoListener, bucketName, null);
            this.tokenParser = tokenParser;
        }

        /**
         * Caller-supplied token with no parser: if it is invalid and the bucket cache has no valid
         * token, varifyToken returns false.
         */
        public MTUploadTaskV1Impl(String filePath, String userToken, UploadPhotoListener photoListener, String bucketName, UploadToken token) {
            super(filePath, userToken, photoListener, bucketName, null);
            uploadToken = token;
        }

        @Override
        protected boolean varifyToken() {
            // Order of preference: the task's own valid token, then a valid cached token for the
            // bucket, then a fresh one from the parser. For example, a task holding an expired
            // token for bucket "a" while the cache has a valid one uses the cached token and never
            // calls the parser.
            UploadToken savedToken = tokenMap.get(bucket);
            if (null == uploadToken || !uploadToken.isValid()) {
                if (null != savedToken && savedToken.isValid()) {
                    uploadToken = savedToken;
                    // Clearing first keeps repeated checks from piling up duplicate Authorization
                    // and time headers.
                    authParams.clear();
                    authParams.add(new BasicNameValuePair("Authorization", uploadToken.signature));
                    // The expiry goes out as its decimal string in the "time" header.
                    authParams.add(new BasicNameValuePair("time", "" + uploadToken.expiredTime));
                    return true;
                }
                if (null == tokenParser) {
                    return false;
                } else {
                    // May block; the default parser makes a network call.
                    uploadToken = tokenParser.requireToken();
                    if (uploadToken == null) {
                        NovaCodeLog.e(MTUploadPhotoService.class, "UploadToken invalid, uploadToken == null");
                        return false;
                    }
                    if (uploadToken.isValid()) {
                        // Only a token that passes isValid() enters the shared cache, so later
                        // tasks for the same bucket can reuse it without another fetch.
                        tokenMap.put(bucket, uploadToken);
                        authParams.clear();
                        authParams.add(new BasicNameValuePair("Authorization", uploadToken.signature));
                        authParams.add(new BasicNameValuePair("time", "" + uploadToken.expiredTime));
                        return true;
                    } else {
                        NovaCodeLog.e(MTUploadPhotoService.class, "UploadToken invalid, token acquiredTime:" + uploadToken.acquiredTime + " lifeTime:" + uploadToken.validLifeTime + " currentTime:" + System.currentTimeMillis() + " expiredTime:" + uploadToken.expiredTime);
                        return false;
                    }
                }
            } else {
                // The task's own valid token replaces the cached entry only when isFreshierThan
                // says it is fresher than what is stored, which may be null.
                if (uploadToken.isFreshierThan(savedToken))
                    tokenMap.put(bucket, uploadToken);
                authParams.clear();
                authParams.add(new BasicNameValuePair("Authorization", uploadToken.signature));
                authParams.add(new BasicNameValuePair("time", "" + uploadToken.expiredTime));
                return true;
            }
        }
    }

    private abstract static class MTUploadTask extends UploadTask {
        /**
         * Every pair here is sent as a request header by uploadFile. The V2 constructor fills it,
         * and V1 varifyToken replaces its contents.
         */
        protected ArrayList<BasicNameValuePair> authParams = new ArrayList<BasicNameValuePair>();
        protected String bucket;
        /**
         * Set in execUpload and set again in uploadFile just before the body is written, so
         * reported durations run from the start of body streaming.
         */
        private long startTime;
        // 可传也可不传参数 可以为空 如果传了的话 服务器会customizeFilename作为最终存储的文件名
        private String customizeFilename;

        public MTUploadTask(String filePath, String userToken, UploadPhotoListener photoListener, String bucket , String customizeFilename) {
            super(filePath, userToken, photoListener);
            this.bucket = bucket;
            this.customizeFilename = customizeFilename;
        }
        public MTUploadTask(String filePath, String userToken, UploadPhotoListener photoListener){
            this(filePath, userToken, photoListener, DEFAULT_BUCKET, null);
        }

        abstract protected boolean isV1();

        @Override
        protected UploadPhotoInfo execUpload(String filePath) {
            // Returned on every path; a failed upload is recognised by an empty photoKey.
            UploadPhotoInfo uploadPhotoInfo = new UploadPhotoInfo(filePath);
            HttpURLConnection con = null;
            InputStream is = null;

            try {
                startTime = System.currentTimeMillis();
                File toUploadFile = new File(filePath);
                // Writes the whole body. getResponseCode then waits for the server's status line.
                con = uploadFile(toUploadFile, authParams);
                int errorCode = con.getResponseCode();
                if (errorCode == HttpURLConnection.HTTP_OK) {
                    is = con.getInputStream();
                    getPhotoInfoFromInputStream(is, uploadPhotoInfo);
                    // When the JSON carried "error", failure was already reported inside
                    // getPhotoInfoFromInputStream. A reply with neither "data" nor "error" leaves
                    // photoKey empty, and no callback fires.
                    if (!TextUtils.isEmpty(uploadPhotoInfo.photoKey)) {
                        Log.d(TAG, "Upload photo by MT channel successfully. photoKey:" + uploadPhotoInfo.photoKey + " photoUrl:" + uploadPhotoInfo.photoUrl);
                        if (listener != null) {
                            listener.onUploadSucceed(uploadPhotoInfo.photoKey);
                        }
                        // Size is the local file's length, cast to int for monitoring. Response
                        // bytes are always reported as 0.
                        long requestBytes = 0;
                        if (toUploadFile.exists() && toUploadFile.isFile()) {
                            requestBytes = toUploadFile.length();
                        }
                        ImageManagerUtils.monitorWithExtra("uploadphotobymt", errorCode,
                                (int) requestBytes, 0,
                                (int) (System.currentTimeMillis() - startTime), user);
                    }
                } else {
                    Log.e(TAG, "upload error, error code:" + errorCode);
                    if (listener != null) {
                        // The HTTP status itself, for example 403, is passed as the error code,
                        // with no message.
                        listener.onUploadFailed(errorCode, null);
                    }
                    ImageManagerUtils.monitorWithExtra("uploadphotobymt", errorCode,
                            0, 0,
                            (int) (System.currentTimeMillis() - startTime), user);
                }
            } catch (Exception e) {
                Log.e(TAG, "upload error, IOException occurs:" + e.toString());
                e.printStackTrace();
                if (listener != null) {
                    listener.onUploadFailed(-1, e.toString());
                }
            } finally {
                // Runs on every path, so the connection is released even after a callback has
                // thrown.
                if (con != null) {
                    con.disconnect();
                }
            }
            return uploadPhotoInfo;
        }

        private void getPhotoInfoFromInputStream(InputStream is, UploadPhotoInfo photoInfo) throws IOException {

            // Buffers the whole reply in memory. toString() decodes it with the platform default
            // charset.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int readLen = -1;
            while ((readLen = is.read(buffer)) != -1) {
                output.write(buffer, 0, readLen);
            }
            is.close();
            String resultString = output.toString();
            output.close();
            JSONObject json = null;
            try {
                // A reply that is valid JSON but not an object, such as an array, fails the cast
                // and lands in the catch below.
                json = (JSONObject) new JSONTokener(resultString).nextValue();
                if (json.has("data")) {
                    json = json.getJSONObject("data");
                    // Key and URL are both taken from "originalLink".
                    photoInfo.photoKey = json.getString("originalLink");
                    photoInfo.photoUrl = json.getString("originalLink");
                } else if (json.has("error")) {
                    json = json.getJSONObject("error");
                    String errorMsg = json.getString("message");
                    int errorCode = json.getInt("code");
                    Log.e(TAG, "Upload error. message:" + errorMsg);
                    if (listener != null) {
                        listener.onUploadFailed(errorCode, errorMsg);
                    }
                    ImageManagerUtils.monitorWithExtra("uploadphotobymt", errorCode,
                            0, 0, (int) (System.currentTimeMillis() - startTime), user);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error occurs in JSON-resolving.");
                if (listener != null) {
                    listener.onUploadFailed(ERROR_CODE_INVALID_RESPONSE, resultString);
                }
                ImageManagerUtils.monitorWithExtra("uploadphotobymt", ERROR_CODE_INVALID_RESPONSE,
                        0, 0, (int) (System.currentTimeMillis() - startTime), user);
            }
        }

        /**
         * 通过POST以multipart表单提交图片
         *
         * @param toUploadFile
         *            本地待上传文件
         * @param authProperty
         *            作为请求头发送的鉴权参数
         * @return 上传使用的连接，文件无法打开时为null
         */
        protected HttpURLConnection uploadFile(File toUploadFile, List<BasicNameValuePair> authProperty) {
            URL server = null;
            HttpURLConnection con = null;
            java.io.InputStream in = null;
            ChainedInputStream cin = null;
            StringBuilder part2 = null;
            try {
                in = new FileInputStream(toUploadFile);
                // isV1() picks the endpoint base, and the bucket name is appended to it.
                server = new URL(isV1() ? DEFAULT_SERVER_V1 + bucket : DEFAULT_SERVER_V2 + bucket);
                con = (HttpURLConnection) server.openConnection();
                con.setRequestMethod("POST");
                for (BasicNameValuePair params : authProperty) {
                    // Auth pairs become headers, so their names must be valid HTTP header names.
                    con.setRequestProperty(params.getName(), params.getValue());
                }
                // The boundary is the fixed prefix plus a random long from a generator seeded with
                // the current time. It must not occur inside the file bytes, or the form would be
                // misparsed.
                Random r = new Random(System.currentTimeMillis());
                final String prefix = "----------ANDRIOD_" + Long.toString(r.nextLong());
                con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + prefix);
                con.setUseCaches(false);
                con.setDoInput(true);
                con.setDoOutput(true);
                StringBuilder part1 = new StringBuilder();
                part1.append("--").append(prefix).append("\r\n");
                // The file part is always named default.jpg and typed image/jpeg, whatever the
                // actual file is.
                part1.append("Content-Disposition: form-data; name=\"file\"; filename=\"default.jpg\"").append("\r\n");
                part1.append("Content-Type: image/jpeg\r\n");
                part1.append("\r\n");
                StringInputStream StringInputStream1 = new StringInputStream(part1.toString());

                part2 = new StringBuilder();
                // Ends the file bytes before the next boundary line, as multipart framing
                // requires.
                part2.append("\r\n");
                // Optional "filename" field; when present the server uses its value as the stored
                // name.
                if(!TextUtils.isEmpty(customizeFilename)){
                    part2.append("--").append(prefix).append("\r\n");
                    part2.append("Content-Disposition: form-data; name=\"filename\"").append("\r\n");
                    part2.append("\r\n").append(customizeFilename).append("\r\n");
                }
                // Closing boundary, marked by the trailing "--".
                part2.append("--").append(prefix).append("--").append("\r\n");
                StringInputStream StringInputStream2 = new StringInputStream(part2.toString());

                // Streams header, file bytes and trailer in one pass, without loading the file
                // into memory.
                cin = new ChainedInputStream(StringInputStream1, in, StringInputStream2);

                OutputStream out = con.getOutputStream();
                // Copies in 16 KB chunks.
                byte[] buff = new byte[16384];
                int read;
                startTime = System.currentTimeMillis();
                while ((read = cin.read(buff, 0, buff.length)) != -1) {
                    out.write(buff, 0, read);
                }
                out.flush();
                out.close();
            } catch (IOException ex) {
                Log.e(TAG, "upload error, IOException occurs:" + ex.toString());
                ex.printStackTrace();
            } finally {
                // The file stream and the chain are both closed. A failure in either close is only
                // printed.
                try {
                    if (null != in) {
                        in.close();
                    }
                    if (null != cin) {
                        cin.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            return con;
        }

    }

}
