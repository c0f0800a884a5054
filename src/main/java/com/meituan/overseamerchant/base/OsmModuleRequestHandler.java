/*
 * Turns the untyped request callbacks into two typed ones. A response whose result is a DPObject
 * is decoded with the request's own decoder into MODEL and passed to the typed onRequestFinish.
 * Every other outcome becomes a SimpleMsg passed to the typed onRequestFailed. Both untyped
 * overrides are final, so subclasses implement only the typed pair.
 */
package com.meituan.overseamerchant.base;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.impl.BasicMApiResponse;
import com.dianping.model.SimpleMsg;

/**
 * 基于特定module类型请求的handler基类
 */
public abstract class OsmModuleRequestHandler<MODEL> extends RequestHandler<MApiRequest, MApiResponse> {

    /**
     * 响应请求成功回调
     *
     * @param request
     * @param result
     */
    public abstract void onRequestFinish(MApiRequest<MODEL> request, MODEL result);

    /**
     * 请求失败回调
     *
     * @param request
     * @param errorInfo
     */
    public abstract void onRequestFailed(MApiRequest<MODEL> request, SimpleMsg errorInfo);

    /**
     * 请求结束的回调
     *
     * @param mApiRequest
     * @param response
     */
    @Override
    public final void onRequestFinish(MApiRequest mApiRequest, MApiResponse response) {
        // A null result skips decoding and goes to the untyped failure override below, which
        // passes on response.message().
        if (response.result() != null) {
            Object msg;
            boolean result = response.result() instanceof DPObject;
            if (result) {
                if (mApiRequest.getDecoder() != null) {
                    try {
                        // The cast to MODEL is unchecked because of erasure, so a decoder
                        // producing another type only fails where the subclass uses the result.
                        MODEL model = (MODEL) ((DPObject) response.result()).decodeToObject(mApiRequest.getDecoder());
                        onRequestFinish(mApiRequest, model);
                        // Returning here keeps the failure callback below from also running after
                        // a successful decode.
                        return;
                    } catch (ArchiveException e) {
                        e.printStackTrace();
                        msg = e;
                    }
                } else {
                    msg = "request decoder is null,can not decode to module.";
                }
            } else {
                msg = "decode to model require response result is DPObject.";
            }
            // Keeps the original status code and attaches either the decode exception or text
            // saying why decoding could not start.
            onRequestFailed(mApiRequest, BasicMApiResponse.message(response.statusCode(), msg));
        } else {
            onRequestFailed(mApiRequest, response);
        }
    }

    /**
     * Reached both directly and from the null-result branch above; it reduces the response to its
     * message.
     */
    @Override
    public final void onRequestFailed(MApiRequest request, MApiResponse response) {
        onRequestFailed(request, response.message());
    }
}
