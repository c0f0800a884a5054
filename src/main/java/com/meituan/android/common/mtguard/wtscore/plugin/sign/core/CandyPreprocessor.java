/*
 * Builds the mtgsig signature for a request described by a CandyOriginalMaterial. makeHeader forms
 * the string "METHOD path params". The params are the URL query pairs plus, for a form-encoded
 * body, the body pairs, each decoded, percent-encoded, sorted by key then value and joined with
 * '&'; a non-form body is instead appended as raw bytes. The bytes go to WTSign.makeHeader, and
 * the a7 and a8 fields are added to the JSON it returns. getRequestUri separately reparses the
 * original URI through android.net.Uri and returns it as a java.net.URI.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.core;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.common.dfingerprint.store.SyncStoreManager;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CandyPreprocessor {
    private static final String TAG = CandyPreprocessor.class.getSimpleName();
    /**
     * Characters that Uri.encode leaves literal but the signature needs escaped;
     * specialPercentEncode uses this map.
     */
    private static final Map<Character, String> sEncodingMap = new HashMap<>();
    private static final Map<String, String> percentEncodingMap;

    static {
        sEncodingMap.put('!', "%21");
        sEncodingMap.put('\'', "%27");
        sEncodingMap.put('(', "%28");
        sEncodingMap.put(')', "%29");
        sEncodingMap.put('*', "%2A");

        percentEncodingMap = new HashMap<>();
        percentEncodingMap.put("!", "%21");
        percentEncodingMap.put("#", "%23");
        percentEncodingMap.put("$", "%24");
        percentEncodingMap.put("&", "%26");
        percentEncodingMap.put("'", "%27");
        percentEncodingMap.put("(", "%28");
        percentEncodingMap.put(")", "%29");
        percentEncodingMap.put("*", "%2A");
        percentEncodingMap.put("+", "%2B");
        percentEncodingMap.put(",", "%2C");
        percentEncodingMap.put("/", "%2F");
        percentEncodingMap.put(":", "%3A");
        percentEncodingMap.put(";", "%3B");
        percentEncodingMap.put("=", "%3D");
        percentEncodingMap.put("?", "%3F");
        percentEncodingMap.put("@", "%40");
        percentEncodingMap.put("[", "%5B");
        percentEncodingMap.put("]", "%5D");
        percentEncodingMap.put("\n", "%0A");
        percentEncodingMap.put("\r", "%0D");
        percentEncodingMap.put("\r\n", "%0D%0A");
        percentEncodingMap.put(" ", "%20");
        percentEncodingMap.put("\"", "%22");
        percentEncodingMap.put("%", "%25");
        percentEncodingMap.put("-", "%2D");
        percentEncodingMap.put(".", "%2E");
        percentEncodingMap.put("<", "%3C");
        percentEncodingMap.put(">", "%3E");
        percentEncodingMap.put("\\", "%5C");
        percentEncodingMap.put("^", "%5E");
        percentEncodingMap.put("_", "%5F");
        percentEncodingMap.put("`", "%60");
        percentEncodingMap.put("{", "%7B");
        percentEncodingMap.put("|", "%7C");
        percentEncodingMap.put("}", "%7D");
        percentEncodingMap.put("~", "%7E");
    }

    private CandyOriginalMaterial candyOriginalMaterial;

    /**
     * The material may be null; getMtgSigHeaders then returns null and getRequestUri throws.
     */
    CandyPreprocessor(CandyOriginalMaterial candyOriginalMaterial) {
        this.candyOriginalMaterial = candyOriginalMaterial;
    }

    /**
     * Returns a one-entry map keyed mtgsig. The value can be null when makeHeader returns null, or
     * an error-code string when the bridge fails.
     */
    Map<String, String> getMtgSigHeaders() throws Exception {
        if (candyOriginalMaterial == null) {
            return null;
        }
        Uri.Builder builder = getBuilder();
        assert builder != null;
        String sign = makeHeader(builder);
        Map<String, String> retMap = new HashMap<>();
        retMap.put("mtgsig", sign);
        return retMap;
    }

    URI getRequestUri() throws Exception {
        return URI.create(getBuilder().toString());
    }

    private Uri.Builder getBuilder() throws Exception {
        if (candyOriginalMaterial == null) {
            throw new Exception(TAG + "CandyOriginalMaterial is null");
        }
        URI finalURI = candyOriginalMaterial.getOriginalUri();
        if (finalURI == null) {
            throw new Exception(TAG + "finalURI is null");
        }
        // toASCIIString escapes non-ASCII characters first, so the Android parser sees only ASCII.
        return Uri.parse(finalURI.toASCIIString()).buildUpon();
    }

    private String makeHeader(Uri.Builder builder) throws Exception {

        if (builder == null) {
            throw new Exception(TAG + "getParametersSignature builder is null");
        }
        // Only the URI's path goes into the base string; the scheme, host and port are not part of
        // the signed text.
        String normalizedURI = baseString();
        if (TextUtils.isEmpty(normalizedURI)) {
            throw new Exception(TAG + "getParametersSignature normalizedURI is null");
        }

        List<Map.Entry<String, String>> signatureParameters = new ArrayList<>();
        // URL query pairs are decoded with Uri.decode, which keeps '+' as a literal plus.
        appendList(signatureParameters, builder, false);

        if (formURLEncoded()) {
            // A form body is turned into a query string by prefixing "/?", then decoded with
            // URLDecoder, which turns '+' into a space. For example, body "q=a+b" contributes (q,
            // "a b"), while the same text in the URL contributes (q, "a+b"). new String uses the
            // default charset.
            appendList(signatureParameters, Uri.parse("/?" + new String(candyOriginalMaterial.getPostContent())).buildUpon(), true);
        }
        List<Map.Entry<String, String>> percentEncodedParameters = getPercentList(signatureParameters);

        dictionarySort(percentEncodedParameters);

        String normalizedParameters = getNormalizedParameters(percentEncodedParameters);
        // Example: a POST to /api?b=2&a=1 with form body c=x gives "POST /api a=1&b=2&c=x".
        String val = candyOriginalMaterial.getHttpMethod() + " " + normalizedURI + " " + normalizedParameters;
        byte[] buffer;
        // A form body is already represented by its parameters, so only the text is signed. Any
        // other body is appended byte for byte after the text.
        if (formURLEncoded()) {
            buffer = val.getBytes();
        } else {
            if (candyOriginalMaterial.getPostContent() == null) {
                buffer = val.getBytes();
            } else {
                byte[] symbolBuffer = val.getBytes();
                buffer = new byte[symbolBuffer.length + candyOriginalMaterial.getPostContent().length];
                System.arraycopy(symbolBuffer, 0, buffer, 0, symbolBuffer.length);
                System.arraycopy(candyOriginalMaterial.getPostContent(), 0, buffer, symbolBuffer.length, candyOriginalMaterial.getPostContent().length);
            }
        }

        String ret = null;
        if (buffer.length == 0) {
            return null;
        } else {
            ret = WTSign.makeHeader(buffer, WTSign.MODE.FAST);
            try {
                // The native result is expected to be a JSON object. If it is an error-code
                // string, parsing throws, the error is logged and the string is returned
                // unchanged, without a7 or a8.
                JSONObject sigObj = new JSONObject(ret);
                String xid = "";
                // a7 is the stored xid's id, or an empty string when no xid has been stored.
                if (SyncStoreManager.sXid != null) {
                    xid = SyncStoreManager.sXid.id;
                }
                sigObj.put("a7", xid);
                sigObj.put("a8", MTGuard.DfpId);
                ret = sigObj.toString();
            } catch (Throwable e) {
                MTGuardLog.error(e);
            }
        }

        return ret;

    }

    private String baseString() throws Exception {
        if (candyOriginalMaterial == null) {
            throw new Exception(TAG + "baseString candyOriginalMaterial is null");
        }
        String baseString = "";
        if (TextUtils.isEmpty(candyOriginalMaterial.getPath())) {
            baseString += "/";
        } else {
            baseString += candyOriginalMaterial.getPath();
        }
        return baseString;
    }

    private void appendOneEntry(List<Map.Entry<String, String>> appendedList, Map.Entry<String, String> entry) {
        if (!TextUtils.isEmpty(entry.getKey())) {
            appendedList.add(entry);
        }
    }

    private void appendList(List<Map.Entry<String, String>> appendedList, Uri.Builder builder, boolean specialDecode) {
        if (appendedList == null || builder == null || builder.build() == null) {
            return;
        }
        // getEncodedQuery keeps escapes, so '&' and '=' encoded inside values do not split pairs;
        // each key and value is decoded afterwards.
        String encodedUrl = builder.build().getEncodedQuery();
        List<Map.Entry<String, String>> list = new ArrayList<>();
        appendList(list, encodedUrl);
        for (Map.Entry<String, String> entry : list) {
            String key = entry.getKey();
            String value = entry.getValue();
            String decodeKey, decodeValue;
            try {
                if (specialDecode) {
                    decodeKey = URLDecoder.decode(key, "utf-8");
                    decodeValue = URLDecoder.decode(value, "utf-8");
                } else {
                    decodeKey = Uri.decode(key);
                    decodeValue = Uri.decode(value);
                }
            } catch (UnsupportedEncodingException e) {
                MTGuardLog.error(e);
                // An unsupported charset stops the whole list, keeping only the pairs added so
                // far.
                return;
            }

            appendOneEntry(appendedList, new MyEntry<>(decodeKey, decodeValue));

        }
    }

    private void appendList(List<Map.Entry<String, String>> appendedList, String encodedUrl) {
        if (appendedList == null || TextUtils.isEmpty(encodedUrl)) {
            return;
        }
        // Example: "a=1&b&c=x=y&=z" gives (a,1), (b,""), (c,"x=y"). "=z" is dropped because its
        // key is empty.
        String[] stringArray = encodedUrl.split("&");
        for (String str : stringArray) {
            String[] keyValue = str.split("=", 2);
            if (keyValue.length < 1) {
                continue;
            }
            if (keyValue.length == 1) {
                appendOneEntry(appendedList, new MyEntry<>(keyValue[0], ""));
            } else {
                appendOneEntry(appendedList, new MyEntry<>(keyValue[0], keyValue[1]));
            }
        }
    }

    private String doPercentEncode(String value) {
        // Uri.encode leaves letters, digits, -._~ and !'()* unescaped. The second pass escapes
        // !'()*, so only letters, digits and -._~ stay literal; for example "a b*" becomes
        // "a%20b%2A".
        return specialPercentEncode(Uri.encode(value, "-._~"));
    }

    private String specialPercentEncode(String source) {
        if (source == null) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        char[] chars = source.toCharArray();
        for (char c : chars) {
            String value = sEncodingMap.get(c);
            if (value == null) {
                value = String.valueOf(c);
            }
            stringBuffer.append(value);
        }
        return stringBuffer.toString();
    }

    private List<Map.Entry<String, String>> getPercentList(List<Map.Entry<String, String>> list) {
        List<Map.Entry<String, String>> percentEncodedParameters = new ArrayList<>();
        for (Map.Entry<String, String> entry : list) {
            // Keys and values are encoded after being decoded, so "%41" and "A" in a query both
            // sign as "A".
            percentEncodedParameters.add(new MyEntry<String, String>(doPercentEncode(entry.getKey())
                    , doPercentEncode(entry.getValue())));
        }
        return percentEncodedParameters;
    }

    private String getNormalizedParameters(List<Map.Entry<String, String>> list) {
        String normalizedParameters = "";
        for (Map.Entry<String, String> entry : list) {
            normalizedParameters += entry.getKey() + "=" + entry.getValue() + "&";

        }
        // Strips the trailing '&'; an empty list gives "".
        if (normalizedParameters.endsWith("&")) {
            normalizedParameters = normalizedParameters.subSequence(0, normalizedParameters.length() - 1).toString();
        }
        return normalizedParameters;
    }


    private boolean isGzipContentEncoding() {
        Map<String, String> map = candyOriginalMaterial.getOriginalHeaders();

        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Any header whose name matches content-encoding ignoring case, and whose value
                // contains gzip in any case (for example "GZIP, br"), counts.
                if (entry.getKey().equalsIgnoreCase("content-encoding")) {
                    String encode = entry.getValue().toLowerCase(Locale.ROOT);
                    if (encode.contains("gzip")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A gzip body is never parsed as form parameters, even with a form content type, so it is
     * signed as raw bytes.
     */
    private boolean formURLEncoded() {
        if (isGzipContentEncoding()) {
            return false;
        }
        String contentType = candyOriginalMaterial.getContentType();
        if (contentType != null && contentType.contains("application/x-www-form-urlencoded")) {
            return true;
        }
        return false;
    }

    // 先按值排序，再按键稳定排序
    private void dictionarySort(List<Map.Entry<String, String>> mappedList) {
        // Example: (b,2),(a,9),(a,1) ends as (a,1),(a,9),(b,2). Comparison is on the encoded
        // strings, so uppercase letters sort before lowercase.
        Collections.sort(mappedList, (o1, o2) -> o1.getValue().compareTo(o2.getValue()));
        Collections.sort(mappedList, (o1, o2) -> o1.getKey().compareTo(o2.getKey()));
    }

    /**
     * Minimal mutable Map.Entry with no equals or hashCode, used here only as a pair holder inside
     * lists.
     */
    private class MyEntry<K, V> implements Map.Entry<K, V> {

        private final K key;
        private V value;

        MyEntry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            V old = this.value;
            this.value = value;
            return old;
        }
    }
}
