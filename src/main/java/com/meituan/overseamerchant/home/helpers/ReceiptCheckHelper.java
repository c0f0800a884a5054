/*
 * Runs receipt checks against the server one at a time through a process-wide singleton.
 * requestCheck builds a check request with the current account id and selected shop uuid,
 * remembers the request and its callback so cancel can abort them, and reports to the caller's
 * Callback2: onSuccess when the result is present, onFailure with the server message or the error
 * content otherwise.
 */
package com.meituan.overseamerchant.home.helpers;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiModelCallback;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.model.SimpleMsg;
import com.meituan.overseamerchant.data.model.apimodel.CheckReceiptModel;
import com.meituan.overseamerchant.data.model.entity.MerchantCheckReceiptDo;
import com.meituan.overseamerchant.data.source.DataSourceProvider;
import com.meituan.overseamerchant.utils.AccountUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ReceiptCheckHelper {

    /**
     * Non-null while a check is in flight; requestCheck refuses to start another until a response
     * clears it.
     */
    private MApiRequest pendingRequest;

    private MApiModelCallback pendingTask;

    private ReceiptCheckHelper() {

    }

    private void requestCheck(final String input, final int type, MApiService apiRequest, final Callback2 callback) {
        // A call made while another is pending, or with a null service or callback, is dropped
        // without invoking onStart or any other callback.
        if (pendingRequest == null && apiRequest != null && callback != null) {
            callback.onStart();
            CheckReceiptModel model = new CheckReceiptModel();
            model.bizAccountId = AccountUtils.INSTANCE.getBizAcctId();
            model.cacheType = CacheType.DISABLED;
            model.input = input;
            model.shopUuid = DataSourceProvider.INSTANCE.getRepository().getSelection().getShopuuid();
            model.type = type;
            pendingRequest = model.createRequest();
            pendingTask = new MApiModelCallback<MerchantCheckReceiptDo>() {
                @Override
                public void onRequestFinish(MApiRequest<MerchantCheckReceiptDo> request, MerchantCheckReceiptDo result) {
                    // The pending fields are cleared before the callback runs, so the callback
                    // itself can start a new check.
                    pendingRequest = null;
                    pendingTask = null;
                    if (result.present) {
                        callback.onSuccess(result, input, type);
                    } else {
                        callback.onFailure(result.message);
                    }
                }

                @Override
                public void onRequestFailed(MApiRequest<MerchantCheckReceiptDo> request, SimpleMsg error) {
                    pendingRequest = null;
                    pendingTask = null;
                    callback.onFailure(error.content());
                }
            };
            apiRequest.exec(pendingRequest, pendingTask);
        }
    }

    public static ReceiptCheckHelper getInstance() {
        return InstanceHolder.instance;
    }

    public void cancel(MApiService apiRequest) {
        if (apiRequest != null) {
            // Only aborts when both the request and its callback are still pending, that is after
            // a request started and before its response arrived.
            if (pendingRequest != null && pendingTask != null) {
                apiRequest.abort(pendingRequest, pendingTask, true);
            }
        }
    }

    public void checkReceipt(String receiptId, MApiService apiRequest, Callback2 callback) {
        // Checks started here are always sent with type QR, value 2.
        requestCheck(receiptId, InputType.QR, apiRequest, callback);
    }

    private static class InstanceHolder {
        private static final ReceiptCheckHelper instance = new ReceiptCheckHelper();
    }

    public interface Callback2 {

        void onStart();

        void onSuccess(MerchantCheckReceiptDo response, String input, int inputType);

        void onFailure(String message);
    }

    /**
     * Values match the shared input type constants: Manual is 1 and QR is 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InputType {
        int Manual = 1;
        int QR = 2;
    }
}
