/*
 * Builds an optional mapi-lfp request header carrying a location fingerprint. A request qualifies
 * when fingerprinting is required and its URL path has a rule whose listed query parameters
 * include one that is missing or zero. The fingerprint from LocationUtils is then trimmed by
 * limitPayload, wrapped in a GzipStringEntity, passed through MapiPayloadCodec.wrapEncrypting,
 * read out and Base64-encoded. Failures along the way are printed and swallowed rather than
 * propagated.
 */
package com.dianping.dataservice.mapi.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.dianping.dataservice.mapi.GzipStringEntity;
import com.dianping.dataservice.mapi.impl.MapiPayloadCodec;
import com.dianping.nvnetwork.Request;
import com.meituan.android.common.locate.util.LocationUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FingerprintUtils {
    private static String buildFingerprint(int location_sg, int pay_pwd, int XY_num) {
        // Stays null if any step throws, and that null then becomes the header value.
        String result = null;
        try {
            String originLfp = LocationUtils.getLocationFingerprint(-1);
            String limitedLfp = limitPayload(originLfp, location_sg, pay_pwd, XY_num);
            GzipStringEntity entity = new GzipStringEntity(limitedLfp);
            InputStream stream = MapiPayloadCodec.wrapEncrypting(entity);
            byte[] bytes = readFully(stream);
            // NO_WRAP keeps the Base64 text on one line, as a header value needs.
            result = new String(Base64.encode(bytes, Base64.NO_WRAP));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 检查字符串是否在0值范围内，认为0值不代表真实定位，无法解析的值也视为0值
     *
     * @param value 需要检查的字符串
     * @return 是否需要过滤
     */
    private static boolean isZeroValue(String value) {
        if (TextUtils.isEmpty(value))
            return true;
        try {
            double doubleValue = Double.parseDouble(value);
            // Values within 1e-6 of zero count as zero, so "0", "-0.0" and "0.0000005" are all
            // filtered while "0.00001" is not.
            return Math.abs(doubleValue - 0.0) < 0.000001;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 读取全部数据并关闭输入流
     */
    private static byte[] readFully(InputStream stream) throws Exception {
        byte[] bytes;
        byte[] buf = new byte[4096];
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            while (true) {
                // Reads in 4096-byte chunks until end of stream; the finally block closes the
                // input even when a read throws.
                int n = stream.read(buf, 0, 4096);
                if (n == -1) {
                    break;
                }

                baos.write(buf, 0, n);
            }

            bytes = baos.toByteArray();
        } finally {
            stream.close();
        }
        return bytes;
    }

    private static boolean matchesFingerprintRule(String url, HashMap<String, String[]> rules) {
        boolean shouldAppend = false;

        try {
            Uri uri = Uri.parse(url);
            String uriPath = uri.getPath();

            // Rules are keyed by the URL path alone, so host and query play no part in the lookup;
            // a null rules map throws inside the try and yields false.
            if (rules.containsKey(uriPath)) {
                String[] params = rules.get(uriPath);
                if (params == null || params.length == 0) {
                    // 没有指定参数，追加指纹
                    shouldAppend = true;
                } else {
                    // One missing, empty, unparseable or zero parameter is enough; e.g. with
                    // params [a, b] and query a=1&b=0, b triggers the fingerprint.
                    for (String param : params) {
                        String value = uri.getQueryParameter(param);
                        if (isZeroValue(value)) {
                            shouldAppend = true;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return shouldAppend;
    }

    /**
     * 限制Payload
     * @param payload 定位指纹
     * @param intLocationSg 限制方式：0 限制长度，1 限制数组元素个数
     * @param intPayPwd 允许的最大长度
     * @param intxyNum 每个数组最多保留的元素个数
     * @return 操作之后的指纹，原始指纹，或"{}"
     */
    private static String limitPayload(String payload, int intLocationSg, int intPayPwd, int intxyNum){
        String goal;
        if(payload == null){
            return "{}";
        }

        switch (intLocationSg){
            case 0:
                // 限制长度
                if(payload.length() > intPayPwd){
                    goal = "{}";
                }else{
                    goal = payload;
                }
                break;
            case 1:
                // 限制XY
                try {
                    JSONObject jsonObject = new JSONObject(payload);
                    // Only top-level array values are trimmed; nested objects and any arrays
                    // inside them are left as they are.
                    for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                        String key = it.next();
                        Object value = jsonObject.get(key);
                        //判断当前字段是否为数组类型
                        if (value instanceof JSONArray) {
                            JSONArray array = (JSONArray) value;
                            if (array.length() > intxyNum) {
                                //新建一个数组取出前intxyNum个元素，再放回去
                                JSONArray replacement = new JSONArray();
                                // Keeps the first intxyNum entries, e.g. 5 items with intxyNum 3
                                // keep indexes 0 to 2; a negative intxyNum leaves an empty array.
                                for (int i = 0; i < intxyNum; i++) {
                                    Object item = array.get(i);
                                    if (item != null) {
                                        replacement.put(item);
                                    }
                                }

                                jsonObject.put(key, replacement);
                            }
                        }
                    }

                    goal = jsonObject.toString();
                }catch (Throwable e) {
                    e.printStackTrace();
                    // Unparseable JSON is sent untrimmed rather than emptied.
                    goal = payload;
                }
                break;
            case 2:
            // Mode 2 and any unknown mode pass the payload through unchanged.
            default:
                goal = payload;
                break;
        }

        return goal;
    }

    /**
     * 构建指纹头
     */
    public static List<com.dianping.apache.http.NameValuePair> buildFingerprintHeaders(Request request, boolean fingerprintRequired,
      HashMap<String, String[]> fingerprintRules, int location_sg, int pay_pwd, int XY_num) {
        // Returns null, not an empty list, when fingerprinting is off, no rule matches or matching
        // throws, so callers must check for null.
        if (fingerprintRequired) {
            try {
                if (matchesFingerprintRule(request.url(), fingerprintRules)) {
                    return Collections.<com.dianping.apache.http.NameValuePair>singletonList(new com.dianping.apache.http.message.BasicNameValuePair("mapi-lfp", buildFingerprint(location_sg, pay_pwd, XY_num)));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
