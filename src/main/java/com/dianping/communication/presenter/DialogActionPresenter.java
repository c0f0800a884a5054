/*
 * Submits the user's agreement choice through ChatApi.signAgreement and closes or reports on a
 * ViewStatusCallback. A response code of 200 closes the view. Any other code passes the response's
 * errorMsg to view.error, and a transport failure passes its error text the same way. All identity
 * getters return null, since this presenter keeps no shop or user.
 */
package com.dianping.communication.presenter;

import com.dianping.archive.DPObject;
import com.dianping.communication.callback.DataCallback;
import com.dianping.communication.data.ChatApi;
import com.dianping.communication.data.ChatApiImpl;
import com.dianping.communication.view.ViewStatusCallback;
import com.dianping.parrot.kit.mvp.IPresenter;

public class DialogActionPresenter implements IPresenter {
    ViewStatusCallback view;
    ChatApi dataSource;

    public DialogActionPresenter(ViewStatusCallback viewStatusCallback){
        view = viewStatusCallback;
        dataSource = new ChatApiImpl();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * The int is forwarded unchanged; this method gives its values no meaning of its own.
     */
    public void submit(int isDisagreeOrAgree){
        if(dataSource != null){
            dataSource.signAgreement(isDisagreeOrAgree, new DataCallback() {
                @Override
                public void result(DPObject result) {
                    if(view != null){
                        int code = result.getInt("code");
                        // For example, code 500 calls error with errorMsg and returns before
                        // close, while code 200 skips straight to close.
                        if(code != 200){
                            String message = result.getString("errorMsg");
                            view.error(message);
                            return;
                        }
                        view.close();
                    }
                }

                @Override
                public void result(DPObject[] result) {

                }

                @Override
                public void error(String errorMessage) {
                    // Unlike the result path, this call has no null check on view, so view must be
                    // set when a transport error arrives.
                    view.error(errorMessage);
                }
            });
        }
    }

    @Override
    public String getShopId() {
        return null;
    }

    @Override
    public String getShopLogo() {
        return null;
    }

    @Override
    public String getShopName() {
        return null;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getUserLogo() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }
}
