/*
 * Adds a user to a shop's blacklist or removes the user from it through ChatApi, and reports the
 * outcome to an InputViewCallback. setShopId and setUserId should come first, because both
 * operations read the IDs when they start, and unset IDs go out as null. Each response is read for
 * operateResult and message. Success calls onClear after adding or onRemovedFromBlacklist after
 * removing. A failure with a non-empty message shows that message, and a transport error shows a
 * fixed failure text. The logo and name getters return null.
 */
package com.dianping.communication.presenter;

import android.text.TextUtils;

import com.dianping.archive.DPObject;
import com.dianping.communication.callback.DataCallback;
import com.dianping.communication.data.ChatApi;
import com.dianping.communication.data.ChatApiImpl;
import com.dianping.communication.view.InputViewCallback;
import com.dianping.parrot.kit.mvp.IPresenter;

public class BlacklistPresenter implements IPresenter {
    ChatApi dataSource;
    InputViewCallback view;
    private String shopId, userId;
    /**
     * Each presenter builds its own ChatApiImpl; the view may be null, and every callback checks
     * it before use.
     */
    public BlacklistPresenter(InputViewCallback v){
        dataSource = new ChatApiImpl();
        view = v;
    }
    @Override
    public void onDestroy() {

    }

    @Override
    public String getShopId() {
        return shopId;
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
        return userId;
    }

    @Override
    public String getUserLogo() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void addToBlacklist(){
        dataSource.addBlacklist(getShopId(), getUserId(), new DataCallback() {
            @Override
            public void result(DPObject dpObject) {
                // When operateResult is false and message is empty, neither branch runs and the
                // user sees no feedback.
                boolean result = dpObject.getBoolean("operateResult");
                String message = dpObject.getString("message");
                if(result){
                    if(view != null){
                        view.onClear();
                    }
                }else if(!TextUtils.isEmpty(message)){
                    if(view != null){
                        view.onShowMessage(message);
                    }
                }
            }

            // The blacklist calls are handled only as single-object results; array results are
            // ignored.
            @Override
            public void result(DPObject[] dpObjects) {

            }

            @Override
            public void error(String s) {
                // The error text s is discarded in favour of a fixed message saying the add
                // failed.
                if(view != null){
                    view.onShowMessage("添加黑名单失败");
                }
            }
        });
    }

    public void removeFromBlacklist(){
        dataSource.removeBlacklist(getShopId(), getUserId(), new DataCallback() {
            @Override
            public void result(DPObject dpObject) {
                // Same response fields as when adding; only the success callback differs.
                boolean result = dpObject.getBoolean("operateResult");
                String message = dpObject.getString("message");
                if(result){
                    if(view != null){
                        // A successful removal calls onRemovedFromBlacklist rather than onClear, the call
                        // used after adding.
                        view.onRemovedFromBlacklist();
                    }
                }else if(!TextUtils.isEmpty(message)){
                    if(view != null){
                        view.onShowMessage(message);
                    }
                }
            }

            @Override
            public void result(DPObject[] dpObjects) {

            }

            @Override
            public void error(String s) {
                if(view != null){
                    // The error text s is discarded in favour of a fixed message saying the
                    // removal failed.
                    view.onShowMessage("移除黑名单失败");
                }
            }
        });
    }
}
