/*
 * Requests an SMS login code for a mobile number through a verification step. execute builds a
 * YodaRequest from the MobileParams and a YodaHandler that has this service as its listener. It
 * then starts a chain that passes the bind-mobile result through HasRequestCodeFunc,
 * RequestCodeFunc and StringToObservableFunc, delivering to yodaCallback. Later, onSmsCodeReceived
 * stores the code and action in yodaParams and calls verify on the handler. onSuccess and
 * onApiException forward to the success and error callbacks only while the activity is alive.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.clickaction.ClickValue;
import com.meituan.passport.converter.ApiErrorHandler;
import com.meituan.passport.converter.RequestBuilder;
import com.meituan.passport.converter.ResultCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.request.YodaRequest;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.utils.LoadingDialogManager;
import com.meituan.passport.utils.RxUtils;
import com.meituan.passport.yoda.YodaFactory;
import com.meituan.passport.successcallback.YodaResultCallback;

public class MobileCodeService extends BaseLoginService<MobileParams, SmsResult> implements YodaFactory.YodaListener {
    private YodaRequest yodaParams;
    /**
     * Created once per service, so every execute reuses the same callback;
     * YodaResultFunc.create(this) ties it back to this instance.
     */
    private ResultCallback<YodaResult> yodaCallback = new YodaResultCallback(YodaResultFunc.create(this));
    private YodaFactory.YodaHandler yodaHandler;

    private void requestYodaLogin(final FragmentActivity activity) {
        ClickValue<String> loginType = yodaParams != null ? yodaParams.getParam("loginType") : null;
        // A missing loginType becomes an empty string, which is then passed as the error message
        // to buildCodeMessageHandler.
        String loginTypeValue = loginType != null ? loginType.get() : "";
        // The stages run in this fixed order: HasRequestCodeFunc checks for a requestCode,
        // RequestCodeFunc extracts it as a String, and StringToObservableFunc turns that string
        // into the page-data request.
        rx.d observable = RxUtils.zipWithToken(BindMobileCodeFunc.create(this))
                .u(HasRequestCodeFunc.getInstance())
                .F(RequestCodeFunc.getInstance())
                .h0(StringToObservableFunc.getInstance());

        RequestBuilder.obtain().setErrorHandler(buildCodeMessageHandler(activity, 300, loginTypeValue))
                .setLifecycle(activity.getSupportFragmentManager())
                .setObservable(observable)
                .setCallback(yodaCallback)
                .start();
    }

    /**
     * Does nothing when the activity is gone, the code is null, or initYodaRequest produced no
     * handler. Otherwise it relies on yodaParams having been built by the same execute.
     */
    final void onSmsCodeReceived(SmsRequestCode smsRequestCode) {
        FragmentActivity activity = getActivity();
        if (activity == null || smsRequestCode == null || yodaHandler == null) {
            return;
        }
        yodaParams.code = ClickValue.of(smsRequestCode.value);
        yodaParams.action = smsRequestCode.action;
        ClickValue<String> loginType = yodaParams.getParam("loginType");
        String loginTypeValue = loginType != null ? loginType.get() : "";
        LoadingDialogManager.getInstance().showLoading(activity, loginTypeValue, yodaParams.getBizId());
        yodaHandler.verify();
    }

    @Override
    public void onSuccess(SmsResult data) {
        ResultCallback<SmsResult> resultCallback = getSuccessCallback();
        // Results that arrive after the activity has closed, or when no success callback is set,
        // are dropped.
        if (getActivity() != null && resultCallback != null) {
            resultCallback.onSuccess(data);
        }
    }

    @Override
    public boolean onApiException(ApiException exception) {
        ApiErrorHandler errorHandler = getErrorCallback();
        // Returns true without consulting anything when the activity is gone or no error callback
        // is set. Otherwise the error callback decides, with false as its second argument.
        return getActivity() == null || errorHandler == null || errorHandler.handle(exception, false);
    }


    @Override
    protected void execute() {
        FragmentActivity activity = getActivity();
        // Runs before the activity check, so yodaParams and yodaHandler are rebuilt on every
        // execute, even when the method then returns early.
        initYodaRequest();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        requestYodaLogin(activity);
    }


    private void initYodaRequest() {
        yodaParams = new YodaRequest();
        yodaParams.mobile = ((MobileParams) request).mobile;
        // yodaRequired starts as false. loginType is copied from the request so that both
        // requestYodaLogin and onSmsCodeReceived can read it from yodaParams.
        yodaParams.yodaRequired = ClickValue.of(Boolean.FALSE);
        yodaParams.put("loginType", ((MobileParams) request).getParam("loginType"));
        yodaHandler = (YodaFactory.YodaHandler) YodaFactory.create(getActivity(), yodaParams, 1);
        // When the factory returns null, no listener is set and onSmsCodeReceived later returns
        // early.
        if (yodaHandler != null) {
            yodaHandler.setListener(this);
        }
    }

}
