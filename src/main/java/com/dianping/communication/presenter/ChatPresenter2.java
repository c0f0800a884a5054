/*
 * Runs the chat screen's server queries through ChatApi and passes selected fields to a
 * ChatViewCallback. The queries cover agreement-sign status, record deletion, a shop hint tag, the
 * transfer button and intent-based message updates. setIdentifiers should be called first, because
 * loadTag and checkTransfer read the stored IDs when they send their requests. Every error
 * callback and every array result is ignored, so a failed request leaves the view unchanged. Only
 * checkAgreement and loadTag check view for null; the other callbacks require it to be set.
 */
package com.dianping.communication.presenter;

import com.dianping.archive.DPObject;
import com.dianping.communication.callback.DataCallback;
import com.dianping.communication.data.ChatApi;
import com.dianping.communication.data.ChatApiImpl;
import com.dianping.communication.view.ChatViewCallback;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.mvp.IPresenter;

public class ChatPresenter2 implements IPresenter {
    ChatApi dataSource;
    ChatViewCallback view;
    /**
     * Written only by setIdentifiers and read when a request starts, not when its response
     * arrives.
     */
    String userId, shopId, sourceId;

    public ChatPresenter2(ChatViewCallback callback){
        view = callback;
        dataSource = new ChatApiImpl();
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

    /**
     * The view hears about the agreement only when needSign is true; otherwise the URL and code
     * are read and dropped.
     */
    public void checkAgreement(){
        if(dataSource != null){
            dataSource.queryAgreementSign(new DataCallback() {
                @Override
                public void result(DPObject result) {
                    String agreementUrl = result.getString("agreementUrl");
                    boolean needSign = result.getBoolean("needSign");
                    int agreementCode = result.getInt("agreementCode");
                    if(needSign && view != null){
                        view.onStatusChanged(agreementUrl, agreementCode);
                    }
                }

                @Override
                public void result(DPObject[] result) {

                }

                @Override
                public void error(String errorMessage) {

                }
            });
        }
    }

    /**
     * Sends chatId to changeOnlineStatus and calls onRecordDeleted only when the response's
     * "result" flag is true; a false flag or an error does nothing.
     */
    public void deleteRecord(int chatId){
        dataSource.changeOnlineStatus(chatId, new DataCallback() {
            @Override
            public void result(DPObject result) {
                boolean flag = result.getBoolean("result");
                if(flag){
                    view.onRecordDeleted();
                }
            }

            @Override
            public void result(DPObject[] result) {

            }

            @Override
            public void error(String errorMessage) {

            }
        });
    }

    public void loadTag(){
        if(dataSource != null){
            // sourceId goes out as the third argument, after the shop and user IDs.
            dataSource.queryChatHint(getShopId(), getUserId(), sourceId, new DataCallback() {
                @Override
                public void result(DPObject result) {
                    String tag = result.getString("tag");
                    String clickUrl = result.getString("clickurl");
                    String bizId = result.getString("bizid");
                    String clickText = result.getString("clickText");
                    String bgColor = result.getString("bgColor");
                    String fontColor = result.getString("fontColor");
                    if(view != null){
                        // All six strings are passed on as read, with no check for empty values.
                        view.onShopInfoReceived(tag, clickUrl, bizId, clickText, bgColor, fontColor);
                    }
                }

                @Override
                public void result(DPObject[] result) {

                }

                @Override
                public void error(String errorMessage) {

                }
            });
        }
    }

    public void checkTransfer(){
        dataSource.queryTransfer(getShopId(), getUserId(), new DataCallback() {
            @Override
            public void result(DPObject result) {
                // jumpUrl is read only when showTransferButton is true, and only then does the
                // view show the transfer option.
                boolean flag = result.getBoolean("showTransferButton");
                if(flag){
                    String jumpUrl = result.getString("jumpUrl");
                    view.onShowTransfer(jumpUrl);
                }
            }

            @Override
            public void result(DPObject[] result) {

            }

            @Override
            public void error(String errorMessage) {

            }
        });
    }

    /**
     * baseMessage is final because the anonymous callback captures it. The message body, its robot
     * id and the chosen intentId are sent, and the raw response goes to onMessageReceived together
     * with the original message.
     */
    public void requestIntent(final BaseMessage baseMessage, String intentId){
        if(dataSource != null){
            dataSource.updateKnowledgeType(baseMessage.getMessageBody(), baseMessage.intentRobotId(), intentId, new DataCallback() {
                @Override
                public void result(DPObject result) {
                    view.onMessageReceived(result, baseMessage);
                }

                @Override
                public void result(DPObject[] result) {

                }

                @Override
                public void error(String errorMessage) {

                }
            });
        }
    }


    /**
     * Overwrites all three IDs together with no validation, so a null argument clears the stored
     * value.
     */
    public void setIdentifiers(String uId, String sId, String sourceId){
        this.userId = uId;
        this.shopId = sId;
        this.sourceId = sourceId;
    }
}
