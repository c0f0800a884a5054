/*
 * Loads the home screen's data through ChatApi and hands it to a RobotViewCallback. The data
 * covers a reply-rate summary list, a survey entry, a settings popup, a channel status change and
 * the online status. The methods share no state besides the API and the view, so each starts one
 * independent request. Only loadList reports errors, through onWarning; the others ignore them.
 * Callbacks use view without a null check, so it must still be set when a response arrives.
 */
package com.dianping.communication.presenter;

import com.dianping.archive.DPObject;
import com.dianping.communication.callback.DataCallback;
import com.dianping.communication.data.ChatApi;
import com.dianping.communication.data.ChatApiImpl;
import com.dianping.communication.view.RobotViewCallback;
import com.dianping.parrot.kit.mvp.IPresenter;

public class HomePresenter implements IPresenter {
    ChatApi dataSource;
    RobotViewCallback view;
    public HomePresenter(RobotViewCallback callback){
        dataSource = new ChatApiImpl();
        view = callback;
    }

    @Override
    public void onDestroy() {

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

    public void loadList() {
        // The summary comes back as an array, so only the array callback does any work.
        dataSource.queryReplyRateSummary(new DataCallback() {
            @Override
            public void result(DPObject result) {

            }

            @Override
            public void result(DPObject[] result) {
                // A null or empty list returns without notifying the view.
                if(result == null || result.length <= 0){
                    return;
                }
                view.onListLoaded(result);
            }

            @Override
            public void error(String errorMessage) {
                view.onWarning(errorMessage);
            }
        });
    }

    public void loadSurvey(){
        dataSource.showSurvey(new DataCallback() {
            @Override
            public void result(DPObject result) {
                boolean entryShow = result.getBoolean("entryShow");
                String surveyUrl = result.getString("surveyUrl");
                // The three values are passed on even when entryShow is false, leaving the view to
                // decide whether to show the entry.
                Long surveyId = result.getLong("surveyId");
                view.onResultReceived(entryShow, surveyUrl, surveyId);
            }

            @Override
            public void result(DPObject[] result) {

            }

            @Override
            public void error(String errorMessage) {

            }
        });
    }

    public void loadPopup(){
        dataSource.querySettingPopup(new DataCallback() {
            @Override
            public void result(DPObject result) {
                boolean popupStatus = result.getBoolean("popupStatus");
                String popupPicUrl = result.getString("popupPicUrl");
                String schema = result.getString("schemaUrl");
                // The picture URL and schema are read either way but reach the view only when
                // popupStatus is true.
                if(popupStatus){
                    view.onSelectionChanged(popupPicUrl, schema);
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
     * Sends channelId to changeOnlineStatus and calls onRetry only when the response's "result"
     * flag is true; a false flag or an error does nothing.
     */
    public void remove(int channelId){
        dataSource.changeOnlineStatus(channelId, new DataCallback() {
            @Override
            public void result(DPObject result) {
                boolean isOnline = result.getBoolean("result");
                if(isOnline){
                    view.onRetry();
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

    public void loadOnlineStatus(){
        dataSource.loadOnlineStatus(new DataCallback() {
            @Override
            public void result(DPObject result) {
                // There are two outcomes. When showOnlineStatus is true, onlineStatus is read and
                // shown; when it is false, onDataLoaded is called and onlineStatus is never read.
                boolean showOnline = result.getBoolean("showOnlineStatus");
                if(showOnline){
                    int onlineStatus = result.getInt("onlineStatus");
                    view.showOnlineStatus(onlineStatus);
                }else{
                    view.onDataLoaded();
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
