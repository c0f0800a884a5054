/*
 * Base for handlers that receive command results on the native side, plus static helpers that turn
 * a result into the JSON object sent back to JavaScript. handerResult runs the subclass hook and
 * swallows anything it throws. getDataString keys the id as callbackId or handlerId and wraps
 * plain string data in a ResponseData envelope.
 */
package com.meituan.android.mtnb;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.interfaces.JsResponseHandler;

import java.util.regex.Pattern;

public abstract class JsAbstractResponseHandler implements JsResponseHandler {
    protected JsBridge jsBridge;
    private static final String regrex = "^\\d+$";
    /**
     * Static but assigned in the constructor, so it stays null until the first handler is built;
     * until then only the "cb" prefix marks a callback id.
     */
    private static Pattern pattern;

    public JsAbstractResponseHandler(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
        pattern = Pattern.compile(regrex);
    }

    @Override
    public void handerResult(JsNativeCommandResult commandResult) {
        try {
            onHanderResult(commandResult);
        } catch (Throwable e) {
        }
    }

    /**
     * 不管业务的事件通不通，都会回调
     *
     * @param commandResult native返回的结果
     */
    protected abstract void onHanderResult(JsNativeCommandResult commandResult);

    /**
     * 工具方法
     *
     * @param data 任意类型
     * @param cls  目标类型
     * @param <T>  范型
     * @return data的类型与cls匹配时返回data，否则返回null
     */
    public static <T> T getDataInstance(Object data, Class<T> cls) {
        T t = null;
        if (data == null) {
            return t;
        }
        // E.g. String data with cls Object is returned, while the same data with cls Integer gives
        // null.
        if (!cls.isAssignableFrom(data.getClass())) {
            return t;
        }
        t = (T) data;
        return t;
    }

    public static String getDataString(JsNativeCommandResult commandResult) {
        if (commandResult != null && !TextUtils.isEmpty(commandResult.getHandlerId())) {
            String id = commandResult.getHandlerId();
            JsonObject jsonObject = new JsonObject();
            // Ids starting with "cb" in any case, or made only of digits, are callback ids: "CB7"
            // and "42" give callbackId, while "h1" gives handlerId.
            if (id.toLowerCase().startsWith("cb") || (pattern != null && pattern.matcher(id).matches())) {
                jsonObject.addProperty("callbackId", commandResult.getHandlerId());
            } else {
                jsonObject.addProperty("handlerId", commandResult.getHandlerId());
            }
            if (commandResult.getData() instanceof String) {
                //兼容旧有js逻辑
                String data = (String) commandResult.getData();
                ResponseData responseData = new ResponseData();
                // Status 11 turns the string into a failure message, e.g. "denied" gives data
                // {"status":1,"message":"denied"}; any other status gives {"status":0,"data":...},
                // with Gson leaving out the null field.
                if (commandResult.getStatus() == 11) {
                    responseData.setStatus(1);
                    responseData.setMessage(data);
                } else {
                    responseData.setStatus(0);
                    responseData.setData(data);
                }
                jsonObject.add("data", new Gson().toJsonTree(responseData));
            } else {
                try {
                    // If serialization fails, the object is sent without a data member.
                    JsonElement jsonElement = new Gson().toJsonTree(commandResult.getData());
                    jsonObject.add("data", jsonElement);
                } catch (Exception e) {
                }
            }
            String json = jsonObject.toString();
            return json;
        }
        // A null result or an empty handler id gives the empty string.
        return "";
    }

    public static class ResponseData {
        int status; //0成功，1失败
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
