/*
 * Presenter for one chat between a shop and a user. onCreate stores the shop and user identity
 * that later requests and outgoing messages use, and starts a ParrotMessageQueue that hands
 * incoming messages to the view through ExecutorDelivery. Outgoing messages are stamped with the
 * shop as sender, and sendMessagePreview shows them at once and sends them on a single background
 * thread. Network work goes through a DataRepository whose callbacks update the view. Pull results
 * come back to onReceive(ImMessageList, ...), while pushed events reach the ChatListener methods
 * once the presenter is registered with MessageDispatcher in onStart.
 */
package com.dianping.parrot.kit.mvp;

import android.text.TextUtils;
import android.util.Log;

import com.dianping.models.BusinessCardDO;
import com.dianping.models.IMChatUnitDO;
import com.dianping.models.ImCommonResponseDO;
import com.dianping.models.ImMessageData;
import com.dianping.models.ImMessageList;
import com.dianping.models.ImNativeOperateResponse;
import com.dianping.models.ImOrderPermissionDO;
import com.dianping.models.ImSendGroupDo;
import com.dianping.models.ImUserInfoDO;
import com.dianping.models.MerchantGuessLikeDO;
import com.dianping.models.QuickReplyGroupDO;
import com.dianping.models.QuickReplyListDo;
import com.dianping.models.QuickReplyOperateResultDo;
import com.dianping.models.RobotAutoReplayStatuVO;
import com.dianping.models.UserInfoFiledDO;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.FunctionManager;
import com.dianping.parrot.kit.commons.function.EmptyFunction;
import com.dianping.parrot.kit.commons.function.ImageFunction;
import com.dianping.parrot.kit.commons.interfaces.IFunction;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.commons.model.ImMessageDataWrapper;
import com.dianping.parrot.kit.utils.PicassoJsHelper;
import com.dianping.parrot.parrotlib.DataRepository;
import com.dianping.parrot.parrotlib.callback.CardCallback;
import com.dianping.parrot.parrotlib.callback.ChatListener;
import com.dianping.parrot.parrotlib.callback.DataCallback;
import com.dianping.parrot.parrotlib.callback.MessageCallback;
import com.dianping.parrot.parrotlib.entity.PullMessage;
import com.dianping.parrot.parrotlib.entity.SenderMessage;
import com.dianping.parrot.parrotlib.impl.MessageDispatcher;
import com.dianping.parrot.parrotlib.interfaces.MessageTranslator;
import com.dianping.parrot.parrotlib.interfaces.ParrotService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * presenter接口实现
 */
public class ChatPresenter implements IChatPresenter, MessageCallback<ImMessageList>, ChatListener {

    private final String TAG = ChatPresenter.class.getSimpleName();
    /**
     * Edit types compared against the type argument of doEdit; any other value matches no case
     * there.
     */
    private final int PHONE_NUMBER = 1;
    private final int WECHAT = 2;
    private final int COMMENTS = 3;

    private IView view;
    private ParrotService data;

    /**
     * Buffers received messages and delivers them to the view; started in onCreate and stopped in
     * onDestroy.
     */
    private ParrotMessageQueue messageQueue;

    private String userId;
    private String shopId;
    private String shopName;
    private String shopLogo;
    private String userName;
    private String userLogo;
    private int chattype;
    private String source;
    private String bizid;
    /**
     * Single-thread executor, so previewed messages are sent one at a time in the order they were
     * submitted; it is never recreated after onDestroy.
     */
    private ExecutorService exec;

    /**
     * Cache for getBusinessCard, filled by the first successful fetch and kept for the presenter's
     * lifetime.
     */
    private BusinessCardDO businessCardDO;

    public interface IPollMessage {
        void hasPollMessage();
    }

    /**
     * Optional listener told when a polling pull returned new messages; may stay null.
     */
    private IPollMessage iPollMessage;

    public void setPollMessage(IPollMessage iPollMessage) {
        this.iPollMessage = iPollMessage;
    }

    /**
     * The queue's delivery wraps the same view, so queued messages reach the view through
     * ExecutorDelivery.
     */
    public ChatPresenter(IView view) {
        this.view = view;
        this.data = new DataRepository();
        exec = Executors.newSingleThreadExecutor();
        messageQueue = new ParrotMessageQueue(new ExecutorDelivery(view));
    }

    public void onStart() {
        // Registers this presenter with the shared dispatcher as the listener for pushed chat
        // events; onStop removes it again.
        MessageDispatcher.getInstance().register(this);
    }

    public void onStop() {
        MessageDispatcher.getInstance().unregister(this);
    }

    @Override
    public void onCreate(String shopId, String userId, String shopName, String shopLogo, String userName, String userLogo, int chattype, String source,String bizid) {
        this.userId = userId;
        this.shopId = shopId;
        this.shopName = shopName;
        this.shopLogo = shopLogo;
        this.userName = userName;
        this.userLogo = userLogo;
        this.chattype = chattype;
        this.source = source;
        this.bizid = bizid;
        messageQueue.start();
    }

    @Override
    public void onDestroy() {
        // shutdownNow drops sends still waiting on the executor and interrupts a running one;
        // after this sendMessagePreview sees isShutdown and only displays the message.
        if (exec != null) {
            exec.shutdownNow();
        }
        if (messageQueue != null) {
            messageQueue.stop();
        }
    }

    @Override
    public void getBusinessCard(final DataCallback<BusinessCardDO> callBack) {
        // Served from the cache without a request once a card has been fetched; failures are not
        // cached, so the next call retries.
        if (businessCardDO != null) {
            callBack.onReceive(businessCardDO);
            return;
        }
        data.getBusinessCard(shopId, new DataCallback<BusinessCardDO>() {
            @Override
            public void onReceive(BusinessCardDO businessCardDO) {
                ChatPresenter.this.businessCardDO = businessCardDO;
                if (callBack != null)
                    callBack.onReceive(businessCardDO);
            }

            @Override
            public void onReceiveError(String message) {
                if (callBack != null)
                    callBack.onReceiveError(message);
            }
        });
    }

    @Override
    public void getDespositPermission(DataCallback<ImOrderPermissionDO> callBack) {
        // The caller's callback receives the repository result directly, with no view update here.
        data.getOrderPermission(shopId, callBack);
    }

    @Override
    public void getFiledList(String userId, String shopId) {
        data.getUserInfoFields(userId, shopId, new DataCallback<UserInfoFiledDO[]>() {
            @Override
            public void onReceive(UserInfoFiledDO[] userInfoFiledDOS) {
                // A null field list leaves the popup menu unchanged; errors are ignored.
                if (userInfoFiledDOS != null) {
                    view.setPopupMenuFields(userInfoFiledDOS);
                }
            }

            @Override
            public void onReceiveError(String errMsg) {
            }
        });
    }

    @Override
    public void sendMessagePreview(final BaseMessage message) {
        // Stamps the message with this chat's peer and the shop's sender details before display,
        // so the view shows it as the shop's own unread message.
        message.peerId(userId)
                .selfId(shopId)
                .selfAvatar(shopLogo)
                .selfName(shopName)
                .setRead(false)
                .source(source);
        view.addMessage(message);
        // Sent off the calling thread with isAllowMock true; once the executor is shut down the
        // message is displayed but never sent.
        if (!exec.isShutdown()) {
            exec.execute(new Runnable() {
                @Override
                public void run() {
                    sendMessage(message, false, true);
                }
            });
        }
    }

    @Override
    public void pullMessage(int status, boolean isOrderDesc, boolean isFirstFull, MessageCallback.PullType pullType) {
        // Cursor for the pull: "0" on a first full load or when reading an id from the view
        // throws; otherwise the last id when paging toward the end and the first id when paging
        // back.
        String lastId = "0";
        if (!isFirstFull) {
            try {
                lastId = isOrderDesc ? view.getLastMessageId() : view.getFirstMessageId();
            } catch (Exception e) {
                lastId = "0"; //handle empty view
            }
        }

        // Asks for at most 10 messages; the result comes back to this presenter's
        // onReceive(ImMessageList, boolean, PullType), with isShowEnd taken from isOrderDesc.
        data.pullMessage(PullMessage.build()
                .appId(Integer.parseInt(BellKit.appId))
                .lastMessageId(lastId)
                .maxNum(10)
                .shopId(shopId)
                .status(status)
                .userId(userId)
                .isShowEnd(isOrderDesc)
                .setPullType(pullType)
                .chattype(chattype)
                .source(source), this);
    }

    @Override
    public void pullNewMessage() {
        // Polling pull with status 1, anchored at the view's last message id, so results arrive in
        // onReceive tagged POLLING.
        pullMessage(1, true, false, MessageCallback.PullType.POLLING);
    }

    @Override
    public void sendMessages(final Vector<BaseMessage> sendMessageList) {
        // Each message goes through sendMessagePreview, so all are displayed immediately and sent
        // in list order on the single executor thread.
        for (final BaseMessage message : sendMessageList) {
            sendMessagePreview(message);
        }
    }

    /**
     * Sends without stamping sender details, so callers must have done that. A message without a
     * translator is dropped silently, and the translator's output must be a SenderMessage or the
     * cast throws. SendCallBackImpl receives the outcome together with the two flags.
     */
    public void sendMessage(final BaseMessage message, final boolean isShowEnd, final boolean isAllowMock) {
        final MessageTranslator translator = message.getTranslate();
        if (translator == null) {
            return;
        }
        SenderMessage sm = (SenderMessage) translator.translateToSend(message);
        data.forwardMessage(sm, new SendCallBackImpl(message, view, isShowEnd, isAllowMock));
    }


    @Override
    public void sendMessage(BaseMessage message) {
        // Same stamping as sendMessagePreview, but the message is neither added to the view here
        // nor moved off the calling thread.
        message.peerId(userId)
                .selfId(shopId)
                .selfAvatar(shopLogo)
                .selfName(shopName)
                .setRead(false)
                .source(source);
        sendMessage(message, false, false);
    }

    @Override
    public void reSendMessage(BaseMessage message) {
        // Keeps the message's existing sender details and sends with isShowEnd true on the calling
        // thread.
        sendMessage(message, true, false);
    }


    @Override
    public String getShopId() {
        return shopId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getShopName() {
        return shopName;
    }

    @Override
    public String getShopLogo() {
        return shopLogo;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public String getUserLogo() {
        return userLogo;
    }

    public int getChattype() {
        return chattype;
    }

    @Override
    public void getGrayStatus(int grayPlocyId, String userId, String shopId) {
        data.sendCommonCommand(grayPlocyId, userId, shopId, new DataCallback<ImCommonResponseDO>() {
            @Override
            public void onReceive(ImCommonResponseDO imCommonResponseDO) {
                // Only a non-null response whose data evaluates to true turns the gray policy on;
                // an error leaves the view's setting as it was.
                if (imCommonResponseDO != null && Boolean.valueOf(imCommonResponseDO.data))
                    view.setGrayPolicy(true);
                else
                    view.setGrayPolicy(false);
            }

            @Override
            public void onReceiveError(String message) {
            }
        });
    }

    @Override
    public void updateInputState(String userId, String shopId, int inputState) {
        // Both the result and any error are ignored.
        data.sendImOperation(userId, shopId, inputState, new DataCallback<ImCommonResponseDO>() {
            @Override
            public void onReceive(ImCommonResponseDO imCommonResponseDO) {
            }

            @Override
            public void onReceiveError(String message) {
            }

        });
    }

    @Override
    public void queryQuickReply(boolean hasCheckVirsion) {
        data.getQuickReplyList(hasCheckVirsion, new DataCallback<QuickReplyListDo>() {

            @Override
            public void onReceive(QuickReplyListDo qd) {
                // The result is passed to the view as received, even if null; errors are ignored.
                view.fillQuickLayout(qd);
            }

            @Override
            public void onReceiveError(String errMsg) {
            }

        });
    }

    @Override
    public void queryQuickReplyGroup() {
        data.getQuickReplyGroups(new DataCallback<QuickReplyGroupDO[]>() {
            @Override
            public void onReceive(QuickReplyGroupDO[] qdos) {
                view.fillQuickGroupLayout(qdos);
            }

            @Override
            public void onReceiveError(String errMsg) {
            }
        });
    }

    @Override
    public void insertQuickReplay(String content) {
        data.queryQuickReply(content, new DataCallback<QuickReplyOperateResultDo>() {
            @Override
            public void onReceive(QuickReplyOperateResultDo qd) {
                // After the repository reports success, the quick reply list is reloaded through
                // queryQuickReply(true).
                queryQuickReply(true);
            }

            @Override
            public void onReceiveError(String errMsg) {
            }
        });
    }

    @Override
    public void doEdit(final String shopUserId, final String userId, final int type, final String content) {
        // For phone and WeChat edits the user's current info decides the path: an existing
        // non-empty value makes the view ask whether to replace it, while an empty or missing one
        // is written straight away through quickEdit.
        DataCallback<ImUserInfoDO> userUpdateCallback = new DataCallback<ImUserInfoDO>() {
            @Override
            public void onReceive(ImUserInfoDO imUserInfoDO) {
                switch (type) {
                    case PHONE_NUMBER:
                        if (imUserInfoDO != null && imUserInfoDO.phone != null && imUserInfoDO.phone.length() != 0) {
                            view.notifyIfNeedReplace(shopUserId, userId, type, content);
                        } else {
                            quickEdit(shopUserId, userId, type, content);
                        }
                        break;
                    case WECHAT:
                        if (imUserInfoDO != null && imUserInfoDO.weChat != null && imUserInfoDO.weChat.length() != 0) {
                            view.notifyIfNeedReplace(shopUserId, userId, type, content);
                        } else {
                            quickEdit(shopUserId, userId, type, content);
                        }
                        break;
                    case COMMENTS:
                        quickEdit(shopUserId, userId, type, content);
                        break;
                }
            }

            @Override
            public void onReceiveError(String errMsg) {
                view.notifyOnEditFailed(errMsg);
            }
        };

        // Comments are written without reading the current info first; a type other than 1, 2 or 3
        // sends nothing.
        switch (type) {
            case PHONE_NUMBER:
                data.getImUserInfo(shopUserId, userId, userUpdateCallback);
                break;
            case WECHAT:
                data.getImUserInfo(shopUserId, userId, userUpdateCallback);
                break;
            case COMMENTS:
                quickEdit(shopUserId, userId, type, content);
                break;
        }
        // Runs as soon as the requests are started, before any callback above has run.
        view.endEdit();

    }


    @Override
    public void quickEdit(String userId, String shopId, int type, String trim) {

        // Success reaches the view only when the response object is non-null; every error reaches
        // notifyOnEditFailed.
        data.sendImMessage(userId, shopId, type, trim, new DataCallback<ImCommonResponseDO>() {
            @Override
            public void onReceive(ImCommonResponseDO imCommonResponseDO) {
                if (imCommonResponseDO != null) {
                    view.notifyOnEditSucceed(imCommonResponseDO);
                }
            }

            @Override
            public void onReceiveError(String errMsg) {
                view.notifyOnEditFailed(errMsg);
            }
        });
    }


    @Override
    public void onReceive(ImMessageList data, boolean isShowEnd, MessageCallback.PullType pullType) {
        view.onComplete();
        if (data != null && data.rangeTime > 0) {
            view.resetPollingTime(data.rangeTime); //根据返回的rangeTime重新设置轮询时间
        } else {
            // No data or a rangeTime of 0 or less falls back to the default polling interval.
            view.resetPollingTime(PollingService.pollingTime);
        }
        if (data != null && data.messageList != null && data.messageList.length > 0) {
            messageQueue.addAll(ImMessageDataWrapper.toImMessageDataWrapperList(data.messageList, ImMessageDataWrapper.Type.NEW),
                    isShowEnd);

            // For polling pulls only, the id derived from the batch is reported through
            // getImSetting with no callback and the poll listener is notified; an empty id skips
            // both.
            if (pullType == PullType.POLLING) {
                String lastId = ImMessageDataWrapper.getImMessageDataListsId(data.messageList);
                if (!TextUtils.isEmpty(lastId)) {
                    this.data.getImSetting(shopId, userId, lastId, null);
                    if (iPollMessage != null) {
                        iPollMessage.hasPollMessage();
                    }
                }
            }
        }
        // displayType 1 shows the timeout tip, 0 marks the view as having no access and removes
        // the hint, and other values change nothing.
        if (data != null && data.imAccess != null && data.imAccess.displayType == 1) {
            // 展示超时提示
            view.showTimeout(data.imAccess.accessTip, false);
        } else if (data != null && data.imAccess != null && data.imAccess.displayType == 0) {
            view.hasAccess(false);
            view.removeHintShow();
        }

        // 输入框上方的提示
        if (data != null && data.imAccess != null && !TextUtils.isEmpty(data.imAccess.tipsOverChatInputBox)) {
            view.setTipsOverChatInputBox(data.imAccess.tipsOverChatInputBox);
        }


        if (data != null && data.messageList != null) {
            // The first message with status 0 and a non-null avatarJumpUrl sets the view's avatar
            // link; later matches are ignored.
            for (ImMessageData imMessageData : data.messageList) {
                if (imMessageData != null && imMessageData.messageStatus == 0 && imMessageData.avatarJumpUrl != null) {
                    view.setAvatarJumpUrl(imMessageData.avatarJumpUrl);
                    return;
                }
            }

        }
    }

    @Override
    public void onReceiveError(String errMsg) {
        // A failed pull still ends the view's loading state and restores the default polling
        // interval.
        view.onComplete();
        view.resetPollingTime(PollingService.pollingTime);
    }

    @Override
    public void onReceive(ImMessageData messageData) {
        // Pushed messages are ignored unless they belong to this user and shop. isLastPosition is
        // read before queuing, so the view follows the new message only if it was already at the
        // bottom.
        if (messageData.userId.equals(userId) && messageData.shopId.equals(shopId)) {
            MessageStatusPresenter.getInstance().getUnReadMessageNum();
            boolean isbottom = view.isLastPosition();
            messageQueue.add(new ImMessageDataWrapper(ImMessageDataWrapper.Type.NEW, messageData), isbottom);
            // Messages with status 1 are not reported through getImSetting; any other status is,
            // with messageIdStr converted to a string.
            if (messageData.messageStatus != 1) {
                data.getImSetting(shopId, userId, messageData.messageIdStr + "", null);
            }
        }
    }

    @Override
    public void onRefresh(final ImMessageData messageData) {
        if (messageData.userId.equals(userId) && messageData.shopId.equals(shopId)) {
            // Queued as a REFRESH wrapper through the single-argument add, without a scroll flag.
            messageQueue.add(new ImMessageDataWrapper(ImMessageDataWrapper.Type.REFRESH, messageData));
        }
    }

    @Override
    public void onRead(String messageIds) {
        try {
            // Expects JSON such as {"msgIds":["a","b"]}; the ids are copied into an array for the
            // view. A missing key or malformed JSON throws JSONException, which is only printed,
            // and an empty array updates nothing.
            JSONObject jb = new JSONObject(messageIds);
            JSONArray jsonArray = jb.getJSONArray("msgIds");
            if (jsonArray != null && jsonArray.length() > 0) {
                String[] msgid = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    msgid[i] = jsonArray.getString(i);
                }
                view.updateReadStatusByIds(msgid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStateSync(String data) {
        try {
            // Only the robotReplyStatus scene is handled. Its data field holds JSON as a string
            // and is parsed a second time: for data "{\"robotStatus\":1}" the view gets
            // updateRobot(null, 1, true). A missing field or wrong type throws and is only
            // printed.
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(data).getAsJsonObject();
            if ("robotReplyStatus".equals(object.get("scene").getAsString())) {
                String body = object.get("data").getAsJsonPrimitive().getAsString();
                JsonObject object1 = parser.parse(body).getAsJsonObject();
                int robotStatus = object1.get("robotStatus").getAsInt();
                view.updateRobot(null, robotStatus, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryRobotStatus(String userId, String shopId) {
        // A null success result is ignored; errors are shown through showBlackDialog.
        data.getRobotAutoReplayStatus(userId, shopId, new DataCallback<RobotAutoReplayStatuVO>() {
            @Override
            public void onReceive(RobotAutoReplayStatuVO imNativeOperateResponse) {
                if (imNativeOperateResponse != null) {
                    view.showRobot(imNativeOperateResponse);
                }
            }

            @Override
            public void onReceiveError(String s) {
                view.showBlackDialog(s);
            }
        });
    }

    @Override
    public void updateRobotStatus(String userId, final String shopId, final int value) {
        // On success the view gets both the response and the requested value, with false as the
        // third argument, unlike the pushed update in onStateSync.
        data.operateImNative(userId, shopId, value, new DataCallback<ImNativeOperateResponse>() {
            @Override
            public void onReceive(ImNativeOperateResponse value1) {
                if (value1 != null) {
                    view.updateRobot(value1, value, false);
                }
            }

            @Override
            public void onReceiveError(String s) {
                view.showBlackDialog(s);
            }
        });
    }

    @Override
    public void queryGuessLike(String userId, String shopId) {
        data.getMerchantGuessLike(userId, shopId, new DataCallback<MerchantGuessLikeDO>() {
            @Override
            public void onReceive(MerchantGuessLikeDO merchantGuessLikeDO) {
                // Entries are shown only when the response and its items are non-null; errors are
                // ignored.
                if (merchantGuessLikeDO != null && merchantGuessLikeDO.items != null) {
                    view.setVideoExplorationEntries(merchantGuessLikeDO.items);
                }
            }

            @Override
            public void onReceiveError(String s) {

            }
        });
    }

    @Override
    public void guessClick(String shopId, String shopUserId, int moreClickType) {
        // The result and any error are both discarded.
        data.sendChatCommand(shopId, shopUserId, moreClickType, new DataCallback<ImCommonResponseDO>() {
            @Override
            public void onReceive(ImCommonResponseDO imCommonResponseDO) {

            }

            @Override
            public void onReceiveError(String s) {

            }
        });
    }

    /**
     * True when an always-shown function meets a card that names a JS view, the function
     * registered for that card's type is an EmptyFunction, and PicassoJsHelper finds a JS file for
     * that name.
     */
    private boolean isPicassoFunction(IFunction iFunction, ImSendGroupDo imSendGroupDo) {
        return iFunction.isAlwaysShow() && !TextUtils.isEmpty(imSendGroupDo.jsVcName)
                && BellKit.getInstance().getFunction(imSendGroupDo.imSendUnitType) instanceof EmptyFunction
                && !TextUtils.isEmpty(PicassoJsHelper.getJsFile(imSendGroupDo.jsVcName));
    }

    @Override
    public void doGetOnlineChatFunctions() {
        // Builds the plus-panel functions from the server's card list. Each local function is
        // tried against each card, and a card enables it either through the JS path or through an
        // exact type match with a registered translator; both cannot hold at once, because
        // functionMatch excludes the JS case.
        data.sendGroupMessage(shopId, userId, source, bizid, new CardCallback() {
            @Override
            public void onSuccess(final ImSendGroupDo[] directCardList) {
                List<IFunction> temp = new ArrayList<>();
                if (directCardList != null && directCardList.length > 0) {
                    List<IFunction> functionList = BellKit.getInstance().getFunctions();
                    if (functionList != null && functionList.size() > 0) {
                        boolean isShowPopCreate = false;
                        boolean isShowPopPay = false;

                        for (int i = 0; i < functionList.size(); i++) {
                            IFunction function = functionList.get(i);
                            for (int j = 0; j < directCardList.length; j++) {
                                // Cloneable functions call generate() for each card, and the
                                // returned instance is configured and added, so one local function
                                // can yield an entry for every matching card.
                                if (function instanceof Cloneable) {
                                    function = function.generate();
                                }
                                if (function != null) {
                                    // Starts hidden until a match below shows it.
                                    function.setShow(false);
                                    ImSendGroupDo imSendGroupDo = directCardList[j];
                                    boolean picassoFunction = isPicassoFunction(function, imSendGroupDo);
                                    boolean functionMatch = function.getType() == imSendGroupDo.imSendUnitType
                                            && BellKit.getInstance().getTranslate(imSendGroupDo.imSendUnitType) != null
                                            && !isPicassoFunction(function, imSendGroupDo);
                                    if (picassoFunction || functionMatch) {
                                        function.setType(imSendGroupDo.imSendUnitType);
                                        function.setRemoterIcon(imSendGroupDo.icon);
                                        function.setName(imSendGroupDo.desc);
                                        function.setJsVcName(imSendGroupDo.jsVcName);
                                        function.setInfo(getShopId(), getUserId());
                                        function.setShow(true);
                                        // The card's index becomes the order, so entries follow
                                        // the server's card order: a match on the third card gets
                                        // order 2.
                                        function.setOrder(j);
                                        temp.add(function);
                                    }
                                }
                            }
                        }


                        // With no matches the plus button is hidden; otherwise popup bubbles are
                        // chosen and the list is handed to FunctionManager.
                        if (temp.size() == 0) {
                            view.hidePlus();
                        } else {
                            // 是否需要显示提示气泡
                            for (IFunction function : temp) {
                                // A bubble is flagged only for a function of type 17 or 36 whose
                                // isShowPop returns true.
                                if (function.getType() == 17
                                        && function.isShowPop()) {
                                    isShowPopCreate = true;
                                }
                                if (function.getType() == 36
                                        && function.isShowPop()) {
                                    isShowPopPay = true;
                                }
                            }
                            // 两个气泡同时出现时，优先显示类型36的气泡
                            if (isShowPopPay) {
                                view.showPopView(36);
                            } else if (isShowPopCreate) {
                                view.showPopView(17);
                            }

                            FunctionManager.getInstance().loadFunctionItem(temp);
                        }
                    }
                    // Runs whenever the server returned cards, even if nothing matched; the
                    // hidePlus check below still follows for an empty result.
                    view.releasePlusBtn();
                }

                // Also covers a null or empty card list, where the plus button is hidden and
                // releasePlusBtn is not called.
                if (temp.size() == 0) {
                    //没有可用功能时隐藏加号
                    view.hidePlus();
                }

            }

            @Override
            public void onFailure() {
                Log.e(TAG, "doGetOnlineChatFunctions  error");
                // On failure the panel falls back to a single image function and the plus button
                // is released.
                List<IFunction> temp = new ArrayList();
                temp.add(new ImageFunction());
                FunctionManager.getInstance().loadFunctionItem(temp);
                view.releasePlusBtn();
            }
        });
    }

    @Override
    public void queryChatIcons(String userId, String shopId, String source) {
        data.getChatUnitIcons(userId, shopId, source, new DataCallback<IMChatUnitDO>() {
            @Override
            public void onReceive(IMChatUnitDO imChatUnitDO) {
                // Icons are set only when present; errors are only logged.
                if (imChatUnitDO != null && imChatUnitDO.icons != null) {
                    view.setChatIcons(imChatUnitDO.icons);
                }
            }

            @Override
            public void onReceiveError(String errMsg) {
                Log.e("ChatPresenter", "queryChatIcons-onReceiveError");
            }
        });
    }

    @Override
    public void updateChatStatus() {
        // Uses the ids and chat type stored by onCreate; no result is handled.
        data.updateChatStatus(shopId, userId, chattype);
    }
}
