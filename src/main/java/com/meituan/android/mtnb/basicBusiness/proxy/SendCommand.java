/*
 * Forwards an HTTP request described by js and reports the outcome back asynchronously. onExecute
 * parses the message data into SendData. On success it returns "is sending" at once with status
 * 12, while send queues the work on the MTNB thread pool. The worker builds a SendAdapter for the
 * request URL and enqueues a Retrofit call. Its callbacks fill a SendResponse and pass it to
 * toNotify together with a fresh result carrying the js handlerId. SendResponseHandler drops
 * status 12 results, so the immediate reply is not what js receives from it.
 */
package com.meituan.android.mtnb.basicBusiness.proxy;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;
import com.meituan.android.mtnb.MTNB;
import com.meituan.android.mtnb.basicBusiness.proxy.service.SendAdapter;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;

/**
 * Sends an http request on a worker thread and notifies js of the result.
 */
public class SendCommand extends JsAbstractWebviewCodeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult jsNativeCommandResult) {
        SendData sendData = null;
        try{
            // This reads the inherited message field; the local String message declared below
            // shadows it, so the field must be read first. A parse exception is turned into null.
            sendData = new Gson().fromJson(message.getData(),SendData.class);
        }catch(Exception e){
            sendData = null;
        }
        String message = null;
        // Null covers both bad JSON and absent data; js then gets status 11 and "data null", and
        // no request is made.
        if(sendData == null){
            jsNativeCommandResult.setStatus(11);
            message = "data null";
        }else{
            jsNativeCommandResult.setStatus(12);
            message = "is sending";
            send(sendData);
        }
        return message;
    }

    void send(final SendData sendData){
        MTNB.ThreadPool threadPool = MTNB.ThreadPool.getInstance();
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                if(sendData != null){
                    final JsNativeCommandResult jsNativeCommandResult = new JsNativeCommandResult();
                    // The new result shares nothing with the one onExecute returned except the
                    // handlerId copied here from the request.
                    jsNativeCommandResult.setHandlerId(sendData.getHandlerId());
                    Call<String> call = null;
                    // The request url serves as the Retrofit base URL, so a new Retrofit and
                    // service are built for every request.
                    SendAdapter sendAdapter = new SendAdapter(sendData.url);
                    // "post" matches in any case, e.g. "POST"; a missing type is null and falls to
                    // the else branch.
                    if("post".equalsIgnoreCase(sendData.type)){
                        call = sendAdapter.getSendMessage(sendData.body);
                    }else{
                        //暂时只支持post
                        call = sendAdapter.getSendMessage("");
                    }
                    final SendResponse sendResponse = new SendResponse();
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {

                            // A null response or an unsuccessful status code goes to onFailed with
                            // the text " data null".
                            if(response != null && response.isSuccessful()){
                                sendResponse.setStatus(0);
                                sendResponse.setMessage("ok");
                                sendResponse.setData(response.body());
                                toNotify(jsNativeCommandResult,sendResponse);
                            }else{
                                onFailed(jsNativeCommandResult," data null");
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // Errors that produce no response arrive here; the throwable's message
                            // becomes the tail of the error text.
                            onFailed(jsNativeCommandResult, t.getMessage());

                        }
                    });

                }
            }

        });
    }

    private void onFailed(JsNativeCommandResult jsNativeCommandResult,String message){
        SendResponse sendResponse = new SendResponse();
        // Failures carry status 1 and "http execute error: " plus the cause, e.g. "http execute
        // error:  data null" for an unsuccessful reply.
        sendResponse.setStatus(1);
        sendResponse.setMessage("http execute error: " + message);
        toNotify(jsNativeCommandResult,sendResponse);
    }

    public static class SendData{
        /**
         * url, type and body have no setters; Gson fills them from the JSON keys of the same
         * names.
         */
        String url;
        String type; //post or get,
        String body; //request body
        String handlerId;

        public String getHandlerId() {
            return handlerId;
        }

        public void setHandlerId(String handlerId) {
            this.handlerId = handlerId;
        }
    }

    public static class SendResponse{
        int status;
        String message;
        String data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

    }
}
