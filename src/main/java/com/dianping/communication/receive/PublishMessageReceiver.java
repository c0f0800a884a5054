/*
 * Turns a broadcast that carries a JSON publish payload into an outgoing chat message on the chat
 * screen that receives it. The receiver acts only when it runs in a context that is an IView,
 * because that view's presenter sends the message. The nested data object supplies a numeric
 * message type. If BellKit has no translator for that type, the raw params go to
 * PicassoMessageSender; otherwise a SubscriptionMessage is built from params and
 * picassoData.extraData and passed to the presenter.
 */
package com.dianping.communication.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dianping.communication.plugins.subscription.SubscriptionMessage;
import com.dianping.communication.utils.PicassoMessageSender;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.generate.MessageTypeGenerate;
import com.dianping.parrot.kit.mvp.IChatPresenter;
import com.dianping.parrot.kit.mvp.IView;
import com.dianping.parrot.parrotlib.interfaces.MessageTranslator;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action check skips other broadcasts, and the context must be an IView because both
        // send paths need it.
        if (intent.getAction() != null && intent.getAction().equals("com.dianping.mta.parrot.publish.key") && context instanceof IView) {
            IChatPresenter presenter = ((IView) context).getPresenter();
            // The extra is a JSON string, e.g.
            // {"action":"Send","data":{"messageType":"0","messageBody":"hi"}}; an empty or missing
            // extra means nothing to do.
            String publishKey = intent.getStringExtra("data");
            if (TextUtils.isEmpty(publishKey)) {
                return;
            }
            JSONObject dataObject;
            try {
                dataObject = new JSONObject(publishKey);
                String action = dataObject.optString("action");
                JSONObject params = dataObject.optJSONObject("data");
                // optString gives an empty string for a missing key, so only a literal Send action
                // with a data object goes on.
                if (null != action && action.equals("Send") && null != params) {
                    String messageType = params.optString("messageType");
                    // A missing or non-numeric messageType makes parseInt throw
                    // NumberFormatException, which is caught below, so nothing is sent.
                    int msgType = Integer.parseInt(messageType);
                    JSONObject picassoData = null;
                    // picassoData arrives as a JSON string nested inside params, so it has to be
                    // parsed a second time.
                    if (!TextUtils.isEmpty(params.optString("picassoData"))) {
                        picassoData = new JSONObject(params.optString("picassoData"));
                    }
                    String messageBody = params.optString("messageBody");
                    // The translator lookup picks the route: with no translator for this type, the
                    // unparsed params go out through the Picasso path.
                    MessageTranslator translate = BellKit.getInstance().getTranslate(msgType);
                    if (translate == null) {
                        PicassoMessageSender.sendPicassoMessage(params, ((IView) context), "", msgType, context);
                    } else {

                        SubscriptionMessage message;
                        JSONObject extraData = null;
                        String jumpUrl = "";
                        int state = 0;
                        // extraData is a third level of JSON string inside picassoData; without it
                        // the jump URL stays empty and the state stays 0.
                        if (picassoData != null && !TextUtils.isEmpty(picassoData.optString("extraData"))) {
                            extraData = new JSONObject(picassoData.optString("extraData"));
                        }
                        if (extraData != null) {
                            jumpUrl = extraData.optString("redirectUrl");
                            state = extraData.optInt("status", 0);
                        }
                        String extra = params.optString("messageExtra");
                        message = SubscriptionMessage.build();
                        // Each message gets a fresh random UUID as its id. Type 0 maps to
                        // SEND_TEXT and every other type to SEND_SUBSCRIPTION, e.g. messageType
                        // "3" gives SEND_SUBSCRIPTION.
                        message.extraData(extra)
                                .state(state)
                                .jumpUrl(jumpUrl)
                                .messageBody(messageBody)
                                .messageId(UUID.randomUUID().toString())
                                .messageType(msgType == 0 ? MessageTypeGenerate.SEND_TEXT
                                        : MessageTypeGenerate.SEND_SUBSCRIPTION);

                        presenter.sendMessage(message);
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                // On a parse failure only the stack trace is printed and the presenter is never
                // called.
                e.printStackTrace();
            }
        }
    }
}
