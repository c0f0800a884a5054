/*
 * Builds a paged message-list query through chained setters and runs it on the shared MAPI
 * service, delivering the result to a MessageCallback. Each setter stores one filter and returns
 * the same object, so calls can be chained from build(). sendPull copies the fields into an
 * ImMessageListQuery and keeps the created request in a field until the success handler clears it.
 * The end flag and pull type are captured before the call, so the callback reports the values held
 * at send time.
 */
package com.dianping.parrot.parrotlib.entity;

import com.dianping.apimodel.ImMessageListQuery;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiModelCallback;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.model.SimpleMsg;
import com.dianping.models.ImMessageList;
import com.dianping.networklog.NetworkLog;
import com.dianping.parrot.parrotlib.Parrot;
import com.dianping.parrot.parrotlib.callback.MessageCallback;
import com.dianping.parrot.parrotlib.callback.MessageCallback.PullType;
import com.dianping.parrot.parrotlib.interfaces.PageRequest;

/**
 * description:信息拉取
 *
 */
public class PullMessage implements PageRequest {
    /**
     * Set on every sendPull; reset to null only in onRequestFinish, so after a failure it still
     * refers to the failed request.
     */
    MApiRequest<ImMessageList> mPullMessageRequest;
    /**
     * 应用ID
     */
    int appId;
    /**
     * 聊天类型
     */
    int chattype;
    /**
     *拉取数量
     */
    int maxNum;
    /**
     *拉取最先消息ID
     */
    String lastMessageId;
    /**
     * 指定shopID的消息
     */
    String shopId;
    /**
     *指定userId的消息
     */
    String userId;
    /**
     * 消息的状态
     */
    int status;

    /**
     * Not sent to the server; it is only echoed back to onReceive.
     */
    boolean isShowEnd;

    /**
     * Copied to the query as-is and null unless source(...) was called.
     */
    String source;

    /**
     * Like isShowEnd, this is only echoed to onReceive; it stays null unless setPullType is
     * called.
     */
    PullType pullType;

    /**
     * A fresh builder has 0 in every int filter and null in every string filter until the matching
     * setter runs.
     */
    public static PullMessage build(){
        return  new PullMessage();
    }


    public PullMessage appId(int appId)
    {
        this.appId = appId;
        return this;
    }

    public PullMessage chattype(int type)
    {
        this.chattype = type;
        return this;
    }

    public int getAppId()
    {
        return appId;
    }

    public int getChattype()
    {
        return chattype;
    }

    public String getLastMessageId()
    {
        return lastMessageId;
    }

    public int getMaxNum()
    {
        return maxNum;
    }



    public PullType getPullType()
    {
        return pullType;
    }

    public String getShopId()
    {
        return shopId;
    }

    public int getStatus()
    {
        return status;
    }

    public String getUserId()
    {
        return userId;
    }

    public PullMessage isShowEnd(boolean isShowEnd)
    {
        this.isShowEnd = isShowEnd;
        return this;
    }

    public boolean isShowEnd()
    {
        return isShowEnd;
    }

    public PullMessage lastMessageId(String chatId)
    {
        this.lastMessageId = chatId;
        return this;
    }

    public PullMessage maxNum(int num)
    {
        this.maxNum = num;
        return this;
    }

    @Override
    public void sendPull(final MessageCallback callBack)
    {

        ImMessageListQuery imMessageListQuery = new com.dianping.apimodel.ImMessageListQuery();
        imMessageListQuery.shopId = getShopId();
        imMessageListQuery.userId = getUserId();
        imMessageListQuery.status = getStatus();
        imMessageListQuery.apptype = getAppId();
        imMessageListQuery.chatType = getChattype();
        imMessageListQuery.lastMessageIdStr = getLastMessageId();
        imMessageListQuery.maxNum = getMaxNum();
        imMessageListQuery.source = source;
        // Every pull is issued with caching disabled, whatever its pull type.
        imMessageListQuery.priority = CacheType.DISABLED;
        mPullMessageRequest = imMessageListQuery.createMessageListRequest();
        // Copied into finals for the anonymous callback, so setter calls made after sendPull do
        // not change what this request reports.
        final boolean showEnd = isShowEnd();
        final PullType type = getPullType();

        Parrot.getInstance().getMapiService().exec(mPullMessageRequest,new MApiModelCallback<ImMessageList>(){

            @Override
            public void onRequestFailed(MApiRequest<ImMessageList> paramMApiRequest, SimpleMsg paramSimpleMsg) {
                // The error text is always empty, and nothing from SimpleMsg is passed on.
                callBack.onReceiveError("");
            }
            @Override
            public void onRequestFinish(MApiRequest<ImMessageList> paramMApiRequest,ImMessageList imMessageList) {
                mPullMessageRequest = null;
                // onReceive runs even when the list is null; in that case only the logging below
                // is skipped.
                callBack.onReceive(imMessageList,showEnd,type);
                if (imMessageList != null) {
                    // The whole list is logged as JSON at level 3, after the callback has run.
                    NetworkLog.write("shopchatmessageBin:" + imMessageList.toJson(), 3);
                }
            }
        });
    }

    public PullMessage setPullType(PullType pullType)
    {
        this.pullType = pullType;
        return this;
    }

    public PullMessage shopId(String id)
    {
        this.shopId = id;
        return this;
    }


    public PullMessage source(String source)
    {
        this.source = source;
        return this;
    }

    public PullMessage status(int status)
    {
        this.status = status;
        return this;
    }

    public PullMessage userId(String id)
    {
        this.userId = id;
        return this;
    }

}
