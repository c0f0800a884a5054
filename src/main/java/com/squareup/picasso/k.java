package com.squareup.picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-request timing and result record. d() returns the non-zero durations, f() the full request
 * data, and e() the failure report.
 */
public class k {
    public boolean F;
    public String d;
    public String c;
    public long l;
    public long m;
    public long n;
    public long o;
    public long p;
    public long q;
    public long r;
    public int t;
    public boolean k;
    public boolean G;
    public boolean i;
    public boolean c0;
    public boolean J;
    public boolean w;
    public long x;
    public long y;
    public long A;
    public long B;
    public long N;
    public long C;
    public long D;
    public long z;
    public String e;
    public String f;
    public int X;
    public long a;
    public int u;
    public int s;
    public String v;
    public String b;
    public String K;
    public String j;
    public String b0;
    public String M;
    public String a0;
    public long g;
    public String P;
    public boolean O;
    public String I;
    /**
     * Starts at -1, so cacheType is reported as -1 until it is set.
     */
    public int E = -1;
    public String L;
    public int H;
    public int Q;
    public int R;
    public int S;
    public int T;
    public int U;
    public int V;
    public String h;
    public boolean W;
    public long Y = 0L;
    public int Z = 0;

    // 耗时等数据，值为 0 的耗时不放入
    public Map<String, Object> d() {
        // Only the duration and size keys are skipped when zero. server-ip and M-TraceId are
        // always put, even when null.
        Map<String, Object> mapData = new HashMap<>();
        b(mapData, "readCacheDuration", z);
        b(mapData, "queuingDuration", A);
        b(mapData, "urlTransformDuration", y);
        b(mapData, "totalDuration", x);
        b(mapData, "downloadDuration", B);
        b(mapData, "decodeDuration", C);
        b(mapData, "bitmapPixel", a);
        b(mapData, "transformDuration", D);
        b(mapData, "downloadSize", N);
        mapData.put("server-ip", a0);
        mapData.put("M-TraceId", b0);
        return mapData;
    }

    // 失败时使用的数据
    public Map<String, Object> e() {
        // Starts from f(), so the overtime flags are recomputed with identical values.
        Map<String, Object> mapData = this.f();
        // Strictly greater: a total of exactly 5000 or a decode of exactly 200 is not over time.
        mapData.put("isTotalOverTime", x > 5000);
        mapData.put("isDecodeOverTime", C > 200);
        mapData.put("errorMsg", L);
        // A boxed false is never null, so this always overrides the isSuccess that f() put from F.
        a(mapData, "isSuccess", false);
        return mapData;
    }

    // 完整的请求数据
    public Map<String, Object> f() {
        Map<String, Object> mapData = new HashMap<>();
        // a() takes Object, so boolean, int and long fields are boxed and always put. Only the
        // String fields can be missing.
        a(mapData, "shrinked", w); //缩放过
        a(mapData, "originalSize", c);
        a(mapData, "t1_startReqImgT", l);
        a(mapData, "t2_startReqCacheT", m);
        a(mapData, "t3_startQueueingT", n);
        a(mapData, "t4_startDownloadT", o);
        a(mapData, "t5_startDecodeT", p);
        a(mapData, "t6_startTransformT", q);
        a(mapData, "t7_endReqImgT", r);
        a(mapData, "isSuccess", F);
        a(mapData, "isPrefetch", G);
        a(mapData, "originalUrl", d);
        a(mapData, "transformedUrl", e);
        a(mapData, "bitmapSize", b);
        a(mapData, "isDecodeSuccess", i);
        a(mapData, "transformedSize", f);
        a(mapData, "hitRequestCache", t);
        a(mapData, "maxConcurrentCount", u);

        a(mapData, "bitmapType", v);
        a(mapData, "module", I);
        a(mapData, "isTransformed", J);

        a(mapData, "viewSize", h);
        // Through b(): the int is widened, stored as a Long rather than an Integer, and omitted
        // when 0.
        b(mapData, "currentDownloadCount", s);
        a(mapData, "mimeType", j);

        a(mapData, "subErrMsg", M);
        a(mapData, "page_name", K);

        // Direct puts: these keys are always present, even when the value is 0 or null.
        mapData.put("serverType", Z);
        mapData.put("isSystemError", c0);

        mapData.put("bitmapPixelLevel", X);

        mapData.put("view_width", Q);
        mapData.put("view_height", R);
        mapData.put("bitmap_width", S);
        mapData.put("bitmap_height", T);
        mapData.put("original_width", U);
        mapData.put("original_height", V);

        mapData.put("cacheType", E);
        mapData.put("errCode", H);

        mapData.put("cacheStrategy", P);
        mapData.put("adaptiveCropStrategy", O);

        mapData.put("isTotalOverTime", x > 5000);
        mapData.put("isDecodeOverTime", C > 200);
        mapData.put("hitWebpHash", W);
        mapData.put("optimizeStrategy", Y);
        return mapData;
    }

    // 值不为 null 时才放入
    private void a(Map<String, Object> mapData, String key, Object value) {
        if (value != null) {
            mapData.put(key, value);
        }
    }

    // 值不为 0 时才放入
    private void b(Map<String, Object> mapData, String key, long value) {
        // Stores the boxed long, so readers get Long values.
        if (value != 0) {
            mapData.put(key, value);
        }
    }

    // 记录错误信息与错误码
    public void c(Exception e) {
        // A null exception marks a cache-only miss (-1001). Otherwise it is -1003 with the
        // exception's message, which may itself be null.
        if (e != null) {
            this.L = e.getMessage();
            this.H = -1003;
        } else {
            this.L = "only cache, but resource not found";
            this.H = -1001;
        }
    }
}
