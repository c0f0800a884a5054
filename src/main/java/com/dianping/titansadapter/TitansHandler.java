/*
 * Declares the callbacks that a host gives to the bridge, which TitansUserAgent passes to
 * JsbPerformerManager.setHandler during initialization. Apart from shouldBlock and isAllowed, each
 * method returns void and delivers its answer through the ResultSender it receives. Each sender's
 * type parameter fixes the result type for that call, such as PageResult for onGetPage and
 * ListResult for onRequestData.
 */
package com.dianping.titansadapter;

import android.content.Intent;

import com.dianping.titans.js.ResultSender;
import com.dianping.titansmodel.BaseResult;
import com.dianping.titansmodel.ListResult;
import com.dianping.titansmodel.PageResult;
import com.dianping.titansmodel.apimodel.InvokeApiModel;
import com.dianping.titansmodel.apimodel.LoadModuleModel;
import com.dianping.titansmodel.apimodel.PageRequestModel;
import com.dianping.titansmodel.apimodel.PerformRequestModel;
import com.dianping.titansmodel.apimodel.RequestDataModel;

import org.json.JSONObject;

public interface TitansHandler {
    /**
     * Answers synchronously with a boolean rather than through a sender; the TitansDefaultHandler
     * default is false.
     */
    boolean shouldBlock(int url);

    void onDestroy();

    void onGetPage(ResultSender<PageResult> sender);

    void onEvent(JSONObject args, ResultSender<Object> sender);

    void onNativeEvent(int type, JSONObject args, ResultSender<Object> sender);

    void onActivityResult(String invokeId, int requestCode, int resultCode, Intent data, ResultSender<? extends BaseResult> sender);

    void onQuery(ResultSender<BaseResult> sender);

    void onQueryState(ResultSender<BaseResult> sender);

    /**
     * Also answers synchronously; the TitansDefaultHandler default is true.
     */
    boolean isAllowed(int i);

    /**
     * Interface methods are implicitly public, so this modifier and the ones below change nothing.
     */
    public void onBatchApi(PerformRequestModel action, ResultSender<Object> sender);

    public void onReady(ResultSender<Object> sender);

    public void onInvokeApi(InvokeApiModel action, ResultSender<Object> sender);

    public void onRequestData(RequestDataModel request, ResultSender<ListResult> sender);

    public void onPageRequest(PageRequestModel request, ResultSender<Object> sender);

    public void onLoadModule(LoadModuleModel action, ResultSender<Object> sender);

    public void onSetData(JSONObject action, ResultSender<Object> sender);
}
