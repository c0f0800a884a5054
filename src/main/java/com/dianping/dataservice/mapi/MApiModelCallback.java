/*
 * Adapts raw MApi request events to typed callbacks for responses that hold a single model.
 * parseModel needs a DPObject result and a request decoder, decodes the object with it, and on a
 * sampled share of calls reports how long decoding took. Subclasses get the typed onRequestFinish,
 * onRequestFailed with a SimpleMsg, or the optional onBuffPreloadDataReturn hook. The raw handlers
 * are final, so subclasses cannot skip this decoding step.
 */
package com.dianping.dataservice.mapi;

import android.os.SystemClock;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.mapi.impl.MApiResponseImpl;
import com.dianping.model.SimpleMsg;
import com.dianping.util.UrlUtils;
import com.dianping.util.logger.MetricsLogger;

import java.util.Random;

/**
 * 简单提供一个单对象的解析回调
 */
public abstract class MApiModelCallback<MODEL> extends RequestHandler<MApiRequest, MApiResponse> {

    /**
     * Shared by all instances, seeded from elapsed boot time, and used only to sample timing
     * reports.
     */
    private static final Random random = new Random(SystemClock.elapsedRealtimeNanos());

    public MApiModelCallback() {
    }

    /**
     * Passes the flag straight to RequestHandler.
     */
    public MApiModelCallback(boolean isWeakRef) {
        super(isWeakRef);
    }

    public abstract void onRequestFinish(MApiRequest<MODEL> mApiRequest, MODEL model);

    public abstract void onRequestFailed(MApiRequest<MODEL> mApiRequest, SimpleMsg simpleMsg);

    @Override
    public boolean isBuffPreloadEnabled() {
        return super.isBuffPreloadEnabled();
    }

    public void onBuffPreloadDataReturn(MApiRequest<MODEL> preloadRequest, MODEL model) {
    }

    private MODEL parseModel(MApiRequest mApiRequest, MApiResponse mApiResponse) throws Exception {
        long start = SystemClock.elapsedRealtimeNanos();
        MODEL model;
        Object result = mApiResponse.result();
        if (result instanceof DPObject) {
            if (mApiRequest.getDecoder() != null) {
                model = (MODEL) (((DPObject) result).decodeToObject(mApiRequest.getDecoder()));
                // Values 0 to 5 of 0..99 pass, so 6 calls in 100 are reported. Nanoseconds divided
                // by 1,000,000 give milliseconds, truncated: 1,400,000 ns reports 1.
                if (random.nextInt(100) <= 5) {
                    float cost = (SystemClock.elapsedRealtimeNanos() - start) / 1000000.0f;
                    String url = "mapitech://deserialization/cost" + UrlUtils.getPath(mApiRequest.url());
                    MetricsLogger.getInstance().report(url, (int) cost, 200);
                }
                return model;
            } else {
                // Reported with code 400 when the request has no decoder.
                if (random.nextInt(100) <= 5) {
                    float cost = (SystemClock.elapsedRealtimeNanos() - start) / 1000000.0f;
                    String url = "mapitech://deserialization/cost" + UrlUtils.getPath(mApiRequest.url());
                    MetricsLogger.getInstance().report(url, (int) cost, 400);
                }
                throw new DecodeException("request decoder is null, can not decode to module.");
            }
        } else {
            // Reported with 401 when the result is not a DPObject, which includes a null result.
            if (random.nextInt(100) <= 5) {
                float cost = (SystemClock.elapsedRealtimeNanos() - start) / 1000000.0f;
                String url = "mapitech://deserialization/cost" + UrlUtils.getPath(mApiRequest.url());
                MetricsLogger.getInstance().report(url, (int) cost, 401);
            }
            throw new DecodeException("decode to model require response result is DPObject.");
        }
    }

    @Override
    public final void onBuffPreloadDataReceived(MApiRequest mApiRequest, MApiResponse mApiResponse) {
        MODEL model = null;
        try {
            model = parseModel(mApiRequest, mApiResponse);
        } catch (Exception ex) {
            // Preload decode errors are only printed, and the hook is skipped.
            ex.printStackTrace();
            return;
        }

        if (model != null) {
            onBuffPreloadDataReturn(mApiRequest, model);
        }
    }

    @Override
    public final void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
        // Sends the raw failure to the typed overload, passing the response message.
        onRequestFailed(mApiRequest, mApiResponse.message());
    }

    @Override
    public final void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
        MODEL model = null;

        try {
            model = parseModel(mApiRequest, mApiResponse);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A decode error becomes a typed failure whose message is built from the status code
            // and the exception, so the typed onRequestFinish sees only decoded models.
            onRequestFailed(mApiRequest, MApiResponseImpl.createErrorMessage(mApiResponse.statusCode(), ex));
            return;
        }

        onRequestFinish(mApiRequest, model);
    }
}
