/*
 * Fetches recommendations for what the user is typing and turns each returned item into a
 * RobotMessageModel for a RobotMessageCallback. requestRecommend stores the newest input in
 * lastInput and URL-encodes it as UTF-8. In strict mode it queries only when the input is 2 to 10
 * characters long. The response callback checks lastInput again, so a strict reply that arrives
 * after the input has shrunk below 2 characters is dropped. Errors and array results are ignored,
 * and the identity getters return null.
 */
package com.dianping.communication.presenter;

import android.text.TextUtils;

import com.dianping.archive.DPObject;
import com.dianping.communication.callback.DataCallback;
import com.dianping.communication.data.ChatApi;
import com.dianping.communication.data.ChatApiImpl;
import com.dianping.communication.view.RobotMessageCallback;
import com.dianping.parrot.kit.album.entity.RobotMessageModel;
import com.dianping.parrot.kit.mvp.IPresenter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RecommendPresenter implements IPresenter {
    ChatApi dataSource;
    RobotMessageCallback view;
    /**
     * Overwritten at the start of every requestRecommend call, including calls that send no
     * request, so it holds the newest input.
     */
    private String lastInput = "";
    public RecommendPresenter(RobotMessageCallback callback){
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

    public void requestRecommend(String shopId, String userId, final String input, final boolean strictMode, final boolean webAction){
        lastInput = input;
        // Falls back to the raw input if encoding throws. A null input makes input.length() below
        // throw NullPointerException, so input must be non-null.
        String filteredInput = input;
        try {
            filteredInput = URLEncoder.encode(input, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In strict mode, "ab" (length 2) and a 10-character input are sent, while "a" and an
        // 11-character input are not. Non-strict mode sends any length, including an empty string.
        if((input.length() <= 10 && input.length() >= 2) || !strictMode){
            dataSource.queryInputRecommend(shopId, userId, filteredInput, new DataCallback() {
                @Override
                public void result(DPObject result) {
                    // This checks the newest input, not the one this reply answers. For example, a
                    // strict reply for "abc" is dropped if the user has since deleted down to "a".
                    if(lastInput.length() < 2 && strictMode){
                        return;
                    }
                    DPObject[] recommendItemVOList = result.getArray("recommendItemVOList");
                    String requestId = result.getString("requestId");
                    List<RobotMessageModel> robotMessages = new ArrayList<>();
                    if(recommendItemVOList != null && recommendItemVOList.length > 0){
                        // Each model gets its position i in the returned list, and all models from
                        // one response share the same requestId.
                        for (int i = 0; i < recommendItemVOList.length; i++){
                            DPObject object = recommendItemVOList[i];
                            RobotMessageModel model = new RobotMessageModel(object.getString("messageUnitContent")
                                    , object.getString("recommendContent"), strictMode, i, requestId);
                            robotMessages.add(model);
                        }
                    }
                    String recommendIcon = result.getString("recommendIcon");
                    String recommendTitle = result.getString("recommendTitle");
                    Long intentId = result.getLong("intentId");
                    // The fourth argument tells whether this request's own input was non-empty. An
                    // empty model list is still delivered, and intentId is turned into a String by
                    // concatenation.
                    view.onRobotMessagesLoaded(robotMessages, recommendIcon, recommendTitle
                            , !TextUtils.isEmpty(input), "" + intentId, webAction, requestId);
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
}
