/*
 * Asks the server which zip bundles need an update for a scene and passes the results to
 * DownloadManager. checkUpdate posts the scene and a JSON list of stored bundle names and
 * versions. It reports latency and outcome through MonitorProxy. It parses the response's zipList
 * into PicassoZipBundleModel objects, splits each comma-separated scene into a list, and queues
 * the models for download. Backstage checks are limited to one per twelve hours after the last
 * finished one, tracked per instance.
 */
package com.dianping.picasso.preload.network;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.MApiCallback;
import com.dianping.dataservice.mapi.ApiRequest2;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.picasso.preload.IPicassoPreloadConfig;
import com.dianping.picasso.preload.download.DownloadManager;
import com.dianping.picasso.preload.log.CodeLogProxy;
import com.dianping.picasso.preload.model.BundleModel;
import com.dianping.picasso.preload.model.PicassoZipBundleModel;
import com.dianping.picasso.preload.monitor.MonitorProxy;
import com.dianping.picasso.preload.storage.PicassoPreloadStorageManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口请求管理
 */

public class PicassoCheckUpdateManager {
    private static final String BASE_URL = "https://mapi.example/mapi/picasso/preloadjs.bin";
    private Context mContext;
    private IPicassoPreloadConfig mConfig;
    private ApiRequest2 mApiService;
    /**
     * Epoch milliseconds of the last finished backstage check. It starts at zero, so the first
     * backstage check is never throttled.
     */
    private long mLastRequestBackstageTime;
    private DownloadManager mDownloadManager;
    /**
     * SUCCESS and FAIL are the status codes reported to the monitor for each check.
     */
    private static final int SUCCESS = 200;
    private static final int FAIL = -999;

    /**
     * Each manager builds its own DownloadManager from the same context.
     */
    public PicassoCheckUpdateManager(Context mContext,IPicassoPreloadConfig config){
        this.mContext = mContext;
        this.mConfig = config;
        mDownloadManager = new DownloadManager(mContext);
    }

    /**
     * 补充State,处理多个State的情况
     */
    private void convertBundleList(List<PicassoZipBundleModel> models) {
        // Models with an empty scene keep scenes as null.
        if (models == null) {
            return;
        }
        for (PicassoZipBundleModel model : models) {
            if (!TextUtils.isEmpty(model.scene)) {
                model.scenes = strToList(model.scene);
            }
        }

    }

    /**
     * scene字符串转列表
     */
    private List<String> strToList(String s) {
        List<String> scenes = new ArrayList<>();
        if (TextUtils.isEmpty(s)) {
            return scenes;
        }
        // For example, "open,,backstage" splits into [open, , backstage]. The empty piece is
        // skipped, giving [open, backstage].
        String[] ses = s.split(",");
        for (String temp : ses) {
            if (!TextUtils.isEmpty(temp))
                scenes.add(temp);
        }
        return scenes;
    }

    public void checkUpdate(final String scene){
        // The service is read from the config on every call, so a check made before the config
        // supplies one only logs and returns.
        if(mConfig.getMApiService() == null){
            CodeLogProxy.getInstance().e(PicassoCheckUpdateManager.class,"config mapiservice is null ");
            return;
        }

        mApiService = mConfig.getMApiService();

        // 12*60*60*1000 is 43,200,000 ms. A backstage call that comes sooner after the last
        // finished one is logged and dropped.
        if("backstage".equals(scene)){
            //12小时请求一次
            if(System.currentTimeMillis() - mLastRequestBackstageTime < 12*60*60*1000){
                CodeLogProxy.getInstance().i(PicassoCheckUpdateManager.class, "checkUpdate backstage , time is too short!");
                return;
            }
        }
        // Parameters alternate key then value: scene, the scene, projectziplist, then the JSON
        // version list.
        List<String> params = new ArrayList<>();
        params.add("scene");
        params.add(scene);
        params.add("projectziplist");
        // With nothing stored this serializes to "[]". Otherwise it is like
        // [{"name":"demo","version":"1.2"}].
        List<BundleModel> verList = PicassoPreloadStorageManager.getInstance(mContext).getBundleInfo();
        String versions = new Gson().toJson(verList);
        params.add(versions);

        MApiRequest request = MApiSecureRequest.createPost(
                BASE_URL, params.toArray(new String[params.size()]));

        // Taken before exec so the reported duration covers the whole round trip. It is cast to
        // int in milliseconds.
        final long requestStartTime = System.currentTimeMillis();
        mApiService.exec(request, new MApiCallback<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestFailed(MApiRequest request, MApiResponse response) {

                // Failures are reported under a key per scene, such as
                // picassopreloadcheckupdate_open.
                MonitorProxy.getInstance().doMonitor("picassopreloadcheckupdate" + "_" + scene,
                        (int) (System.currentTimeMillis() - requestStartTime), FAIL, 0L);
                CodeLogProxy.getInstance().i(PicassoCheckUpdateManager.class,"scene is "+ scene + " onRequestFailed resp content is "
                        + (response == null || response.message() == null ? "" : response.message().content()));
            }

            @Override
            public void onRequestFinish(MApiRequest request, MApiResponse response) {
                // Any finished response counts as SUCCESS for monitoring, even if its result or
                // zipList turns out empty.
                MonitorProxy.getInstance().doMonitor("picassopreloadcheckupdate" + "_" + scene,
                        (int) (System.currentTimeMillis() - requestStartTime), SUCCESS, 0L);
                CodeLogProxy.getInstance().i(PicassoCheckUpdateManager.class,"checkUpdate success , scene is "+ scene);
                // The throttle time is set only here, so a failed backstage request can be retried
                // at once.
                if("backstage".equals(scene)){
                    mLastRequestBackstageTime = System.currentTimeMillis();
                }
                if(response.result() == null){
                    CodeLogProxy.getInstance().i(PicassoCheckUpdateManager.class,"resp is null");
                    return;
                }
                List<PicassoZipBundleModel> models = new ArrayList<>();
                DPObject responseDP = (DPObject) response.result();
                DPObject[] zipList = responseDP.getArray("zipList");
                if( zipList == null || zipList.length==0){
                    CodeLogProxy.getInstance().i(PicassoCheckUpdateManager.class,"zipList is null");
                    return;
                }
                for(DPObject temp : zipList){
                    PicassoZipBundleModel bundleModel = new PicassoZipBundleModel();
                    bundleModel.projectName = temp.getString("projectName");
                    bundleModel.version = temp.getString("version");
                    bundleModel.url = temp.getString("url");
                    bundleModel.md5 = temp.getString("md5");
                    bundleModel.scene = temp.getString("scene");
                    // The server gives size as an int, and the model keeps it as a string.
                    bundleModel.bundleSize = String.valueOf(temp.getInt("size"));
                    models.add(bundleModel);
                }
                CodeLogProxy.getInstance().i(PicassoCheckUpdateManager.class,"scene is "+ scene + " picassoZipBundleModels size is " + models.size());
                if(models.size()>0){
                    // Scenes are split before the hand-off, because the models' equality compares
                    // the scene lists.
                    convertBundleList(models);
                    mDownloadManager.addDownloadBundle(models);
                }
            }
        });
    }

}
