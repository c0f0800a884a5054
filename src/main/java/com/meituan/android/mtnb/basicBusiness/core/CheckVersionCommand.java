/*
 * Reports, for each requested "business.module.method" name, the version of the registered native
 * command, or "0" when none is found. It parses a list of API names from the message data and
 * looks each one up in the bridge's module manager. It returns a status/message/data object
 * synchronously, with result status 10.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsMessage;
import com.meituan.android.interfaces.JsNativeCommand;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckVersionCommand extends JsAbstractWebviewCodeCommand {
    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        CheckVersionOutput out = new CheckVersionOutput();
        if (getJsBridge() != null) {
            CheckVersionInput input = null;
            try {
                // Malformed JSON leaves input null, which gives an empty info map and the message
                // "failed".
                input = new Gson().fromJson(message.getData(), CheckVersionInput.class);
            } catch (Exception e) {
            }

            final CheckVersionOutputItem checkVersionOutputItem = new CheckVersionOutputItem(new HashMap<String,
                    String>());
            if (input != null && input.getApis() != null && input.getApis().size() > 0) {
                for (String api : input.getApis()) {
                    // Names without exactly three dot-separated parts, such as "basic.core", are
                    // skipped and left out of the map.
                    String[] strings = TextUtils.split(api, "\\.");
                    if (strings != null && strings.length == 3) {
                        JsMessage jsMessage = new JsMessage();
                        jsMessage.setBusinessName(strings[0]);
                        jsMessage.setModuleName(strings[1]);
                        jsMessage.setMethodName(strings[2]);

                        JsNativeCommand nativeCommand = getJsBridge().getModuleManager().getCommand(jsMessage);
                        // A duplicate name writes the same key again, so each name appears once.
                        checkVersionOutputItem.getInfo().put(api, nativeCommand != null ? nativeCommand.getVersion()
                                : "0");
                    }
                }
            }
            out.data = checkVersionOutputItem;
        }
        result.setStatus(10);
        // Status stays 0 even when the message is "failed". Only the message shows whether any API
        // was resolved; a missing bridge leaves data null and so also gives "failed".
        out.status = 0;
        if (out.data != null && out.data.getInfo() != null &&out.data.getInfo().size() > 0) {
            out.message = "success";
        } else {
            out.message = "failed";
        }
        return out;
    }

    class CheckVersionInput {
        private List<String> apis;

        public List<String> getApis() {
            return apis;
        }

        public void setApis(List<String> apis) {
            this.apis = apis;
        }
    }

    class CheckVersionOutput {
        int status;
        String message;
        CheckVersionOutputItem data;

    }

    class CheckVersionOutputItem {
        Map<String, String> info;

        CheckVersionOutputItem(Map<String, String> info) {
            this.info = info;
        }

        Map<String, String> getInfo() {
            return info;
        }
    }

}
