/*
 * Declares the two HTTP calls used to fetch translation data: a version lookup that returns
 * package metadata, and a raw download from a caller-supplied URL.
 */
package com.rallavik.android.i18n.client.service;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Url;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.rallavik.android.i18n.client.model.I18nBaseResponse;
import com.rallavik.android.i18n.client.model.PackageData;

public abstract interface I18nApi
{
  /**
   * The argument replaces the request URL, and the body comes back unparsed for the caller to
   * read.
   */
  @GET
  public abstract Call<ResponseBody> getResourceData(@Url String paramString);
  
  /**
   * The env argument fills the path segment; the other three arguments are sent as form fields.
   */
  @POST("v1/{env}")
  @FormUrlEncoded
  public abstract Call<I18nBaseResponse<PackageData>> getVersionData(@Path("env") String paramString1, @Field("projectId") String paramString2, @Field("namespaceId") String paramString3, @Field("locale") String paramString4);
}
