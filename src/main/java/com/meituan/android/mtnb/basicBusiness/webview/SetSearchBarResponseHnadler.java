/*
 * Re-parses a status-10 result as SearchBarInput. It delivers it to the bridge's activity if that
 * implements SetSearchBarListener and the input is non-null, else to the bridge's search-bar
 * listener. Within that branch it always replies to the page with a new result carrying the
 * original handler id. Other statuses send nothing.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractResponseHandler;
import com.meituan.android.mtnb.JsBridge;

public class SetSearchBarResponseHnadler extends JsAbstractResponseHandler{
    public SetSearchBarResponseHnadler(JsBridge bridge) {
        super(bridge);
    }

    @Override
    protected void onHanderResult(JsNativeCommandResult result) {
        if (result == null) return;
        if (result.getStatus() == 10) {
            SetSearchBarCommand.SearchBarInput searchBarInput = getDataInstance(result.getData(), SetSearchBarCommand.SearchBarInput.class);
            JsNativeCommandResult out = new JsNativeCommandResult();
            // Only this path fills in status 10 and "OK"; the bridge-listener path replies with a
            // result whose status and data were never set.
            if(searchBarInput != null && jsBridge.getActivity() instanceof SetSearchBarCommand.SetSearchBarListener) {
                ((SetSearchBarCommand.SetSearchBarListener) jsBridge.getActivity()).onSetSearchBar(searchBarInput);
                out.setStatus(10);
                out.setData("OK");
            }else {
                // Also reached when the input parsed to null, so the bridge listener can receive
                // null.
                SetSearchBarCommand.SetSearchBarListener listener = jsBridge.getSearchBarListener();
                if (listener != null) {
                    listener.onSetSearchBar(searchBarInput);
                } else {
                    out.setStatus(11);
                    out.setData("SetSearchBar method is not implemented.");
                }
            }
            out.setHandlerId(result.getHandlerId());
            jsBridge.jsResponseCallback(getDataString(out));
        }
    }
}
