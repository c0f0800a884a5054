/*
 * Answers at once with a status-0 DelayResponse and result status 12. It then sleeps on a pool
 * thread for the requested milliseconds and notifies a second status-0 DelayResponse with status
 * 10 and the handlerId taken from the message data.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractNativeCommand;
import com.meituan.android.mtnb.MTNB;

public class DelayCommand extends JsAbstractNativeCommand {
    DelayCommandData delayCommandData;

    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        result.setStatus(12);
        try {
            // Invalid or empty data becomes a default object, giving a zero sleep and a null
            // handlerId.
            delayCommandData = new Gson().fromJson(message.getData(), DelayCommandData.class);
        } catch (JsonParseException e) {
            delayCommandData = null;
        }
        if (delayCommandData == null) {
            delayCommandData = new DelayCommandData();
        }
        MTNB.ThreadPool threadPool= MTNB.ThreadPool.getInstance();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the instance field, not a local copy. A later execute on this same
                    // instance before the sleep ends changes the time and handlerId this thread
                    // uses.
                    Thread.sleep(delayCommandData.time);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the wait short; the notification below is still sent.
                    e.printStackTrace();
                }
                JsNativeCommandResult result = new JsNativeCommandResult();
                DelayResponse delayResponse = new DelayResponse();
                result.setHandlerId(delayCommandData.handlerId);
                result.setStatus(10);
                delayResponse.setStatus(0);
                toNotify(result,delayResponse);
            }
        });
        DelayResponse delayResponse = new DelayResponse();
        delayResponse.setStatus(0);
        return delayResponse;
    }

    private class DelayCommandData {
        long time;
        String handlerId;
    }

    public static class DelayResponse{
        int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
