/*
 * Base for bridge commands. execute stores the message and lets the subclass fill a fresh result
 * in onExecute. toNotify then attaches the returned data, fills in a handler id and tells
 * listeners, after which Gson turns the result into JSON. Listeners are held through weak
 * references, so one no longer strongly held elsewhere is skipped. The message field is
 * overwritten on each execute.
 */
package com.meituan.android.mtnb;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsMessage;
import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommand;
import com.meituan.android.interfaces.JsNativeCommandResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 命令的基类
 */
public abstract class JsAbstractNativeCommand implements JsNativeCommand {
    protected JsMessage message;
    /**
     * Nothing here removes entries; cleared references stay in the list and are skipped during
     * notification.
     */
    protected List<WeakReference<Listener>> listenerList;

    public JsAbstractNativeCommand() {
        listenerList = new ArrayList<WeakReference<Listener>>();
    }

    protected abstract Object onExecute(JsNativeCommandResult jsNativeCommandResult);

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public void init() {

    }

    @Override
    public void setJsBridge(JsNativeBridge jsBridge) {

    }

    @Override
    public String execute(JsMessage message) {
        if (message == null) {
            return "";
        }
        // Stored before onExecute so the subclass and the handler id lookup both read the current
        // message.
        this.message = message;
        JsNativeCommandResult jsNativeCommandResult = new JsNativeCommandResult();
        Object object = onExecute(jsNativeCommandResult);
        toNotify(jsNativeCommandResult, object);
        String json = "";
        try {
            Gson gson = new Gson();
            // If serialization throws, the method returns the empty string.
            json = gson.toJson(jsNativeCommandResult);
        } catch (Exception e) {
        }
        return json;
    }

    @Override
    public void addListener(Listener listener) {
        if (listener != null) {
            WeakReference<Listener> listenerWeakReference = new WeakReference<Listener>(listener);
            listenerList.add(listenerWeakReference);
        }
    }

    /**
     * 通知监听器
     *
     * @param commandResult 业务方的数据
     */
    protected void toNotify(JsNativeCommandResult commandResult, Object object) {
        if (commandResult == null) {
            return;
        }
        // A null return from onExecute keeps whatever data the subclass already set on the result.
        if (object != null) {
            commandResult.setData(object);
        }
        toNotify(commandResult);
    }

    private void toNotify(JsNativeCommandResult commandResult) {
        //handlerId赋值
        if (commandResult != null && TextUtils.isEmpty(commandResult.getHandlerId())) {
            // Reached only when no id is set yet; the message's callback id comes first, then a
            // handlerId field in the message's JSON data, e.g. data {"handlerId":"h1"} with an
            // empty callback id gives "h1".
            String id = getCallbackId();
            if (TextUtils.isEmpty(id)) {
                id = getHandlerId();
            }
            if (!TextUtils.isEmpty(id)) {
                commandResult.setHandlerId(id);
            }
        }
        int size = listenerList.size();
        for (int i = 0; i < size; i++) {
            WeakReference<Listener> listenerWeakReference = listenerList.get(i);
            Listener listener = listenerWeakReference.get();
            if (listener != null) {
                listener.onCommandResult(commandResult, message);
            }
        }
    }

    private String getCallbackId() {
        if (message == null) {
            return "";
        }
        return message.getCallbackId();
    }

    private String getHandlerId() {
        CommandData commandData = null;
        try {
            Gson gson = new Gson();
            // Unparseable data or a missing handlerId field leaves the result without an id.
            commandData = gson.fromJson(message.getData(), CommandData.class);
        } catch (Exception e) {
        }
        if (commandData != null) {
            return commandData.getHandlerId();
        }
        return "";
    }


    /**
     * Holds only the handlerId field read from the message data.
     */
    private class CommandData {
        String handlerId;

        public String getHandlerId() {
            return handlerId;
        }

        public void setHandlerId(String handlerId) {
            this.handlerId = handlerId;
        }
    }
}
