/*
 * For a status-10 result, it parses the data into an icon list and hands it to the first receiver
 * found. The order is the bridge's activity if it implements SetIconListener, then the bridge's
 * icon listener. If neither exists, it converts the list into IconResponseData entries for the
 * bridge's JS view listener. Data that parses to null, or any other status, makes no call.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import com.meituan.android.interfaces.IconResponseData;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

import java.util.ArrayList;
import java.util.List;

public class SetIconCommandResponseHandler extends JsAbstractResponseHandler {
    public SetIconCommandResponseHandler(JsBridge bridge) {
        super(bridge);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult result) {
        if (result.getStatus() == 10) {
            SetIconCommand.IconList iconList = getDataInstance(result.getData(), SetIconCommand.IconList.class);
            if(iconList == null) {
                return;
            }
            if (jsBridge.getActivity() instanceof SetIconCommand.SetIconListener) {
                ((SetIconCommand.SetIconListener) jsBridge.getActivity()).onSetIcon(iconList);
            } else {
                SetIconCommand.SetIconListener listener = jsBridge.getIconListener();
                if (listener != null) {
                    listener.onSetIcon(iconList);
                } else {
                    // Each entry carries the icon text and a prepared JSON result with that icon's
                    // handler id and data "click " plus the text. For example, text "Share" gives
                    // data "click Share".
                    List<IconResponseData> dataList = new ArrayList<>();
                    int size = iconList.getData().size();
                    for (int i = 0; i < size; i++) {
                        SetIconCommand.IconItem data = iconList.getData().get(i);
                        IconResponseData item = new IconResponseData();
                        JsNativeCommandResult cr = new JsNativeCommandResult();
                        cr.setHandlerId(data.getHandlerId());
                        cr.setData("click " + data.getText());
                        item.setJsResponse(getDataString(cr));
                        item.setText(data.getText());
                        dataList.add(item);
                    }
                    jsBridge.getJsViewListener().onSetIcon(dataList);
                }
            }
        }
    }
}
