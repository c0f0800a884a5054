/*
 * Declares two reactive POST calls: one lists region configurations, and one sends the device's
 * locale, region, time zone and coordinates to get locale info back.
 */
package com.rallavik.android.i18n.client.service;

import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;
import com.rallavik.android.i18n.client.model.DeviceLocaleInfo;
import com.rallavik.android.i18n.client.model.I18nBaseResponse;
import com.rallavik.android.i18n.client.model.LanguageModel;

import rx.Observable;

public abstract interface I18nLanguageApi
{
  @POST("v1/getRegionConfigs")
  public abstract Observable<I18nBaseResponse<LanguageModel>> getLanguageList();
  
  /**
   * Every argument is a string form field, so coordinates must be formatted before the call; each
   * response is wrapped in the shared base response type.
   */
  @POST("v1/currentLocalInfo")
  @FormUrlEncoded
  public abstract Observable<I18nBaseResponse<DeviceLocaleInfo>> getCurrentLocalInfo(@Field("systemLocale") String paramString1, @Field("systemRegion") String paramString2, @Field("systemTimeZone") String paramString3, @Field("latitude") String paramString4, @Field("longitude") String paramString5, @Field("actualLatitude") String paramString6, @Field("actualLongitude") String paramString7);
}
