/*
 * Adapts raw MApi request events to typed callbacks for responses that hold an array of models.
 * decodeModels checks that the result is a DPObject array and that the request has a decoder, then
 * decodes with it; on a sampled share of calls it reports the decode time. Subclasses get
 * onModelsReceived, onRequestFailed with a SimpleMsg, or the optional onBuffPreloadModelsReturn
 * hook. On the finish path a decode error becomes a failure callback, but on the preload path it
 * is only printed.
 */
package com.dianping.dataservice.mapi;

import android.os.SystemClock;

import com.dianping.archive.DPObject;
import com.dianping.archive.DecodingFactory;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.mapi.impl.MApiResponseImpl;
import com.dianping.model.SimpleMsg;
import com.dianping.util.UrlUtils;
import com.dianping.util.logger.MetricsLogger;

import java.util.Random;

public abstract class MApiListCallback<MODEL> extends RequestHandler<MApiRequest, MApiResponse> {

    /**
     * Shared by all instances, seeded from elapsed boot time, and used only to sample timing
     * reports.
     */
    private static final Random random = new Random(SystemClock.elapsedRealtimeNanos());

    public abstract void onModelsReceived(MApiRequest<MODEL> mApiRequest, MODEL[] models);

    public abstract void onRequestFailed(MApiRequest<MODEL> mApiRequest, SimpleMsg simpleMsg);

    @Override
    public boolean isBuffPreloadEnabled() {
        return super.isBuffPreloadEnabled();
    }

    public void onBuffPreloadModelsReturn(MApiRequest<MODEL> mApiRequest, MODEL[] models) {
    }

    private MODEL[] decodeModels(MApiRequest mApiRequest, MApiResponse mApiResponse) throws Exception {
        long start = SystemClock.elapsedRealtimeNanos();
        Object result = mApiResponse.result();
        if (result instanceof DPObject[]) {
            DecodingFactory decoder = mApiRequest.getDecoder();
            if (decoder != null) {
                MODEL[] modelArrayResult = (MODEL[]) DPObject.decodeToArray((DPObject[]) result, decoder);
                // nextInt(100) gives 0..99, so values 0 to 5 pass: 6 chances in 100. Cost turns
                // nanoseconds into milliseconds and the int cast truncates it, e.g. 2,700,000 ns
                // gives 2.7 and reports 2.
                if (random.nextInt(100) <= 5) {
                    float cost = (SystemClock.elapsedRealtimeNanos() - start) / 1000000.0f;
                    String url = "mapitech://deserialization/cost" + UrlUtils.getPath(mApiRequest.url());
                    MetricsLogger.getInstance().report(url, (int) cost, 200);
                }
                return modelArrayResult;
            } else {
                // The same sampling, reported with code 400 when the request has no decoder.
                if (random.nextInt(100) <= 5) {
                    float cost = (SystemClock.elapsedRealtimeNanos() - start) / 1000000.0f;
                    String url = "mapitech://deserialization/cost" + UrlUtils.getPath(mApiRequest.url());
                    MetricsLogger.getInstance().report(url, (int) cost, 400);
                }
                throw new DecodeException("request decoder is null, can not decode to module.");
            }
        } else {
            // Reported with 401 when the result is not a DPObject array, which includes a null
            // result.
            if (random.nextInt(100) <= 5) {
                float cost = (SystemClock.elapsedRealtimeNanos() - start) / 1000000.0f;
                String url = "mapitech://deserialization/cost" + UrlUtils.getPath(mApiRequest.url());
                MetricsLogger.getInstance().report(url, (int) cost, 401);
            }
            throw new DecodeException("decode to model require response result is DPObject.");
        }
    }

    @Override
    public void onBuffPreloadDataReceived(MApiRequest mApiRequest, MApiResponse mApiResponse) {
        MODEL[] models = null;
        try {
            models = decodeModels(mApiRequest, mApiResponse);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        if (models != null) {
            onBuffPreloadModelsReturn(mApiRequest, models);
        }
    }

    @Override
    public final void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
        // Sends the raw failure to the typed overload, passing the response message.
        onRequestFailed(mApiRequest, mApiResponse.message());
    }

    @Override
    public final void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
        MODEL[] models = null;
        try {
            models = decodeModels(mApiRequest, mApiResponse);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A decode error is reported as a request failure, with a message built from the
            // status code and the exception, so onModelsReceived runs only after a successful
            // decode.
            onRequestFailed(mApiRequest, MApiResponseImpl.createErrorMessage(mApiResponse.statusCode(), ex));
            return;
        }
        onModelsReceived(mApiRequest, models);
    }

}
