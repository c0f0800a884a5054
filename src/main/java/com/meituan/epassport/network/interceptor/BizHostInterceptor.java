/*
 * Points requests at a configurable host and scheme held in static fields shared by every
 * instance, or passes them on unchanged.
 */
package com.meituan.epassport.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BizHostInterceptor implements Interceptor {

  public static String HOST;
  public static String SCHEME;

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request originRequest = chain.request();
    Response response;
    // Both fields must be non-empty. If either is empty, neither is applied, and the path, query
    // and body are never touched.
    if (!TextUtils.isEmpty(HOST) && !TextUtils.isEmpty(SCHEME)) {
      HttpUrl url = chain.request().url().newBuilder().host(HOST).scheme(SCHEME).build();
      Request newRequest = originRequest.newBuilder().url(url).build();
      response = chain.proceed(newRequest);
    } else {
      response = chain.proceed(originRequest);
    }

    return response;
  }
}
