/*
 * Retrofit interface for the offline package endpoints. Each path is relative to the client's base
 * URL and starts with a group segment. Every call returns an Observable. The two downloads are
 * marked Streaming so the body is not buffered whole in memory.
 */
package com.meituan.android.offline.net;

import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Streaming;
import com.sankuai.meituan.retrofit2.ResponseBody;

import rx.Observable;

public interface OfflineService {

    @GET("{group}/config.json")
    Observable<OfflineConfig> getConfig(
        @Path("group") String group);

    /**
     * The version is placed into the path as a decimal integer, for example group "g" and version
     * 3 give "g/pre/3".
     */
    @GET("{group}/pre/{version}")
    Observable<Response<Object>> getUpdateInfo(
        @Path("group") String group,
        @Path("version") int version);

    @GET("{group}/package/{name}/{md5}.tar.gz")
    @Streaming
    Observable<ResponseBody> downloadFullData(
        @Path("group") String group,
        @Path("name") String name,
        @Path("md5") String md5);

    /**
     * Example: name "u", newMd5 "n" and preMd5 "p" give "{group}/package/u/n-p".
     */
    @GET("{group}/package/{name}/{newMd5}-{preMd5}")
    @Streaming
    Observable<ResponseBody> downloadPatchData(
        @Path("group") String group,
        @Path("name") String name,
        @Path("newMd5") String newMd5,
        @Path("preMd5") String preMd5);
}
