package com.meituan.android.mtnb.system;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;

public class PromptCommand extends JsAbstractWebviewCodeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult jsNativeCommandResult) {
        //解析JS传递的弹框消息
        PromptMessage promptMessage = new Gson().fromJson(message.getData(), PromptMessage.class);
        //设置状态码
        jsNativeCommandResult.setStatus(10);
        //返回交给响应处理器
        return promptMessage;
    }
}
