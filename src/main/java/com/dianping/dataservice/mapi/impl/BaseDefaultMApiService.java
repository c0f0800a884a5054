/*
 * Forwards every MApiService call to one inner service that is chosen when the object is built.
 * The constructors that take a Context try to load DefaultMApiService by name through its Context
 * constructor. If that fails they fall back to NormalMapiService, so the class works whether or
 * not that implementation is present. The third constructor takes the inner service directly.
 */
package com.dianping.dataservice.mapi.impl;

import android.content.Context;

import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.util.BaseMapiUAHelper;

import java.lang.reflect.Constructor;

public class BaseDefaultMApiService implements MApiService {

    private static final String TAG = "mapi";

    /**
     * Each constructor sets this once and it is never reassigned; a null passed to the wrapping
     * constructor only fails at the first delegated call.
     */
    private MApiService realMapiService;

    public BaseDefaultMApiService(Context context) {
        // Any exception from finding the class, finding its constructor or running it, including a
        // missing class, lands in the catch and picks the fallback.
        try {
            final String classString = "com.dianping.dataservice.mapi.impl.DefaultMApiService";
            final Class<?> clazz = Class.forName(classString);
            final Constructor constructor = clazz.getConstructor(Context.class);
            realMapiService = (MApiService) constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            realMapiService = new NormalMapiService(context);
        }
    }

    public BaseDefaultMApiService(Context context, String appName, String version) {
        // The user-agent setup runs before either service is constructed.
        BaseMapiUAHelper.initUA(context, appName, version);
        try {
            final String classString = "com.dianping.dataservice.mapi.impl.DefaultMApiService";
            final Class<?> clazz = Class.forName(classString);
            final Constructor constructor = clazz.getConstructor(Context.class);
            realMapiService = (MApiService) constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
            realMapiService = new NormalMapiService(context);
        }
    }

    public BaseDefaultMApiService(MApiService mapiService) {
        this.realMapiService = mapiService;
    }

    @Override
    public void exec(MApiRequest req, RequestHandler<MApiRequest, MApiResponse> handler) {
        realMapiService.exec(req, handler);
    }

    @Override
    public MApiResponse execSync(MApiRequest req) {
        return realMapiService.execSync(req);
    }

    @Override
    public void abort(MApiRequest req, RequestHandler<MApiRequest, MApiResponse> handler, boolean interrupt) {
        realMapiService.abort(req, handler, interrupt);

    }

}
