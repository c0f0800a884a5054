/*
 * Text send strategy that copies the request into a SendMessageRequest, runs it on the shared MAPI
 * service and turns the reply into SendCallback events. The reply's data field may carry JSON with
 * an imAccess block and an imMessageTip block. In the imAccess block, displayType 1 or 2 reports a
 * timeout or a block and then falls through to later checks, while any other non-zero value
 * reports no access and stops. A non-zero tipStatus in the imMessageTip block reports the message
 * as illegal and stops. Otherwise sendComplete fires only for non-empty reply content.
 */
package com.dianping.parrot.parrotlib.helper;

import android.text.TextUtils;

import com.dianping.apimodel.SendMessageRequest;
import com.dianping.dataservice.mapi.MApiModelCallback;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.model.SimpleMsg;
import com.dianping.models.ImAccess;
import com.dianping.models.ImMessageTipDo;
import com.dianping.parrot.parrotlib.Parrot;
import com.dianping.parrot.parrotlib.callback.SendCallback;
import com.dianping.parrot.parrotlib.interfaces.ChatRequest;
import com.dianping.parrot.parrotlib.interfaces.SendStrategy;

import org.json.JSONObject;

/**
 * description:消息发送器
 *
 */
public class TextHelper implements SendStrategy{
    /**
     * Holds the request in flight; both handlers reset it to null.
     */
    MApiRequest request;

    @Override
    public void send(ChatRequest chatRequest, final SendCallback callback){
        SendMessageRequest sendMessageRequest = new SendMessageRequest();
        sendMessageRequest.shopId = chatRequest.getToId();
        sendMessageRequest.userId = chatRequest.getFromId();
        // Throws NumberFormatException when the type is null or not a decimal integer, before any
        // request is built.
        sendMessageRequest.type = Integer.parseInt(chatRequest.getType());
        sendMessageRequest.message = chatRequest.getMessage();
        sendMessageRequest.extraData = chatRequest.getExtraData();
        sendMessageRequest.context = Parrot.getInstance().getContext();
        sendMessageRequest.source = chatRequest.getSource();
        // The server always receives a message string, never null.
        if (sendMessageRequest.message == null){
            sendMessageRequest.message = "";
        }
        sendMessageRequest.appType = chatRequest.getAppId();
        request = sendMessageRequest.createRequest();
        Parrot.getInstance().getMapiService().exec(request,new MApiModelCallback<SimpleMsg>(){
            @Override
            public void onRequestFailed(MApiRequest<SimpleMsg> arg0,SimpleMsg arg1){
                request = null;
                if (callback != null) {
                    callback.sendError("");
                }
            }

            @Override
            public void onRequestFinish(MApiRequest<SimpleMsg> arg0,SimpleMsg simpleMessage){
                request = null;
                String message = simpleMessage.content();
                String extro = simpleMessage.data();
                // With no callback or empty data, parsing is skipped and the reply goes straight
                // to the content check.
                if (!TextUtils.isEmpty(extro) && callback != null) {
                    try {
                        JSONObject js = new JSONObject(extro);
                        if (js.has("imAccess")) {
                            // imAccess is read as a string and parsed again. getString, getBoolean
                            // and getInt throw when a key is missing, which lands in the catch
                            // below.
                            JSONObject jo = new JSONObject(js.optString("imAccess"));
                            ImAccess imAccess = new ImAccess();
                            imAccess.accessTip = jo.getString("accessTip");
                            imAccess.hasAccess = jo.getBoolean("hasAccess");
                            imAccess.displayType = jo.getInt("displayType");
                            // For example, displayType 2 calls blackBlock and still goes on to the
                            // imMessageTip check, while displayType 5 calls noAccess and returns.
                            switch (imAccess.displayType) {
                                case 0:
                                    break;
                                case 1:
                                    callback.sendTimeout(imAccess.accessTip);
                                    break;
                                case 2:
                                    callback.blackBlock(imAccess.accessTip);
                                    break;
                                default:
                                    callback.noAccess(imAccess.accessTip, imAccess.displayType);
                                    return;
                            }
                        }
                        // Runs whether or not imAccess was present. If imMessageTip is absent,
                        // optString gives an empty string, this constructor throws, and the catch
                        // lets the content check run.
                        JSONObject jo = new JSONObject(js.optString("imMessageTip"));
                        ImMessageTipDo imMessageTip = new ImMessageTipDo();
                        imMessageTip.tipIconUrl = jo.optString("tipIconUrl");
                        imMessageTip.tipStatus = jo.optInt("tipStatus");
                        imMessageTip.tipTitle = jo.optString("tipTitle");
                        // Any non-zero tipStatus, such as 1, reports the content as illegal and
                        // skips sendComplete.
                        if (!(imMessageTip.tipStatus == 0)) {
                            callback.sendIllegality(imMessageTip, message);
                            return;
                        }
                    } catch (Exception e) {
                        // Parse errors are only printed, and handling continues to the completion
                        // check.
                        e.printStackTrace();
                    }
                }
                // Empty content from the server ends without any completion callback.
                if (!TextUtils.isEmpty(message) && callback != null) {
                    callback.sendComplete(message);
                }
            }
        });
    }
}
