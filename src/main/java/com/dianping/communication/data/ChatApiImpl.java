/*
 * Implements ChatApi by turning each call into a GET URL on the Parrot base URL and sending it as
 * an MApiSecureRequest with caching disabled. Every public method passes its request to
 * sendRequest, which runs it on Parrot's mapi service. A finished request goes to reportResult and
 * a failed one goes to reportError. reportResult hands a DPObject or a DPObject array to the
 * matching callback.result overload and reports anything else as an error. Apart from the URL
 * strings fixed when the object is built, the class keeps no state.
 */
package com.dianping.communication.data;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.archive.DPObject;
import com.dianping.communication.callback.DataCallback;
import com.dianping.dataservice.FullRequestHandle;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.parrot.parrotlib.Parrot;

public class ChatApiImpl implements ChatApi {

    /**
     * Each URL field is joined once, when an instance is created, from getBaseUrl() at that
     * moment; a later change to the base URL reaches only instances created afterwards.
     */
    private String summaryUrl = Parrot.getInstance().getBaseUrl() + "/merchant/im/replyrate/summary.bin";
    private String agreementQueryUrl = Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/imagreementsignquery.bin";//协议签署状态查询
    private String agreementSignUrl = Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/imagreementsigninsert.bin";//协议签署信息插入
    private String settingPopupUrl = Parrot.getInstance().getBaseUrl() + "/merchant/im/mapi/autoreply/settingpopup.bin";//快捷设置弹窗数据
    private String addBlacklistUrl = Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shopaddblacklist.bin";//拉黑用户
    private String removeBlacklistUrl = Parrot.getInstance().getBaseUrl() + "/general/platform/dzim/shell/shopremoveblacklist.bin";//取消拉黑用户
    private String chatGroupTypeUrl = Parrot.getInstance().getBaseUrl() + "/dzim/message/shopchatgrouptype.bin";//判断商户接待类型
    private String chatHintUrl = Parrot.getInstance().getBaseUrl() + "/dzim/message/shopchathint.bin";
    private String surveyUrl = Parrot.getInstance().getBaseUrl() + "/merchant/im/survey/show.bin";//调查问卷是否需要显示
    private String onlineStatusLoadUrl = Parrot.getInstance().getBaseUrl() + "/dzim/message/chatgroupassign/onlinestatus/load.bin";//商户在线状态获取
    private String onlineStatusChangeUrl = Parrot.getInstance().getBaseUrl() + "/dzim/message/chatgroupassign/onlinestatus/change.bin";//在线状态变更
    private String showTransferUrl = Parrot.getInstance().getBaseUrl() + "/dzim/message/chatgroupassign/showtransfer.bin";
    private String inputRecommendUrl = Parrot.getInstance().getBaseUrl() + "/dzim/consult/reply/merchant/queryinputrecommend.bin";//文本推荐
    private String knowledgeTypeUrl = Parrot.getInstance().getBaseUrl() + "/dzim/consult/reply/knowledge/queryupdateknowledgetype.bin";
    private String editKnowledgeUrl = Parrot.getInstance().getBaseUrl() + "/dzim/consult/reply/knowledge/editknowledgenative.bin";//编辑知识库


    /**
     * Only the finish and failure events are handled; start and progress events do nothing. The
     * callback may be null, and both report methods check for that.
     */
    private void sendRequest(final DataCallback callback, MApiRequest request) {
        Parrot.getInstance().getMapiService().exec(request, new FullRequestHandle<MApiRequest, MApiResponse>() {
            @Override
            public void onRequestStart(MApiRequest mApiRequest) {

            }

            @Override
            public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                // A request can finish and still carry a result of an unexpected type, which
                // reportResult then reports as an error rather than as a result.
                reportResult(mApiResponse, callback);
            }

            @Override
            public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
                reportError(mApiResponse, callback);
            }

            @Override
            public void onRequestProgress(MApiRequest mApiRequest, int i, int i1) {

            }
        });
    }

    private void reportError(MApiResponse response, DataCallback callback) {
        if (callback != null) {
            String error = "未知错误";
            // The default message is kept when reading the response message throws, e.g. for a
            // null response or a missing message, so the failure is still passed on.
            try {
                error = response.message().content();
            } catch (Exception e) {
            }
            callback.error(error);
        }
    }

    private void reportResult(MApiResponse response, DataCallback callback) {
        // DPObject and DPObject[] are separate types, so at most one branch matches; a null result
        // matches neither and falls to the error branch.
        Object object = response.result();
        if (object instanceof DPObject) {
            if (callback != null) {
                callback.result((DPObject) object);
            }
        } else if (object instanceof DPObject[]) {
            if (callback != null) {
                callback.result((DPObject[]) object);
            }
        } else if (callback != null) {
            callback.error("数据错误");
        }
    }


    @Override
    public void queryTransfer(String toUid, String fromUid, DataCallback callback) {
        // For toUid "123" and fromUid "456" this builds ...showtransfer.bin?shopid=123&userid=456;
        // the ids are added as given.
        String url = this.showTransferUrl + "?shopid=" + toUid + "&userid=" + fromUid;
        sendRequest(callback, MApiSecureRequest.createGet(url, CacheType.DISABLED));
    }

    @Override
    public void queryReplyRateSummary(DataCallback callback) {
        sendRequest(callback, MApiSecureRequest.createGet(this.summaryUrl, CacheType.DISABLED));
    }

    @Override
    public void updateKnowledgeType(String inputAnswer, String intentId, String merchantId, DataCallback callback) {
        // Only inputAnswer goes through Uri.encode, so "a b" becomes "a%20b"; intentId and
        // merchantId are added as given.
        String url = this.knowledgeTypeUrl + "?inputanswer=" + Uri.encode(inputAnswer) + "&intentid=" + intentId + "&immerchantid=" + merchantId;
        sendRequest(callback, MApiSecureRequest.createGet(url, CacheType.DISABLED));
    }

    @Override
    public void removeBlacklist(String toUid, String fromUid, DataCallback callback) {
        String url = this.removeBlacklistUrl + "?shopid=" + toUid + "&userid=" + fromUid;
        sendRequest(callback, MApiSecureRequest.createGet(url, CacheType.DISABLED));
    }

    @Override
    public void showSurvey(DataCallback callback) {
        sendRequest(callback, MApiSecureRequest.createGet(this.surveyUrl, CacheType.DISABLED));
    }

    @Override
    public void queryChatHint(String toUid, String fromUid, String source, DataCallback callback) {
        // Replacing a null source with "" keeps the URL ending in "source=" instead of
        // "source=null".
        if (TextUtils.isEmpty(source)) source = "";
        String url = this.chatHintUrl + "?fromuid=" + toUid + "&touid=" + fromUid + "&clienttype=100901&source=" + source;//source-来源标识
        sendRequest(callback, MApiSecureRequest.createGet(url, CacheType.DISABLED));
    }

    @Override
    public void queryAgreementSign(DataCallback callback) {
        sendRequest(callback, MApiSecureRequest.createGet(this.agreementQueryUrl, CacheType.DISABLED));
    }

    @Override
    public void queryInputRecommend(String toUid, String fromUid, String inputMessage, DataCallback callback) {
        String url = this.inputRecommendUrl + "?fromuid=" + fromUid + "&touid=" + toUid + "&inputmessage=" + inputMessage;
        sendRequest(callback, MApiSecureRequest.createGet(url, CacheType.DISABLED));
    }

    @Override
    public void loadOnlineStatus(DataCallback callback) {
        sendRequest(callback, MApiSecureRequest.createGet(this.onlineStatusLoadUrl, CacheType.DISABLED));
    }

    @Override
    public void querySettingPopup(DataCallback callback) {
        sendRequest(callback, MApiSecureRequest.createGet(this.settingPopupUrl, CacheType.DISABLED));
    }

    @Override
    public void addBlacklist(String toUid, String fromUid, DataCallback callback) {
        String url = this.addBlacklistUrl + "?shopid=" + toUid + "&userid=" + fromUid;
        sendRequest(callback, MApiSecureRequest.createGet(url, CacheType.DISABLED));
    }

    @Override
    public void changeOnlineStatus(int status, DataCallback callback) {
        // The status is written as its decimal value, e.g. ?status=1 for status 1.
        String url = this.onlineStatusChangeUrl + "?status=" + status;
        sendRequest(callback, MApiSecureRequest.createGet(url, CacheType.DISABLED));
    }

    @Override
    public void signAgreement(int agreementType, DataCallback callback) {
        // agreementType is sent under the parameter name agreementcode, e.g. ?agreementcode=2.
        String url = this.agreementSignUrl + "?agreementcode=" + agreementType;
        sendRequest(callback, MApiSecureRequest.createGet(url, CacheType.DISABLED));
    }

    /**
     * This method is not part of ChatApi, so it can be reached only through a ChatApiImpl
     * reference.
     */
    public void editKnowledge(String intentId, String intentType, String intentName, String answer, String merchantId, DataCallback callback) {
        // answer and intentName are Uri-encoded; intentId, intentType and merchantId are added as
        // given.
        String url = this.editKnowledgeUrl + "?intentid=" + intentId + "&intenttype=" + intentType + "&answer=" + Uri.encode(answer) + "&immerchantid=" + merchantId + "&intentname=" + Uri.encode(intentName);
        sendRequest(callback, MApiSecureRequest.createGet(url, CacheType.DISABLED));
    }
}
