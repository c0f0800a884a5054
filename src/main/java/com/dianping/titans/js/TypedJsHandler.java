/*
 * Turns a bridge call's arguments into a typed parameter and sends typed results back as JSON.
 * getParam resolves P from the class hierarchy's first generic type argument. It then either
 * builds an InitAPIModel from the call's argsJson or returns argsJson itself. sendSuccess and
 * sendFail mark the result and pass its JSON to jsCallback. Activity results and destroy events
 * are forwarded to their listeners when these are set.
 */
package com.dianping.titans.js;

import android.content.Context;
import android.content.Intent;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.utils.ReflectUtils;
import com.dianping.titansmodel.BaseResult;
import com.dianping.titansmodel.apimodel.InitAPIModel;

import java.lang.reflect.Type;

/**
 * Js handler whose param type is resolved from the first generic type argument.
 */
public abstract class TypedJsHandler<P, R extends BaseResult> extends BaseJsHandler implements ResultSender<R> {

    /**
     * Cached once a lookup succeeds. The Void.class fallback is not cached, so a failed lookup
     * runs again on every call.
     */
    private Type mParamType = null;

    private ResultSender.ResultListener resultListener;

    private ResultSender.DestroyListener destroyListener;

    private Type resolveParamType() {
        if (mParamType != null) {
            return mParamType;
        }
        Class c = getClass();
        // Starting from the runtime class, each superclass is tried in turn until one yields a
        // type argument. A thrown error counts the same as no result.
        while (mParamType == null && c != Object.class) {
            try {
                mParamType = ReflectUtils.getTypeArgument(c, 0);
            } catch (Throwable e) {
            }
            if (mParamType != null) {
                break;
            }
            c = c.getSuperclass();
        }
        return mParamType != null ? mParamType : Void.class;
    }

    @Override
    public void sendSuccess(R rst) {
        if (rst == null) {
            // A null result is replaced by a bare BaseResult, so the page still receives the
            // status and result fields.
            rst = (R) new BaseResult();
        }
        rst.status = "success";
        // Success and fail both set result to "next" and differ only in status.
        rst.result = "next";
        jsCallback(rst.writeToJSON());
    }

    @Override
    public void setResultListener(ResultSender.ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void sendFail(R rst) {
        if (rst == null) {
            rst = (R) new BaseResult();
        }
        rst.status = "fail";
        rst.result = "next";
        jsCallback(rst.writeToJSON());
    }

    @Override
    public JsHost getHost() {
        return jsHost();
    }

    public P getParam() {
        // try init param with param type
        Class<?> cls = (Class<?>) resolveParamType();
        Class<?>[] interfaces = cls.getInterfaces();
        // Only the first directly declared interface is checked. A InitAPIModel is built with its
        // no-arg constructor and filled from the call data. Any failure falls back to returning
        // the raw JSON.
        if ((interfaces.length > 0) && (interfaces[0] == InitAPIModel.class)) {
            // The model type needs an accessible no-argument constructor, otherwise the exception
            // is swallowed.
            try {
                Object param = cls.getDeclaredConstructor().newInstance();
                ((InitAPIModel) param).initParamWithJSON(jsBean().argsJson);
                return (P) param;
            } catch (Exception ignored) {}
        }
        // may cause ClassCastException
        return (P) jsBean().argsJson;
    }

    @Override
    public Context getContext() {
        return jsHost().getContext();
    }

    @Override
    public int jsHandlerType() {
        return 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a listener the activity result is dropped.
        if (this.resultListener != null) {
            this.resultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (this.destroyListener != null) {
            this.destroyListener.onDestroy();
        }
    }
}
