/*
 * Adds signed common query parameters to each request before it is sent. intercept checks the URL
 * against the token path list built in the constructor. For a match it fetches the token from
 * EPassportSDK, then passes the token or null to appendPublicParams. That method adds a
 * fingerprint field to form bodies and merges fixed client parameters with the URL's own query
 * parameters. It then signs them with a SHA1 hash keyed by the app secret and writes everything
 * back into the URL.
 */
package com.meituan.epassport.network.interceptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.BizInitParams;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 接口拦截器
 */
public class EPassportInterceptor implements Interceptor {

  private Context mContext;
  /**
   * These are path fragments whose requests also carry bizlogintoken. They are matched as
   * substrings of the full URL in isInLoginTokenWriteList.
   */
  private List<String> mBizLoginTokenWriteList;

  public EPassportInterceptor(Context context) {
    mContext = context;
    mBizLoginTokenWriteList = new ArrayList<>();
    mBizLoginTokenWriteList.add("/bizapi/logout");
    mBizLoginTokenWriteList.add("/bizapi/resetlogin");
    mBizLoginTokenWriteList.add("/bizapi/resetpassword");
    mBizLoginTokenWriteList.add("/bizapi/bizinfo");
    mBizLoginTokenWriteList.add("/bizverify/verifyLoggedInAccountSmsCode");
    mBizLoginTokenWriteList.add("/bizverify/sendLoggedInAccountSmsCode");
    mBizLoginTokenWriteList.add("/bizapi/bindmobile");
  }


  @Override
  public Response intercept(Chain chain) throws IOException {
    Response response;

    //需要登录态的接口，新增bizlogintoken参数
    if (isInLoginTokenWriteList(chain.request())) {
      try {
        String token = EPassportSDK.getInstance().getToken(mContext);
        // An empty token becomes null, so appendPublicParams leaves bizlogintoken out instead of
        // sending an empty value.
        if (TextUtils.isEmpty(token)) {
          token = null;
        }
        response = chain.proceed(appendPublicParams(chain, token));
      } catch (IOException e) {
        throw e;
      } catch (Exception e) {
        throw new IOException(e.getMessage(), e);
      }
    } else {
      try {
        response = chain.proceed(appendPublicParams(chain, null));
      } catch (IOException e) {
        throw e;
      } catch (Exception e) {
        throw new IOException(e.getMessage(), e);
      }
    }

    return response;
  }

  /**
   * 接口中需要添加公共参数
   */
  @NonNull
  private Request appendPublicParams(Chain chain, String token) {

    Request originalRequest = chain.request();
    Request.Builder requestBuilder = originalRequest.newBuilder();

    BizInitParams accountParams = AccountGlobal.INSTANCE.getAccountParams();

    RequestBody originalBody = chain.request().body();
    // Only form-encoded bodies get the fingerprint field. The existing fields are copied in their
    // encoded form, so they are not encoded twice. Other body types and requests without a body
    // keep their body.
    if (originalBody instanceof FormBody) {
      FormBody.Builder newFormBody = new FormBody.Builder();
      FormBody oldFormBody = (FormBody) originalBody;

      for (int i = 0; i < oldFormBody.size(); i++) {
        newFormBody.addEncoded(oldFormBody.encodedName(i), oldFormBody.encodedValue(i));
      }

      newFormBody.addEncoded("fingerprint",
          TextUtils.isEmpty(accountParams.getFingerPrint()) ? "" : accountParams.getFingerPrint());
      requestBuilder
          .method(originalRequest.method(), newFormBody.build());
      originalRequest = requestBuilder.build();
    }

    Map<String, String> commonParams = new HashMap<>();

    commonParams.put("utm_medium", "android");
    commonParams.put("uuid", TextUtils.isEmpty(accountParams.getUuid()) ? "" : accountParams.getUuid());
    commonParams.put("utm_campaign", "uisdk1.0");
    commonParams.put("appkey", accountParams.getAppKey());
    commonParams.put("utm_term", accountParams.getUtmTerm());
    // This is the request time in whole seconds, so 1700000000123 ms becomes "1700000000".
    commonParams.put("reqtime", String.valueOf(System.currentTimeMillis() / 1000L));
    commonParams.put("bg_source", String.valueOf(accountParams.getBgSource()));
    if (!TextUtils.isEmpty(token)) {
      commonParams.put("bizlogintoken", token);
    }

    HttpUrl url = originalRequest.url();

    //add query params from url to params
    Set<String> keys = url.queryParameterNames();
    // A URL query parameter overwrites a common parameter of the same name. A repeated query key
    // contributes only its first value.
    for (String key : keys) {
      commonParams.put(key, url.queryParameter(key));
    }

    //sort params
    Map<String, String> sortedParamMap = sortMapByKey(commonParams);

    //encode sign
    String sign_str = accountParams.getAppSecret();

    // The signed string is the app secret followed by each non-empty key and value in key order.
    // For example, secret X with appkey=a, reqtime=5 and an empty uuid gives "Xappkeyareqtime5".
    // Form body fields, including fingerprint, are not part of it.
    for (Map.Entry<String, String> entry : sortedParamMap.entrySet()) {
      if (entry.getValue() == null || entry.getValue().length() == 0 || entry.getValue().equals(0)) {
        continue;
      }
      sign_str += entry.getKey() + entry.getValue();
    }

    try {
      MessageDigest md = MessageDigest.getInstance("SHA1");
      md.update(sign_str.getBytes());
      byte[] output = md.digest();
      // The 20-byte digest becomes a 40-character lowercase hex string, which is stored as the
      // sign parameter after hashing.
      sign_str = byte2hex(output);
    } catch (NoSuchAlgorithmException e) {

    }

    sortedParamMap.put("sign", sign_str);

    //add public params to url and re-build request
    HttpUrl newUrl = originalRequest.url();

    HttpUrl.Builder builder = newUrl.newBuilder();
    for (Map.Entry<String, String> entry : sortedParamMap.entrySet()) {
      // Removing the key first leaves one value per key, so parameters already in the URL are
      // replaced, not duplicated.
      builder.removeAllQueryParameters(entry.getKey());
      builder.addQueryParameter(entry.getKey(), entry.getValue());
    }

    return originalRequest.newBuilder()
        .url(builder.build())
        .build();
  }

  /**
   * Each byte becomes two hex digits, high nibble first. For example, 0x3F gives "3f", and -1
   * gives "ff" because the shifted value is masked to four bits.
   */
  private String byte2hex(byte[] data) {
    StringBuilder buf = new StringBuilder();
    for (byte aData : data) {

      int halfByte = (aData >>> 4) & 0x0F;
      int two = 0;
      // The loop runs exactly twice per byte: first with the high nibble, then with the low nibble
      // set at the end of the first pass.
      do {
        if (0 <= halfByte && halfByte <= 9) {
          buf.append((char) ('0' + halfByte));
        } else {
          buf.append((char) ('a' + (halfByte - 10)));
        }
        halfByte = aData & 0x0F;
      } while (two++ < 1);
    }
    return buf.toString().toLowerCase(Locale.getDefault());
  }

  /**
   * The match runs against the whole URL string, host and query included, so a fragment appearing
   * anywhere in it counts.
   */
  private boolean isInLoginTokenWriteList(Request request) {
    boolean result = false;
    String query = request.url().toString();

    if (!TextUtils.isEmpty(query)) {

      for (String next : mBizLoginTokenWriteList) {
        if (query.contains(next)) {
          result = true;
          break;
        }
      }
    }
    return result;
  }

  /**
   * The copy is ordered by String.compareTo, so uppercase keys sort before lowercase ones. A null
   * or empty map yields null, which cannot happen here because the common parameters are always
   * present.
   */
  private Map<String, String> sortMapByKey(Map<String, String> map) {

    if (map == null || map.isEmpty()) {
      return null;
    }
    Map<String, String> sortMap = new TreeMap<>(new MapKeyComparator());
    sortMap.putAll(map);
    return sortMap;
  }

  private class MapKeyComparator implements Comparator<String> {
    @Override
    public int compare(String str1, String str2) {
      return str1.compareTo(str2);
    }
  }
}
