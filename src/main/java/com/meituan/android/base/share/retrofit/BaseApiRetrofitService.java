/*
 * Declares a GET that puts typeId and id into the path, e.g. group/v1/imgshare/1/42, and yields an
 * ImageUrl inside ApiResponse2.
 */
package com.meituan.android.base.share.retrofit;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;

public interface BaseApiRetrofitService {

    @GET("group/v1/imgshare/{typeId}/{id}")
    Call<ApiResponse2<ImageUrl>> getGenerateShareImageUrl(@Path("typeId") int typeId, @Path("id") long id);
}
