package com.meituan.android.mtnb.basicBusiness.webview;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractNativeCommand;

import java.util.List;

/**
 * setIcon: the title-bar icons a page asks for; each click answers the icon's handler.
 */
public class SetIconCommand extends JsAbstractNativeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        IconList iconList = null;
        try {
            iconList = new Gson().fromJson(message.getData(), IconList.class);
        } catch (Exception ignored) {
        }
        result.setStatus(iconList != null && iconList.getData() != null ? 10 : 11);
        return iconList;
    }

    public interface SetIconListener {
        void onSetIcon(IconList iconList);
    }

    public static class IconList {
        List<IconItem> data;

        public List<IconItem> getData() {
            return data;
        }
    }

    public static class IconItem {
        String text;
        String icon;
        String handlerId;

        public String getText() {
            return text;
        }

        public String getIcon() {
            return icon;
        }

        public String getHandlerId() {
            return handlerId;
        }
    }
}
