/*
 * Turns each ParrotService call into an MApi network request and reports the outcome
 * asynchronously to the caller. The other methods fill the fields of a request-model object, build
 * an MApiRequest from it, and pass it to the service from Parrot.getInstance().getMApiService().
 * The reply arrives in an anonymous MApiModelCallback when there is one model, or an
 * MApiListCallback when there is an array. Success goes to the caller's DataCallback.onReceive,
 * and failure sends the SimpleMsg text to onReceiveError. The class keeps no state. The only
 * shared piece beyond the service is the Parrot singleton's shop-message callback, which
 * updateChatStatus uses to refresh the shop summary. forwardMessage and pullMessage do no network
 * work and hand off to the request objects passed in.
 */
package com.dianping.parrot.parrotlib;

import android.util.Log;

import com.dianping.apimodel.ImChatIconLoad;
import com.dianping.apimodel.ImGuessClick;
import com.dianping.apimodel.ImGuessGrayGet;
import com.dianping.apimodel.ImInputStateUpdate;
import com.dianping.apimodel.ImMsgReadUpdate;
import com.dianping.apimodel.ImOrderPermissionQuery;
import com.dianping.apimodel.ImUserChatConfigQuery;
import com.dianping.apimodel.ImUserChatListQuery;
import com.dianping.apimodel.ImUserInfoGet;
import com.dianping.apimodel.ImUserInfoQuickEdit;
import com.dianping.apimodel.MerchantGuessLikeQuery;
import com.dianping.apimodel.QuickReplyDeleteRequest;
import com.dianping.apimodel.QuickReplyGroupRequest;
import com.dianping.apimodel.QuickReplyInsertRequest;
import com.dianping.apimodel.QuickReplyQueryRequest;
import com.dianping.apimodel.QuickReplyUpdateRequest;
import com.dianping.apimodel.RobotAutoReplyStatusQuery;
import com.dianping.apimodel.RobotAutoReplyStatusUpdate;
import com.dianping.apimodel.ShopChatBriefQuery;
import com.dianping.apimodel.ShopChatGroupListQuery;
import com.dianping.apimodel.ShopChatGroupTypeList;
import com.dianping.apimodel.ShopChatStatusUpdate;
import com.dianping.apimodel.ShopUnitsRequest;
import com.dianping.apimodel.BusinessCardQuery;
import com.dianping.apimodel.UserInfoFiledList;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiListCallback;
import com.dianping.dataservice.mapi.MApiModelCallback;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.model.SimpleMsg;
import com.dianping.models.BusinessCardDO;
import com.dianping.models.ChatGroupTypeDTO;
import com.dianping.models.IMChatUnitDO;
import com.dianping.models.IMSettingResult;
import com.dianping.models.ImCommonResponseDO;
import com.dianping.models.ImNativeOperateResponse;
import com.dianping.models.ImOrderPermissionDO;
import com.dianping.models.ImSendGroupDo;
import com.dianping.models.ImShopMessage;
import com.dianping.models.ImUserChatConfig;
import com.dianping.models.ImUserChatItem;
import com.dianping.models.ImUserInfoDO;
import com.dianping.models.MerchantGuessLikeDO;
import com.dianping.models.QuickReplyGroupDO;
import com.dianping.models.QuickReplyListDo;
import com.dianping.models.QuickReplyOperateResultDo;
import com.dianping.models.RobotAutoReplayStatuVO;
import com.dianping.models.ShopChatGroupItemDo;
import com.dianping.models.UserInfoFiledDO;
import com.dianping.parrot.parrotlib.callback.CardCallback;
import com.dianping.parrot.parrotlib.callback.DataCallback;
import com.dianping.parrot.parrotlib.callback.Message2;
import com.dianping.parrot.parrotlib.callback.MessageCallback;
import com.dianping.parrot.parrotlib.interfaces.ChatRequest;
import com.dianping.parrot.parrotlib.interfaces.PageRequest;
import com.dianping.parrot.parrotlib.interfaces.ParrotService;

/**
 * Has no fields, and every call builds fresh request objects, so one call never sees another
 * call's parameters. Callers may pass a null callback: every delivery below checks it before
 * invoking it.
 */
public class DataRepository implements ParrotService {

    @Override
    public void forwardMessage(ChatRequest request, Message2 msg) {
        request.sendMessage(msg);
    }

    @Override
    public void getOrderPermission(String shopId, final DataCallback callback) {
        ImOrderPermissionQuery request = new ImOrderPermissionQuery();
        // This request model takes its cache setting in the priority field, while models such as
        // QuickReplyGroupRequest use cacheType. The field to set depends on the model class.
        request.priority = CacheType.DISABLED;
        request.shopId = shopId;
        MApiRequest<ImOrderPermissionDO> mApiRequest = request.createOrderPermissionRequest();
        Parrot.getInstance().getMApiService().exec(mApiRequest, new MApiModelCallback<ImOrderPermissionDO>() {
            @Override
            public void onRequestFinish(MApiRequest<ImOrderPermissionDO> mApiRequest, ImOrderPermissionDO iopdo) {
                if (callback != null)
                    callback.onReceive(iopdo);
            }

            @Override
            public void onRequestFailed(MApiRequest<ImOrderPermissionDO> mApiRequest, SimpleMsg simpleMsg) {
                // Only the failure message's text reaches the caller. The MApiRequest and the
                // SimpleMsg object are not passed on.
                if (callback != null)
                    callback.onReceiveError(simpleMsg.content());
            }
        });
    }

    @Override
    public void getQuickReplyGroups(final DataCallback callback) {
        QuickReplyGroupRequest request = new QuickReplyGroupRequest();
        request.cacheType = CacheType.DISABLED;
        Parrot.getInstance().getMApiService().exec(request.createRequest(), new MApiListCallback<QuickReplyGroupDO>() {

            @Override
            public void onRequestFailed(MApiRequest<QuickReplyGroupDO> arg0, SimpleMsg arg1) {
                if (callback != null)
                    callback.onReceiveError(arg1.content());
            }

            @Override
            public void onModelsReceived(MApiRequest<QuickReplyGroupDO> mApiRequest, QuickReplyGroupDO[] qrgdos) {
                if (callback != null)
                    callback.onReceive(qrgdos);
            }
        });
    }

    @Override
    public void getShopChatGroups(int chatGroupType, int limit, int offset, final DataCallback callback) {
        ShopChatGroupListQuery query = new ShopChatGroupListQuery();
        query.limit = limit;
        query.offset = offset;
        query.chatGroupType = chatGroupType;
        query.priority = CacheType.DISABLED;
        Parrot.getInstance().getMApiService().exec(query.createChatGroupListRequest(), new MApiListCallback<ShopChatGroupItemDo>() {
            @Override
            public void onRequestFailed(MApiRequest<ShopChatGroupItemDo> mApiRequest, SimpleMsg simpleMsg) {
                if (callback != null)
                    callback.onReceiveError(simpleMsg.content());
            }

            @Override
            public void onModelsReceived(MApiRequest<ShopChatGroupItemDo> mApiRequest, ShopChatGroupItemDo[] scgids) {
                if (callback != null)
                    callback.onReceive(scgids);
            }
        });
    }

    @Override
    public void getUserChatConfig(final DataCallback callback) {
        ImUserChatConfigQuery request = new ImUserChatConfigQuery();
        request.priority = CacheType.DISABLED;
        Parrot.getInstance().getMApiService().exec(request.createChatListConfigRequest(), new MApiModelCallback<ImUserChatConfig>() {
            @Override
            public void onRequestFinish(MApiRequest<ImUserChatConfig> mApiRequest, ImUserChatConfig imUserChatConfig) {
                if (callback != null)
                    callback.onReceive(imUserChatConfig);
            }

            @Override
            public void onRequestFailed(MApiRequest<ImUserChatConfig> mApiRequest, SimpleMsg simpleMsg) {
                if (callback != null)
                    callback.onReceiveError(simpleMsg.content());
            }
        });
    }

    @Override
    public void getBusinessCard(String shopId, final DataCallback callback) {
        BusinessCardQuery query = new BusinessCardQuery();
        query.shopId = shopId;
        query.priority = CacheType.DISABLED;
        MApiRequest<BusinessCardDO> request = query.createBusinessCardRequest();
        Parrot.getInstance().getMApiService().exec(request, new MApiModelCallback<BusinessCardDO>() {
            @Override
            public void onRequestFinish(MApiRequest<BusinessCardDO> request, BusinessCardDO bcdo) {
                if (callback != null)
                    callback.onReceive(bcdo);
            }

            @Override
            public void onRequestFailed(MApiRequest<BusinessCardDO> request, SimpleMsg simpleMsg) {
                if (callback != null)
                    callback.onReceiveError(simpleMsg.content());
            }
        });
    }

    @Override
    public void sendImMessage(String shopId, String userId, int type, String text, final DataCallback callback) {
        ImUserInfoQuickEdit request = new ImUserInfoQuickEdit();
        request.priority = CacheType.DISABLED;
        request.shopId = shopId;
        request.userId = userId;
        request.type =type;
        request.text=text;
        Parrot.getInstance().getMApiService().exec(request.createQuickEditRequest(), new MApiModelCallback<ImCommonResponseDO>() {
            @Override
            public void onRequestFinish(MApiRequest<ImCommonResponseDO> request, ImCommonResponseDO icrdo) {
                if (callback != null && icrdo != null)
                    callback.onReceive(icrdo);
            }

            @Override
            public void onRequestFailed(MApiRequest<ImCommonResponseDO> request, SimpleMsg simpleMsg) {
                if (callback != null && simpleMsg != null)
                    callback.onReceiveError(simpleMsg.content());
            }
        });
    }

    @Override
    public void sendCommonCommand(int clientType, String shopId, String type, final DataCallback callback) {
        ImGuessGrayGet request = new ImGuessGrayGet();
        request.shopId = shopId;
        request.type = type;
        request.clientType = clientType;
        request.priority = CacheType.DISABLED;
        Parrot.getInstance().getMApiService().exec(request.createGrayGetRequest(), new MApiModelCallback<ImCommonResponseDO>() {
            @Override
            public void onRequestFinish(MApiRequest<ImCommonResponseDO> request, ImCommonResponseDO icrdo) {
                if (callback != null && icrdo != null)
                    callback.onReceive(icrdo);
            }

            @Override
            public void onRequestFailed(MApiRequest<ImCommonResponseDO> request, SimpleMsg simpleMsg) {
                if (callback != null && simpleMsg != null)
                    callback.onReceiveError(simpleMsg.content());
            }
        });
    }

    @Override
    public void getUserChatItems(int size, int startId, final DataCallback callback) {
        ImUserChatListQuery request = new ImUserChatListQuery();
        request.size = size;
        request.startId = startId;
        request.priority = CacheType.DISABLED;
        Parrot.getInstance().getMApiService().exec(request.createChatListRequest(), new MApiListCallback<ImUserChatItem>() {
            @Override
            public void onModelsReceived(MApiRequest<ImUserChatItem> mApiRequest, ImUserChatItem[] imUserChatItemList) {
                if (callback != null)
                    callback.onReceive(imUserChatItemList);
            }

            @Override
            public void onRequestFailed(MApiRequest<ImUserChatItem> mApiRequest, SimpleMsg simpleMsg) {
                if (callback != null)
                    callback.onReceiveError(simpleMsg.content());
            }
        });
    }

    @Override
    public void getQuickReplyOperateResult(int quickReplyId, final DataCallback callback) {
        QuickReplyDeleteRequest request = new QuickReplyDeleteRequest();
        request.cacheType = CacheType.DISABLED;
        request.quickReplyId = quickReplyId;
        MApiRequest<QuickReplyOperateResultDo> mApiRequest = request.createRequest();
        Parrot.getInstance().getMApiService().exec(mApiRequest, new MApiModelCallback<QuickReplyOperateResultDo>() {
            @Override
            public void onRequestFinish(MApiRequest<QuickReplyOperateResultDo> request, QuickReplyOperateResultDo qrord) {
                if (callback != null)
                    callback.onReceive(qrord);
            }

            @Override
            public void onRequestFailed(MApiRequest<QuickReplyOperateResultDo> request, SimpleMsg simpleMsg) {
                if (callback != null)
                    callback.onReceiveError(simpleMsg.content());
            }
        });

    }

    @Override
    public void sendGroupMessage(String shopId, String userId, String entrySource, String bizId, final CardCallback callback) {
        ShopUnitsRequest request = new ShopUnitsRequest();
        request.cacheType = CacheType.DISABLED;
        request.shopId = shopId;
        request.userId = userId;
        request.entrySource = entrySource;
        request.bizId = bizId;
        MApiRequest<ImSendGroupDo> mApiRequest = request.createRequest();
        Parrot.getInstance().getMApiService().exec(mApiRequest, new MApiListCallback<ImSendGroupDo>() {
            @Override
            public void onModelsReceived(MApiRequest<ImSendGroupDo> request, ImSendGroupDo[] isgds) {
                if (callback != null)
                    callback.onSuccess(isgds);
            }

            @Override
            public void onRequestFailed(MApiRequest<ImSendGroupDo> request, SimpleMsg simpleMsg) {
                // CardCallback.onFailure takes no arguments, so the SimpleMsg text is dropped and
                // the caller learns only that the request failed.
                if (callback != null)
                    callback.onFailure();
            }
        });

    }

    @Override
    public void sendChatCommand(String userId, String shopId, int type, final DataCallback callback) {
        ImGuessClick request = new ImGuessClick();
        request.shopId = shopId;
        request.userId = userId;
        request.type = type;
        request.priority = CacheType.DISABLED;
        Parrot.getInstance().getMApiService().exec(request.createGuessClickRequest(), new MApiModelCallback<ImCommonResponseDO>() {
            @Override
            public void onRequestFinish(MApiRequest<ImCommonResponseDO> request, ImCommonResponseDO icrdo) {
                if (callback != null && icrdo != null)
                    callback.onReceive(icrdo);
            }

            @Override
            public void onRequestFailed(MApiRequest<ImCommonResponseDO> request, SimpleMsg simpleMsg) {
            }
        });
    }

    @Override
    public void queryQuickReply(String quickReplyName, final DataCallback callback) {
        QuickReplyInsertRequest request = new QuickReplyInsertRequest();
        request.quickReplyName = quickReplyName;
        MApiRequest<QuickReplyOperateResultDo> mApiRequest = request.createRequest();
        Parrot.getInstance().getMApiService().exec(mApiRequest, new MApiModelCallback<QuickReplyOperateResultDo>() {
            @Override
            public void onRequestFinish(MApiRequest<QuickReplyOperateResultDo> request, QuickReplyOperateResultDo qrord) {
                if (callback != null)
                    callback.onReceive(qrord);
            }

            @Override
            public void onRequestFailed(MApiRequest<QuickReplyOperateResultDo> request, SimpleMsg simpleMsg) {
                if (callback != null)
                    callback.onReceiveError(simpleMsg.content());
            }
        });
    }

    @Override
    public void getShopMessage(final DataCallback callback) {
        ShopChatBriefQuery query = new ShopChatBriefQuery();
        query.priority = CacheType.DISABLED;
        Parrot.getInstance().getMApiService().exec(query.createChatBriefRequest(), new MApiModelCallback<ImShopMessage>() {
            @Override
            public void onRequestFinish(MApiRequest<ImShopMessage> mApiRequest, ImShopMessage imShopMessage) {
                if (callback != null)
                    callback.onReceive(imShopMessage);
            }

            @Override
            public void onRequestFailed(MApiRequest<ImShopMessage> mApiRequest, SimpleMsg simpleMsg) {
                if (callback != null)
                    callback.onReceiveError(simpleMsg.content());
            }
        });
    }

    @Override
    public void getMerchantGuessLike(String shopId, String userId, final DataCallback callback) {
        MerchantGuessLikeQuery query = new MerchantGuessLikeQuery();
        query.shopId = shopId;
        query.userId = userId;
        query.priority = CacheType.DISABLED;
        Parrot.getInstance().getMApiService().exec(query.createGuessLikeQueryRequest(), new MApiModelCallback<MerchantGuessLikeDO>() {
            @Override
            public void onRequestFinish(MApiRequest<MerchantGuessLikeDO> request, MerchantGuessLikeDO mgldo) {
                if (callback != null && mgldo != null)
                    callback.onReceive(mgldo);
            }

            @Override
            public void onRequestFailed(MApiRequest<MerchantGuessLikeDO> request, SimpleMsg simpleMsg) {
            }
        });
    }

    @Override
    public void sendImOperation(String fromUid, String toUid, int inputState, final DataCallback callback) {
        ImInputStateUpdate request = new ImInputStateUpdate();
        request.fromUid = fromUid;
        request.toUid = toUid;
        request.inputState = inputState;
        request.priority = CacheType.DISABLED;
        Parrot.getInstance().getMApiService().exec(request.createInputStateUpdateRequest(), new MApiModelCallback<ImCommonResponseDO>() {
            @Override
            public void onRequestFinish(MApiRequest<ImCommonResponseDO> request, ImCommonResponseDO icrdo) {
                if (callback != null && icrdo != null)
                    callback.onReceive(icrdo);
            }

            @Override
            public void onRequestFailed(MApiRequest<ImCommonResponseDO> request, SimpleMsg simpleMsg) {
                if (callback != null && simpleMsg != null)
                    callback.onReceiveError(simpleMsg.content());
            }
        });
    }

    @Override
    public void getQuickReplyList(boolean disableCache, final DataCallback callback) {
        QuickReplyQueryRequest request = new QuickReplyQueryRequest();
        request.cacheType = disableCache ? CacheType.DISABLED : CacheType.NORMAL;
        MApiRequest<QuickReplyListDo> mApiRequest = request.createRequest();
        Parrot.getInstance().getMApiService().exec(mApiRequest, new MApiModelCallback<QuickReplyListDo>() {
            @Override
            public void onRequestFailed(MApiRequest<QuickReplyListDo> arg0, SimpleMsg simpleMsg) {
                if (callback != null)
                    callback.onReceiveError(simpleMsg.content());
            }

            @Override
            public void onRequestFinish(MApiRequest<QuickReplyListDo> arg0, QuickReplyListDo qrld) {
                if (callback != null)
                    callback.onReceive(qrld);
            }

        });
    }


    @Override
    public void getImSetting(String imShopId, String imUserId, String messageIds, final DataCallback callback) {
        ImMsgReadUpdate request = new ImMsgReadUpdate();
        request.priority = CacheType.DISABLED;
        request.messageIds = messageIds;
        request.shopId = imShopId;
        request.userId = imUserId;
        MApiRequest<IMSettingResult> mApiRequest = request.createMsgReadUpdateRequest();
        Parrot.getInstance().getMApiService().exec(mApiRequest, new MApiModelCallback<IMSettingResult>() {
            @Override
            public void onRequestFinish(MApiRequest<IMSettingResult> mApiRequest, IMSettingResult result) {
                if (callback != null)
                    callback.onReceive(result);
            }

            @Override
            public void onRequestFailed(MApiRequest<IMSettingResult> mApiRequest, SimpleMsg simpleMsg) {
                if (callback != null)
                    callback.onReceiveError(simpleMsg.content());
            }
        });

    }

    @Override
    public void getUserInfoFields(String imShopId, String imUserId, final DataCallback callback) {
        UserInfoFiledList request = new UserInfoFiledList();
        request.shopId = imShopId;
        request.userId = imUserId;
        request.priority = CacheType.DISABLED;
        Parrot.getInstance().getMApiService().exec(request.createFiledListRequest(), new MApiListCallback<UserInfoFiledDO>() {
            @Override
            public void onRequestFailed(MApiRequest<UserInfoFiledDO> mApiRequest, SimpleMsg simpleMsg) {
                if (callback != null && simpleMsg != null)
                    callback.onReceiveError(simpleMsg.content());
            }

            @Override
            public void onModelsReceived(MApiRequest<UserInfoFiledDO> mApiRequest, UserInfoFiledDO[] uifdos) {
                if (callback != null && uifdos != null)
                    callback.onReceive(uifdos);
            }
        });
    }

    @Override
    public void getImUserInfo(String imShopId, String imUserId, final DataCallback callback) {
        ImUserInfoGet request = new ImUserInfoGet();
        request.shopId = imShopId;
        request.userId = imUserId;
        request.priority = CacheType.DISABLED;
        Parrot.getInstance().getMApiService().exec(request.createUserInfoGetRequest(), new MApiModelCallback<ImUserInfoDO>() {
            @Override
            public void onRequestFinish(MApiRequest<ImUserInfoDO> mApiRequest, ImUserInfoDO iuido) {
                if (callback != null && iuido != null)
                    callback.onReceive(iuido);
            }

            @Override
            public void onRequestFailed(MApiRequest<ImUserInfoDO> mApiRequest, SimpleMsg simpleMsg) {
                if (callback != null && simpleMsg != null)
                    callback.onReceiveError(simpleMsg.content());
            }
        });
    }

    @Override
    public void getChatGroupTypes(final DataCallback callback) {
        ShopChatGroupTypeList request = new ShopChatGroupTypeList();
        request.priority = CacheType.DISABLED;
        MApiRequest<ChatGroupTypeDTO> mApiRequest = request.createChatGroupTypeListRequest();
        Parrot.getInstance().getMApiService().exec(mApiRequest, new MApiListCallback<ChatGroupTypeDTO>() {
            @Override
            public void onRequestFailed(MApiRequest<ChatGroupTypeDTO> mApiRequest, SimpleMsg simpleMsg) {
                if (callback != null)
                    callback.onReceiveError(simpleMsg.content());

            }

            @Override
            public void onModelsReceived(MApiRequest<ChatGroupTypeDTO> mApiRequest, ChatGroupTypeDTO[] chatGroupTypeDTOs) {
                if (callback != null)
                    callback.onReceive(chatGroupTypeDTOs);
            }
        });
    }

    @Override
    public void updateChatStatus(String shopId, String userId, int chatType) {
        ShopChatStatusUpdate request = new ShopChatStatusUpdate();
        request.priority = CacheType.DISABLED;
        request.shopId = shopId;
        request.userId = userId;
        request.chatType = chatType;
        // The shop message summary is reloaded whether the update succeeded or not
        Parrot.getInstance().getMApiService().exec(request.createChatStatusUpdateRequest(), new MApiModelCallback<SimpleMsg>() {
            @Override
            public void onRequestFinish(MApiRequest<SimpleMsg> mApiRequest, SimpleMsg simpleMsg) {
                // The callback is read from Parrot when the request completes, not when
                // updateChatStatus is called. A callback registered or replaced in between is the
                // one used, and a null one skips the refresh entirely.
                DataCallback callback = Parrot.getInstance().getShopMessageCallback();
                if (callback != null)
                    getShopMessage(callback);
            }

            @Override
            public void onRequestFailed(MApiRequest<SimpleMsg> mApiRequest, SimpleMsg simpleMsg) {
                // The same refresh runs on failure, so the summary is reloaded even when the
                // status change did not go through.
                DataCallback callback = Parrot.getInstance().getShopMessageCallback();
                if (callback != null)
                    getShopMessage(callback);
            }
        });
    }

    @Override
    public void getChatUnitIcons(String clientId, String merchantId, String clientType, final DataCallback callback) {
        ImChatIconLoad request = new ImChatIconLoad();
        request.imShopId = clientId;
        request.imUserId = merchantId;
        request.clientType = clientType;
        request.priority = CacheType.DISABLED;
        Parrot.getInstance().getMApiService().exec(request.createChatIconLoadRequest(), new MApiModelCallback<IMChatUnitDO>() {
            @Override
            public void onRequestFinish(MApiRequest<IMChatUnitDO> mApiRequest, IMChatUnitDO imcudo) {
                // Both outcomes are logged at error level under the tag DataRepository with a
                // queryChatIcons label, which records which path ran before the callback is
                // invoked.
                Log.e("DataRepository", "queryChatIcons-onRequestFinish");
                if (callback != null && imcudo != null)
                    callback.onReceive(imcudo);
            }

            @Override
            public void onRequestFailed(MApiRequest<IMChatUnitDO> mApiRequest, SimpleMsg simpleMsg) {
                Log.e("DataRepository", "queryChatIcons-onRequestFailed");
                if (callback != null && simpleMsg != null)
                    callback.onReceiveError(simpleMsg.content());
            }
        });
    }

    @Override
    public void getRobotAutoReplayStatus(String imMerchantId, String imClientId, final DataCallback callback) {
        RobotAutoReplyStatusQuery query = new RobotAutoReplyStatusQuery();
        query.imMerchantId = imMerchantId;
        query.imClientId = imClientId;
        query.priority = CacheType.DISABLED;
        Parrot.getInstance().getMApiService().exec(query.createRobotStatusQueryRequest(), new MApiModelCallback<RobotAutoReplayStatuVO>() {
            @Override
            public void onRequestFinish(MApiRequest<RobotAutoReplayStatuVO> mApiRequest, RobotAutoReplayStatuVO
                    robotAutoReplayStatuVO) {
                if (callback != null && robotAutoReplayStatuVO != null)
                    callback.onReceive(robotAutoReplayStatuVO);


            }

            @Override
            public void onRequestFailed(MApiRequest<RobotAutoReplayStatuVO> mApiRequest, SimpleMsg simpleMsg) {
                if (callback != null && simpleMsg != null)
                    callback.onReceiveError(simpleMsg.content());
            }
        });

    }


    @Override
    public void pullMessage(PageRequest pageRequest, MessageCallback messageCallback) {
        pageRequest.sendPull(messageCallback);
    }

    @Override
    public void operateImNative(String imMerchantId, String imClientId, int status, final DataCallback callback) {
        RobotAutoReplyStatusUpdate request = new RobotAutoReplyStatusUpdate();
        request.imMerchantId = imMerchantId;
        request.imClientId = imClientId;
        request.status = status;
        request.priority = CacheType.DISABLED;
        Parrot.getInstance().getMApiService().exec(request.createRobotStatusUpdateRequest(), new MApiModelCallback<ImNativeOperateResponse>() {
            @Override
            public void onRequestFinish(MApiRequest<ImNativeOperateResponse> request, ImNativeOperateResponse response) {
                if (callback != null && response != null)
                    callback.onReceive(response);
            }

            @Override
            public void onRequestFailed(MApiRequest<ImNativeOperateResponse> request, SimpleMsg simpleMsg) {
                if (callback != null && simpleMsg != null)
                    callback.onReceiveError(simpleMsg.content());
            }
        });

    }

    @Override
    public void operateQuickReply(int quickReplyId, String quickReplyName, final DataCallback callback) {
        QuickReplyUpdateRequest request = new QuickReplyUpdateRequest();
        request.cacheType = CacheType.DISABLED;
        request.quickReplyId = quickReplyId;
        request.quickReplyName = quickReplyName;
        MApiRequest<QuickReplyOperateResultDo> mApiRequest = request.createRequest();
        Parrot.getInstance().getMApiService().exec(mApiRequest, new MApiModelCallback<QuickReplyOperateResultDo>() {
            @Override
            public void onRequestFinish(MApiRequest<QuickReplyOperateResultDo> request, QuickReplyOperateResultDo qrord) {
                if (callback != null)
                    callback.onReceive(qrord);
            }

            @Override
            public void onRequestFailed(MApiRequest<QuickReplyOperateResultDo> request, SimpleMsg simpleMsg) {
                if (callback != null)
                    callback.onReceiveError(simpleMsg.content());
            }
        });
    }

}
