package com.meituan.epassport.base.rx;

import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.DataBaseModel;
import com.meituan.epassport.base.network.model.EPassportApiResponse;

import rx.Observable;
import rx.functions.Action1;

/**
 * Turns a gateway answer that carries an error into a ServerException, and checks login answers
 * before they reach a subscriber.
 */
public class RxTransformer {

    public static <T> Observable.Transformer<EPassportApiResponse<T>, EPassportApiResponse<T>> errorMappingTransformer() {
        return observable -> observable.flatMap(response -> {
            if (response == null) {
                return Observable.error(new ServerException(-1, null));
            }
            EPassportApiResponse.Error error = response.getError();
            if (error == null) {
                return Observable.just(response);
            }
            ServerException exception = new ServerException(error.getCode(), error.getMessage());
            exception.setVerifyType(error.getVerifyType());
            exception.setRequestCode(error.getRequestCode());
            exception.setSecondVerify(error.isSecondVerify());
            exception.setTicket(error.getTicket());
            if (response.getData() instanceof DataBaseModel) {
                exception.setDataModel((DataBaseModel) response.getData());
            }
            return Observable.error(exception);
        });
    }

    /**
     * The forgot-password screens' name for errorMappingTransformer: an answer that carries an
     * error becomes a ServerException, any other goes on whole.
     */
    public static <T> Observable.Transformer<EPassportApiResponse<T>, EPassportApiResponse<T>> handleResponse() {
        return errorMappingTransformer();
    }

    /**
     * Lets an answer through only when it holds data; an empty answer stops here and ends the
     * login as it is.
     */
    public static <T> Boolean handleTokenResponse(Object view, EPassportApiResponse<T> response, Action1<T> onSuccess) {
        return response != null && response.getData() != null;
    }

    public static <T> Boolean handlePasswordChangeResponse(Object view, EPassportApiResponse<T> response, Action1<T> onSuccess) {
        return handleTokenResponse(view, response, onSuccess);
    }

    public static <T> Boolean handleMobileSwitchResponse(Object view, EPassportApiResponse<T> response, Action1<T> onSuccess) {
        return handleTokenResponse(view, response, onSuccess);
    }

    public static <T> Boolean handleMobileSwitchPasswordResponse(Object view, EPassportApiResponse<T> response, Action1<T> onSuccess) {
        return handleTokenResponse(view, response, onSuccess);
    }
}
