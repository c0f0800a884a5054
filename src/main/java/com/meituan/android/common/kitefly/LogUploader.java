/*
 * Compresses a JSON payload with gzip and posts it to the report server through a Retrofit
 * service, retrying with growing pauses after some failure codes. The constructor builds the
 * service with the given or a default call factory. It also adds an interceptor that, when
 * KiteFly.isMock is set, sends each request over plain HTTP to another host and carries the
 * original host and scheme in headers. triggerNetOpt returns an UploaderResult with the accepted
 * flag and the compressed size, or null when nothing usable came back. Its pauses block the
 * calling thread, up to 55.5 seconds in total when all three retry steps are used.
 */
package com.meituan.android.common.kitefly;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.kitefly.utils.Logw;
import com.meituan.uuid.GetUUID;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.zip.GZIPOutputStream;

/**
 * Log Uploader
 */
class LogUploader {

    private static final String BASEURL = "https://report.example/";

    private final LogUploadService retrofitService;

    LogUploader(final Context context, RawCall.Factory rawCallFactory) {


        // Without a supplied factory, requests go through UrlConnectionCallFactory.
        if (rawCallFactory == null) {
            rawCallFactory = UrlConnectionCallFactory.create();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASEURL)
                .callFactory(rawCallFactory)
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new Interceptor() {
                    @Override
                    public RawResponse intercept(Chain chain) throws IOException {
                        //用来处理https mock
                        Request request = null;
                        try {
                            request = chain.request();
                            // Only the raw path and query survive from the original URL; the
                            // scheme becomes http, the host changes, and the original host and
                            // scheme are sent in the MKOriginHost and MKScheme headers.
                            if (com.meituan.android.common.kitefly.KiteFly.isMock) {
                                String urlStr = request.url();
                                URI uri = new URI(urlStr);
                                HttpUrl.Builder builder = new HttpUrl.Builder()
                                        .scheme("http")
                                        .host("appmock.example")
                                        .encodedPath(uri.getRawPath())
                                        .query(uri.getRawQuery());
                                HttpUrl newHttpUrl = builder.build();
                                Request.Builder request_builder = request.newBuilder()
                                        .url(newHttpUrl.toString())
                                        .addHeader("MKOriginHost", uri.getHost())
                                        .addHeader("MKScheme", uri.getScheme())
                                        .addHeader("MKTunnelType", "http")
                                        .addHeader("MKAppID", "YOUR_MK_APP_ID");

                                // The mkunionid header is added only when a non-empty UUID is
                                // available.
                                String uuid = GetUUID.getInstance().getUUID(context);
                                if (!TextUtils.isEmpty(uuid)) {
                                    request_builder.addHeader("mkunionid", uuid);
                                }
                                request = request_builder.build();
                            }
                        } catch (Throwable e) {

                        }
                        // Any failure while rewriting leaves the request as chain.request()
                        // returned it, so the call goes ahead unchanged.
                        return chain.proceed(request);
                    }
                })
                .build();
        retrofitService = retrofit.create(LogUploadService.class);
    }

    UploaderResult triggerNetOpt(String content) {

        if (TextUtils.isEmpty(content)) {
            return null;
        }

        //gzip
        byte[] dataCompressed = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(baos);
            gzip.write(content.getBytes("UTF-8"));
            gzip.flush();
            // Closing the gzip stream writes its trailer, which has to happen before toByteArray
            // for the bytes to form complete gzip data.
            gzip.close();
            baos.close();
            dataCompressed = baos.toByteArray();
        } catch (Throwable e) {
            Logw.e("FLY_DEBUG", "LogUploader triggerNetOpt", e);
        } finally {
            try {
                baos.close();
                if (gzip != null) {
                    gzip.close();
                }
            } catch (IOException e) {
                Logw.e("FLY_DEBUG", "LogUploader triggerNetOpt", e);
            }

        }

        // Null here means compression threw.
        if (dataCompressed == null) {
            return null;
        }


        RequestBody body = RequestBodyBuilder.build(
                dataCompressed,
                "application/octet-stream");
        // The traffic figure reported back is the size of the compressed body, not of the text.
        long fileLength = body.contentLength();


        Call<ReportResponse> call = retrofitService
                .postLogData(body);
        if (call == null) {
            return null;
        }

        boolean result;
        int httpCode = -1;
        int statusCode = -1;
        // times starts at 3 and selects the pause that sleepForNext takes at each step.
        int times = obtainRetryTimes();
        while (true) {
            try {
                // Every pass executes a fresh clone of the call.
                call = call.clone();
                Response<ReportResponse> response = call.execute();
                // A null response, a 200 with no body, or any exception leaves the loop; the
                // method then ends in null after a pause.
                if (response == null) break;
                httpCode = response.code();

                //report debug begin
                Logw.d("FLY_DEBUG", "loguploader url:" + response.url());
                Logw.d("FLY_DEBUG", "loguploader httpCode:" + httpCode);
                Logw.d("FLY_DEBUG", "loguploader message:" + response.message());
                //report debug end

                if (httpCode == 200) {
                    if (response.body() == null) break;
                    ReportResponse reportResponse = response.body();
                    statusCode = reportResponse.status;

                    //report debug begin
                    Logw.d("FLY_DEBUG", "loguploader statusCode:" + statusCode);
                    //report debug end
                }
            } catch (Throwable e) {
                break;
            }

            // HTTP 200 counts as accepted even when the body status is not 200; in that case the
            // method first pauses once (500 ms on the first attempt) and then returns true.
            if (httpCode == 200) {
                result = true;
                if (statusCode != 200) {
                    sleepForNext(times);
                }
            } else if (httpCode < 500 && httpCode != 413) {
                // 其余非200响应重试，直到次数用完
                result = false;
                // Other codes below 500, except 413, are retried. Trace: attempt one pauses 500 ms
                // and sets times to 2, attempt two pauses 5000 ms and sets it to 1, attempt three
                // pauses 50000 ms and sets it to 0, and then false is returned.
                sleepForNext(times--);
                if (times > 0) {
                    continue;
                }
            } else {
                // 5xx或413不再重试
                result = false;
                // The pause uses the current step, so a 5xx or 413 on the first attempt waits 500
                // ms before false is returned.
                sleepForNext(times);
            }

            UploaderResult uploaderResult = new UploaderResult();
            uploaderResult.isResult = result;
            uploaderResult.traffic = fileLength;

            return uploaderResult;
        }

        // 请求异常、响应为空或响应体为空
        if (httpCode != 200 || statusCode != 200) {
            // Reached only through break. Example: an exception on the first attempt leaves
            // httpCode at -1, so the method waits 500 ms and returns null.
            sleepForNext(times);
        }
        return null;
    }

    private int obtainRetryTimes() {
        return retryTimes();
    }

    /**
     * Maps the step to a pause: 3 gives 500 ms, 2 gives 5000 ms, 1 gives 50000 ms, and any other
     * value gives the 60000 ms default. An interrupt ends the pause early and sets the thread's
     * interrupt flag again.
     */
    private void sleepForNext(int times) {
        try {
            //默认1分钟
            long duration = retryDuration();
            switch (times) {
                case 3:
                    duration = 500;
                    break;
                case 2:
                    duration = 5000;
                    break;
                case 1:
                    duration = 50000;
                    break;
            }

            Thread.sleep(duration);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    private int retryTimes() {
        return 3;
    }

    private long retryDuration() {
        return 60 * 1000L;
    }
}
