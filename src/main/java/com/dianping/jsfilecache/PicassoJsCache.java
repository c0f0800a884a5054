/*
 * Singleton over PicassoCacheManager and PicassoClient that reads cached JS content synchronously.
 * getCachedContent returns the cached content for a name, or "" on a miss, in which case it posts
 * a PicassoClient lookup to the main thread. preload starts an async request and ignores its
 * result, and init does nothing.
 */
package com.dianping.jsfilecache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;

import com.dianping.dataservice.mapi.ApiRequest2;
import com.dianping.picassocache.CacheEntry;
import com.dianping.picassocache.PicassoCacheManager;
import com.dianping.picassoclient.PicassoClient;
import com.dianping.picassoclient.model.PicassoRequestParameter;
import com.dianping.picassoclient.model.PicassoResponse;

import java.util.ArrayList;

import rx.functions.Action1;

@Deprecated
public class PicassoJsCache {

    /**
     * volatile together with the two null checks in getInstance lets only the first caller that
     * takes the lock create the instance, and lets other threads see it fully built.
     */
    private volatile static PicassoJsCache instance = null;

    /**
     * Handler bound to the main looper, used so that collectValue runs on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(final Context context, ApiRequest2 jsConfigApi) {
    }

    @MainThread
    private void collectValue(String jsKey, final String name, final ArrayList<String> result) {
        PicassoClient.getInstance().getPicassoJs(new PicassoRequestParameter(jsKey, name, null)).subscribe(new Action1<PicassoResponse>() {

            @Override
            public void call(PicassoResponse response) {
                // Only a response that actually holds content for name adds an entry to result.
                if (response != null && response.jsContents != null && response.jsContents.containsKey(name)) {
                    result.add(response.jsContents.get(name));
                }
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    public static PicassoJsCache getInstance() {
        if (instance == null) {
            synchronized (PicassoJsCache.class) {
                if (instance == null) {
                    instance = new PicassoJsCache();
                }
            }
        }
        return instance;
    }

    private PicassoJsCache() {
    }

    /**
     * 判断当前key在本地是否存在(已经下载好)
     * */
    public boolean isCached(String key){
        // A non-null resource entry for the key counts as already downloaded.
        if (PicassoCacheManager.INSTANCE.getResourceInfo(key) != null) {
            return true;
        } else {
            return false;
        }
    }

    @Deprecated
    public void preload(String jsKey, LoadCallback callback) {
        PicassoClient.getInstance().getPicassoJsAsync(new PicassoRequestParameter(jsKey, null, null)).subscribe(new Action1<PicassoResponse>() {

            @Override
            public void call(PicassoResponse response) {
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {
            }
        });
    }


    @Deprecated
    public String getCachedContent(String jsKey, final String name) {
        String result = "";

        // The lookup uses name, not jsKey.
        CacheEntry json = PicassoCacheManager.INSTANCE.getResourceInfo(name);
        if (json != null) {
            result = json.content;
        } else {
            final ArrayList<String> fetchedResult = new ArrayList<String>();
            final String _jsKey = jsKey;
            // The post runs after this method returns, so on a miss the caller always gets "" and
            // the fetched content lands only in fetchedResult.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    collectValue(_jsKey, name, fetchedResult);
                }
            });
        }

        return result;
    }


    public static class LoadCallback { }
}
