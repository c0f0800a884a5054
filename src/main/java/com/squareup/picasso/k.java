/*
 * Collects timings, sizes, flags and error details for one image request in public fields, then
 * flattens them into maps. d() gives a short map of non-zero durations and sizes plus the server
 * IP and trace id. f() gives the full record, and e() builds on f() for a failed request by adding
 * errorMsg and forcing isSuccess to false. c(Exception) fills errorMsg and errCode, so it has to
 * run before e() for the error text to be included.
 */
package com.squareup.picasso;

import java.util.HashMap;
import java.util.Map;

public class k {
    public boolean isSuccess;
    public String originalUrl;
    public String originalSize;
    public long startReqImgTime;
    public long startReqCacheTime;
    public long startQueueingTime;
    public long startDownloadTime;
    public long startDecodeTime;
    public long startTransformTime;
    public long endReqImgTime;
    public int hitRequestCache;
    public boolean k;
    public boolean isPrefetch;
    public boolean isDecodeSuccess;
    public boolean isSystemError;
    public boolean isTransformed;
    public boolean shrinked;
    public long totalDuration;
    public long urlTransformDuration;
    public long queuingDuration;
    public long downloadDuration;
    public long downloadSize;
    public long decodeDuration;
    public long transformDuration;
    public long readCacheDuration;
    public String transformedUrl;
    public String transformedSize;
    public int bitmapPixelLevel;
    public long bitmapPixel;
    public int maxConcurrentCount;
    public int currentDownloadCount;
    public String bitmapType;
    public String bitmapSize;
    public String pageName;
    public String mimeType;
    public String traceId;
    public String subErrMsg;
    public String serverIp;
    public long g;
    public String cacheStrategy;
    public boolean adaptiveCropStrategy;
    public String module;
    /**
     * Starts at -1, and f() always puts it, so -1 shows in the map whenever nothing assigned a
     * cache type.
     */
    public int cacheType = -1;
    public String errorMsg;
    public int errCode;
    public int viewWidth;
    public int viewHeight;
    public int bitmapWidth;
    public int bitmapHeight;
    public int originalWidth;
    public int originalHeight;
    public String viewSize;
    public boolean hitWebpHash;
    public long optimizeStrategy = 0L;
    public int serverType = 0;

    // 耗时等数据，值为 0 的耗时不放入
    public Map<String, Object> d() {
        // Goes through b(), so each zero value is left out: with queuingDuration 0 and
        // totalDuration 120, only totalDuration is present. server-ip and M-TraceId are put
        // directly, so their keys exist even when the values are null.
        Map<String, Object> mapData = new HashMap<>();
        b(mapData, "readCacheDuration", readCacheDuration);
        b(mapData, "queuingDuration", queuingDuration);
        b(mapData, "urlTransformDuration", urlTransformDuration);
        b(mapData, "totalDuration", totalDuration);
        b(mapData, "downloadDuration", downloadDuration);
        b(mapData, "decodeDuration", decodeDuration);
        // bitmapPixel and downloadSize are not durations but use the same zero filter.
        b(mapData, "bitmapPixel", bitmapPixel);
        b(mapData, "transformDuration", transformDuration);
        b(mapData, "downloadSize", downloadSize);
        mapData.put("server-ip", serverIp);
        mapData.put("M-TraceId", traceId);
        return mapData;
    }

    // 失败时使用的数据
    public Map<String, Object> e() {
        Map<String, Object> mapData = this.f();
        mapData.put("isTotalOverTime", totalDuration > 5000);
        mapData.put("isDecodeOverTime", decodeDuration > 200);
        // Put directly, so the key is present with a null value when c() never ran or the
        // exception had no message.
        mapData.put("errorMsg", errorMsg);
        // A boxed false is never null, so this always overrides the isSuccess that f() put.
        a(mapData, "isSuccess", false);
        return mapData;
    }

    // 完整的请求数据
    public Map<String, Object> f() {
        Map<String, Object> mapData = new HashMap<>();
        // Primitives given to a() are boxed and so never null, which means each one is always put.
        // Only String fields such as originalSize can be dropped.
        a(mapData, "shrinked", shrinked); //缩放过
        a(mapData, "originalSize", originalSize);
        // The t1 to t7 timestamps go through a(), so they are kept even when zero, unlike the
        // durations in d().
        a(mapData, "t1_startReqImgT", startReqImgTime);
        a(mapData, "t2_startReqCacheT", startReqCacheTime);
        a(mapData, "t3_startQueueingT", startQueueingTime);
        a(mapData, "t4_startDownloadT", startDownloadTime);
        a(mapData, "t5_startDecodeT", startDecodeTime);
        a(mapData, "t6_startTransformT", startTransformTime);
        a(mapData, "t7_endReqImgT", endReqImgTime);
        a(mapData, "isSuccess", isSuccess);
        a(mapData, "isPrefetch", isPrefetch);
        a(mapData, "originalUrl", originalUrl);
        a(mapData, "transformedUrl", transformedUrl);
        a(mapData, "bitmapSize", bitmapSize);
        a(mapData, "isDecodeSuccess", isDecodeSuccess);
        a(mapData, "transformedSize", transformedSize);
        a(mapData, "hitRequestCache", hitRequestCache);
        a(mapData, "maxConcurrentCount", maxConcurrentCount);

        a(mapData, "bitmapType", bitmapType);
        a(mapData, "module", module);
        a(mapData, "isTransformed", isTransformed);

        a(mapData, "viewSize", viewSize);
        // Goes through b(): omitted when 0, and the int is widened, so the map holds a Long rather
        // than an Integer.
        b(mapData, "currentDownloadCount", currentDownloadCount);
        a(mapData, "mimeType", mimeType);

        a(mapData, "subErrMsg", subErrMsg);
        a(mapData, "page_name", pageName);

        mapData.put("serverType", serverType);
        mapData.put("isSystemError", isSystemError);

        mapData.put("bitmapPixelLevel", bitmapPixelLevel);

        mapData.put("view_width", viewWidth);
        mapData.put("view_height", viewHeight);
        mapData.put("bitmap_width", bitmapWidth);
        mapData.put("bitmap_height", bitmapHeight);
        mapData.put("original_width", originalWidth);
        mapData.put("original_height", originalHeight);

        mapData.put("cacheType", cacheType);
        mapData.put("errCode", errCode);

        // Put directly, so a null cacheStrategy still appears as a key.
        mapData.put("cacheStrategy", cacheStrategy);
        mapData.put("adaptiveCropStrategy", adaptiveCropStrategy);

        // The comparisons are strict: totalDuration 5000 gives false and 5001 gives true;
        // decodeDuration 200 gives false and 201 gives true.
        mapData.put("isTotalOverTime", totalDuration > 5000);
        mapData.put("isDecodeOverTime", decodeDuration > 200);
        mapData.put("hitWebpHash", hitWebpHash);
        mapData.put("optimizeStrategy", optimizeStrategy);
        return mapData;
    }

    // 值不为 null 时才放入
    private void a(Map<String, Object> mapData, String key, Object value) {
        // Skips only a null reference. It never filters a boxed primitive, and an empty String is
        // still put.
        if (value != null) {
            mapData.put(key, value);
        }
    }

    // 值不为 0 时才放入
    private void b(Map<String, Object> mapData, String key, long value) {
        // Every caller's int or long becomes a long here, so each stored value is a Long.
        if (value != 0) {
            mapData.put(key, value);
        }
    }

    // 记录错误信息与错误码
    public void c(Exception e) {
        // A non-null exception gives its own message, which may be null, with code -1003. A null
        // exception gives the fixed cache-only message with -1001. Either call overwrites any
        // earlier errorMsg and errCode.
        if (e != null) {
            this.errorMsg = e.getMessage();
            this.errCode = -1003;
        } else {
            this.errorMsg = "only cache, but resource not found";
            this.errCode = -1001;
        }
    }
}
