/*
 * Bridge module "mapi" that lets script send GET and POST requests through an MApi service and
 * turns the replies into JSON for the callback. fetch/fetchV2 and post/postV2 build an
 * MApiSecureRequest in innerFetch or innerPost; the V2 variants also attach caller headers, an
 * optional Babel signing processor and an optional siua header. exec adds a "picasso: no-js"
 * header and runs the request on one static service shared by all instances. Replies are decoded
 * by resolveData with stringFor64, and every failure path becomes an onFail object with errMsg and
 * usually errCode.
 */
package com.dianping.picasso.commonbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.MApiCallback;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.ApiRequest2;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.dataservice.mapi.impl.MapiProtocol;
import com.dianping.jscore.model.JSONBuilder;
import com.dianping.nvnetwork.Request;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.bridge.EventCallback;
import com.dianping.picassocontroller.module.PicassoModule;
import com.dianping.util.Logger;
import com.meituan.android.common.mtguard.MTGuard;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@PCSBModule(
        name = "mapi",
        stringify = true
)
@Keep
public class MapiModule extends PicassoModule {
    /**
     * Static and shared by every instance; created lazily in exec unless setMapiService supplied
     * one first.
     */
    private static ApiRequest2 mapiService;

    /**
     * Returns a one-element header list whose "siua" value comes from MTGuard.userIdentification;
     * if that call throws or returns null, the header is still added with an empty value.
     */
    private static List<com.dianping.apache.http.NameValuePair> addSiua() {
        byte[] siua = null;
        try {
            siua = MTGuard.userIdentification();
        } catch (Throwable e) {
            Logger.error(e.toString());
        }
        List<com.dianping.apache.http.NameValuePair> headers = new ArrayList<>();
        // new String(siua) decodes the bytes with the platform default charset.
        headers.add(siua != null ? new com.dianping.apache.http.message.BasicNameValuePair("siua", new String(siua)) : new com.dianping.apache.http.message.BasicNameValuePair("siua", ""));
        return headers;
    }

    /**
     * Runs the request and turns each outcome into exactly one callback call; isV2 is used only
     * when resolveData picks the reply shape.
     */
    private void exec(Context context, MApiRequest request, final EventCallback callback, final boolean isV2) {
        // Only the first caller's context builds the default service; contexts passed on later
        // calls are not used for it.
        if (mapiService == null) {
            mapiService = new DefaultMApiService(context);
        }
        List<com.dianping.apache.http.NameValuePair> headers = new ArrayList<>();
        // This header is added on top of any headers the V2 path attached earlier.
        headers.add(new com.dianping.apache.http.message.BasicNameValuePair("picasso", "no-js"));
        request.addHeaders(headers);

        mapiService.exec(request, new MApiCallback<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                // Only a DPObject result is converted; a missing result or any other type falls
                // through to the message-based branches below.
                if (response != null && response.result() != null && response.result() instanceof DPObject) {
                    DPObject dpObject = (DPObject) response.result();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = resolveData(dpObject, isV2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure reports the exception message and returns, so
                        // onSuccessComplete is not reached.
                        callback.onFail(new JSONBuilder().put("errMsg", e.getMessage()).toJSONObject());
                        return;
                    }
                    if (jsonObject != null) {
                        callback.onSuccessComplete(jsonObject);
                    } else {
                        // A null from resolveData is reported as a failure with an empty object.
                        callback.onFail(new JSONObject());
                    }
                } else if (response == null || response.message() == null) {
                    callback.onFail(new JSONBuilder().put("errMsg", "MApiResponse has no result").toJSONObject());
                } else {
                    callback.onFail(new JSONBuilder().put("errMsg", response.message().content())
                            .put("errCode", response.message().statusCode()).toJSONObject());
                }
            }

            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {
                // When the server sent a message, info gathers its statusCode, title, content,
                // flag and data; a JSONException while filling it leaves info partly filled, and
                // onFail still fires.
                if (response != null && response.message() != null) {
                    JSONObject info = new JSONObject();
                    try {
                        info.put("statusCode", response.message().statusCode());
                        info.put("title", response.message().title());
                        info.put("content", response.message().content());
                        info.put("flag", response.message().flag());
                        info.put("data", response.message().data());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFail(new JSONBuilder().put("errMsg", response.message().content())
                            .put("errCode", response.message().statusCode()).put("info", info).toJSONObject());
                } else if (response != null && response.getRawBody() != null) {
                    DPObject data;
                    try {
                        data = (DPObject) MapiProtocol.getResult(MapiProtocol.decrypt(response.getRawBody()));
                        String jsonString = stringFor64(data.getString("data"), data.getStringArray("fuck64kdatalist"));
                        JSONObject jsonObject = TextUtils.isEmpty(jsonString) ? new JSONObject() : new JSONObject(jsonString);
                        callback.onFail(new JSONBuilder().put("errMsg", jsonObject.optString("content"))
                                .put("errCode", jsonObject.optInt("code")).put("info", jsonObject).toJSONObject());
                    } catch (Exception e) {
                        callback.onFail(new JSONBuilder().put("errMsg", e.getMessage()).toJSONObject());
                    }
                } else {
                    callback.onFail(new JSONBuilder().put("errMsg", "MApiResponse is null").toJSONObject());
                }
            }
        });
    }

    /**
     * Replaces the service for every MapiModule instance at once; setting it before the first
     * request means exec never builds the default one.
     */
    public static void setMapiService(ApiRequest2 mapiService) {
        MapiModule.mapiService = mapiService;
    }

    /**
     * Signs over the URL, method, User-Agent, Content-Encoding, Content-Type and body, then
     * returns a copy of the request whose URL is the string MTGuard returns; on any Throwable the
     * request is returned unchanged.
     */
    private static Request signRequestForBabel(Request request) {
        String osVersion = Build.VERSION.RELEASE;
        // This built-in User-Agent is kept only when request.headers() is null; otherwise it is
        // replaced by the header lookup below.
        String userAgent = "MApi 2.0 (com.dianping.v1 10.11.0 null null; Android " + osVersion + ")";
        String contentEncoding = null;
        String contentType = null;
        byte[] body = null;
        if (request.headers() != null) {
            userAgent = request.headers().get("User-Agent");
            contentEncoding = request.headers().get("Content-Encoding");
            contentType = request.headers().get("Content-Type");
        }
        InputStream contentStream = request.input();
        // The body is read through transferBody, which tries to reset the stream so the same bytes
        // can still be sent afterwards.
        body = transferBody(contentStream);
        // An empty encoding is normalised to "" and an empty type defaults to "text/html" before
        // signing.
        if (TextUtils.isEmpty(contentEncoding)) {
            contentEncoding = "";
        }
        if (TextUtils.isEmpty(contentType)) {
            contentType = "text/html";
        }
        try {
            String signature = MTGuard.requestSignatureForBabel(request.url(), request.method(),
                    userAgent, contentEncoding, contentType, body);
            return request.newBuilder().url(signature).build();
        } catch (Throwable e) {
            Logger.error(e.toString());
            return request;
        }
    }

    /**
     * Returns data when it is non-empty; otherwise joins the array pieces in order, e.g.
     * ["{\"a\":", "1}"] gives "{\"a\":1}". With neither present it returns "".
     */
    private static String stringFor64(String data, String[] datalist) {
        if (!TextUtils.isEmpty(data)) {
            return data;
        }
        if (datalist != null && datalist.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String string : datalist) {
                stringBuilder.append(string);
            }
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * Reads the whole stream into a byte array; where marking is supported the start is marked
     * before reading and reset is attempted afterwards, and any exception returns null.
     */
    private static byte[] transferBody(InputStream in) {
        if (in == null) {
            return new byte[10];
        }
        try {
            if (in.markSupported()) {
                in.mark(0);
            }
            int avaliable = in.available();
            // The output starts at available() bytes when that is positive, else 4096, and the
            // loop copies 4096-byte chunks until read returns -1.
            ByteArrayOutputStream out = new ByteArrayOutputStream(avaliable > 0 ? avaliable : 4096);
            byte[] buffer = new byte[4096];
            int n = 0;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            if (in.markSupported()) {
                in.reset();
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The non-V2 entry ignores headers, isSignature and isFabricate, and its reply is the parsed
     * JSON object itself.
     */
    @PCSBMethod(name = "fetch")
    @Keep
    public void fetch(JSONObject param, EventCallback callback) {
        innerFetch(param, callback, false);
    }

    /**
     * The V2 entry honours those options and wraps the reply as {"data": text}.
     */
    @PCSBMethod(name = "fetchV2")
    @Keep
    public void fetchV2(JSONObject param, EventCallback callback) {
        innerFetch(param, callback, true);
    }

    /**
     * Missing keys in param fall back to the opt defaults: "" for url, 0 for mapi_cacheType and
     * false for both flags.
     */
    protected void innerFetch(JSONObject param, EventCallback callback, boolean isV2) {
        String url = param.optString("url");
        int cacheType = param.optInt("mapi_cacheType");
        boolean isSignature = param.optBoolean("isSignature");
        boolean isFabricated = param.optBoolean("isFabricate");
        JSONObject urlParam = param.optJSONObject("params");
        // Each params entry is appended as a query parameter with its value as a string, e.g. url
        // "/a.bin" with params {"id":5} becomes "/a.bin?id=5".
        Uri.Builder uri = Uri.parse(url).buildUpon();
        if (urlParam != null) {
            Iterator iter = urlParam.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String var = urlParam.optString(key);
                uri.appendQueryParameter(key, var);
            }
        }

        // A mapi_cacheType of 0, including an absent key, disables caching; any other value
        // selects CacheType.NORMAL.
        MApiSecureRequest mApiSecureRequest = (MApiSecureRequest) MApiSecureRequest.createGet(url = uri.toString(),
                cacheType == 0 ? CacheType.DISABLED : CacheType.NORMAL);
        if (isV2) {
            JSONObject headers = param.optJSONObject("headers");
            if (headers != null) {
                ArrayList<com.dianping.apache.http.NameValuePair> headersValue = new ArrayList<>();
                for (Iterator iter = headers.keys(); iter.hasNext(); ) {
                    String key = (String) iter.next();
                    String var = headers.optString(key);
                    headersValue.add(new com.dianping.apache.http.message.BasicNameValuePair(key, var));
                }
                mApiSecureRequest.addHeaders(headersValue);
            }
            if (isSignature) {
                // The processor passes each Request it is given to signRequestForBabel.
                mApiSecureRequest.setProcessor(new MApiSecureRequest.RequestProcessor() {
                    @Override
                    public Request processRequest(Request request) {
                        return signRequestForBabel(request);
                    }
                });
            }
            // isFabricate adds the siua header after any caller headers.
            if (isFabricated) {
                mApiSecureRequest.addHeaders(addSiua());
            }
        }
        exec(host.getContext().getApplicationContext(), mApiSecureRequest, callback, isV2);

    }

    /**
     * Works like innerFetch, but with no cache type and with "body" sent as POST form pairs.
     */
    protected void innerPost(JSONObject param, EventCallback callback, boolean isV2) {
        String url = param.optString("url");
        boolean isSignature = param.optBoolean("isSignature");
        boolean isFabricated = param.optBoolean("isFabricate");
        JSONObject urlParam = param.optJSONObject("params");
        JSONObject bodeJSON = param.optJSONObject("body");
        Uri.Builder uri = Uri.parse(url).buildUpon();
        if (urlParam != null) {
            Iterator iter = urlParam.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String var = urlParam.optString(key);
                uri.appendQueryParameter(key, var);
            }
        }

        // The body object is flattened to alternating key and value strings, e.g. {"a":1,"b":"x"}
        // becomes ["a","1","b","x"]; nested values become their JSON text. A JSONException stops
        // the loop but keeps the pairs already added.
        List<String> bodyArray = new ArrayList<>();
        if (bodeJSON != null) {
            try {
                for (Iterator iter = bodeJSON.keys(); iter.hasNext(); ) {
                    String key = iter.next().toString();
                    String var = bodeJSON.get(key).toString();
                    bodyArray.add(key);
                    bodyArray.add(var);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        MApiSecureRequest mApiSecureRequest = (MApiSecureRequest) MApiSecureRequest.createPost(url = uri.toString(),
                bodyArray.toArray(new String[bodyArray.size()]));
        if (isV2) {
            JSONObject headers = param.optJSONObject("headers");
            if (headers != null) {
                ArrayList<com.dianping.apache.http.NameValuePair> headersValue = new ArrayList<>();
                for (Iterator iter = headers.keys(); iter.hasNext(); ) {
                    String key = (String) iter.next();
                    String var = headers.optString(key);
                    headersValue.add(new com.dianping.apache.http.message.BasicNameValuePair(key, var));
                }
                mApiSecureRequest.addHeaders(headersValue);
            }
            if (isSignature) {
                mApiSecureRequest.setProcessor(new MApiSecureRequest.RequestProcessor() {
                    @Override
                    public Request processRequest(Request request) {
                        return signRequestForBabel(request);
                    }
                });
            }
            if (isFabricated) {
                mApiSecureRequest.addHeaders(addSiua());
            }
        }
        exec(host.getContext().getApplicationContext(), mApiSecureRequest, callback, isV2);
    }

    @PCSBMethod(name = "post")
    @Keep
    public void post(JSONObject param, EventCallback callback) {
        innerPost(param, callback, false);
    }

    @PCSBMethod(name = "postV2")
    @Keep
    public void postV2(JSONObject param, EventCallback callback) {
        innerPost(param, callback, true);
    }

    /**
     * For V2 the joined text is stored under "data", or the "datalist" string when the joined text
     * is empty; otherwise the joined text is parsed as a JSON object, and empty text returns an
     * empty object. Malformed JSON throws JSONException, which exec turns into onFail.
     */
    protected JSONObject resolveData(DPObject dpObject, boolean isV2) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        String jsonString = stringFor64(dpObject.getString("data"), dpObject.getStringArray("fuck64kdatalist"));
        if (isV2) {
            jsonObject.put("data", TextUtils.isEmpty(jsonString) ? dpObject.getString("datalist") : jsonString);
        } else if (!TextUtils.isEmpty(jsonString)) {
            jsonObject = new JSONObject(jsonString);
        }
        return jsonObject;
    }

}
