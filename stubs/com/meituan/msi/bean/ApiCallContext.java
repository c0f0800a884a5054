// Stand-in for the MSI SDK's ApiCallContext: what an API method sees of its call, the host
// activity, and where it sends its success or error response.
package com.meituan.msi.bean;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;

public class ApiCallContext {
    private final ApiRequest request;

    public ApiCallContext(ApiRequest request) {
        this.request = request;
    }

    public Context getContext() {
        return request.getContainerContext().getActivityContext().getContext();
    }

    public Activity getActivity() {
        return request.getContainerContext().getActivityContext().getActivity();
    }

    public Lifecycle.Event getLifecycleState() {
        return request.getContainerContext().getActivityContext().getLifecycleState();
    }

    public void onSuccess(Object data) {
        request.getApiCallback().onResult(ApiResponse.success(request, data).toJson());
    }

    public void onError(int code, String message) {
        request.getApiCallback().onResult(ApiResponse.negativeResponse(request, code, message,
                ApiResponse.ResultType.callbackValue).toJson());
    }

    public void onError(String message) {
        onError(ApiResponse.API_EXCEPTION, message);
    }

    public void onFail(String message) {
        onError(ApiResponse.API_EXCEPTION, message);
    }
}
