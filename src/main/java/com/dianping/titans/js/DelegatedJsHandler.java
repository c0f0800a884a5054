package com.dianping.titans.js;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titansmodel.TTResult;
import com.dianping.titansmodel.apimodel.InitAPIModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A bridge call handed to the app's JSB performer: args() gives the call's arguments as P, and
 * the performer answers through successCallback / failCallback with an R.
 */
public abstract class DelegatedJsHandler<P, R extends TTResult> extends BaseJsHandler implements IJSHandlerDelegate<R> {
    /** Code answered when no performer takes the call. */
    public static final int ERROR_CODE_NOT_SUPPORTED = -402;

    /** Whether the app has something that performs this call. */
    public boolean isApiSupported() {
        return true;
    }

    protected String getApiVersion() {
        return "1.0.0";
    }

    @Override
    public void doExec() {
        if (!isApiSupported()) {
            jsCallbackError(ERROR_CODE_NOT_SUPPORTED, jsBean().method + " is not supported");
            return;
        }
        super.doExec();
    }

    /**
     * P is built with its no-argument constructor and filled from the call's JSON when it is an
     * InitAPIModel; otherwise the JSON itself is P.
     */
    @SuppressWarnings("unchecked")
    public P args() {
        Type type = ((ParameterizedType) findDelegatedSuperclass()).getActualTypeArguments()[0];
        if (type instanceof Class && InitAPIModel.class.isAssignableFrom((Class<?>) type)) {
            try {
                InitAPIModel model = (InitAPIModel) ((Class<?>) type).getDeclaredConstructor().newInstance();
                model.initParamWithJSON(jsBean().argsJson);
                return (P) model;
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return (P) jsBean().argsJson;
    }

    private Type findDelegatedSuperclass() {
        Class<?> c = getClass();
        while (c.getSuperclass() != DelegatedJsHandler.class) {
            c = c.getSuperclass();
        }
        return c.getGenericSuperclass();
    }

    @Override
    public void successCallback(R result) {
        answer(result, "success");
    }

    @Override
    public void failCallback(R result) {
        answer(result, "fail");
    }

    private void answer(R result, String status) {
        JSONObject json = result != null ? result.toJson() : new JSONObject();
        try {
            json.put("status", status);
        } catch (JSONException ignored) {
        }
        jsCallback(json);
    }

    @Override
    public JsHost getJsHost() {
        return jsHost();
    }
}
