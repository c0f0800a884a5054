/*
 * Builds a PicassoMessage from a parameter object, renders its view-controller input, and hands
 * the result to the view's presenter to send. The message gets a random UUID, a send type taken
 * from the js name's "type" parameter, a multi-type that wraps the given name and number, and the
 * message body. The input's data is "picassoData" with an added "imBaseInfo" object that holds the
 * shop and user ids. Sending happens only in onNext of the render subscription, so an error or an
 * empty emission sends nothing.
 */
package com.dianping.communication.utils;

import android.content.Context;

import com.dianping.communication.plugins.picasso.PicassoMessage;
import com.dianping.parrot.kit.commons.interfaces.IMsgType;
import com.dianping.parrot.kit.generate.MessageTypeGenerate;
import com.dianping.parrot.kit.mvp.IView;
import com.dianping.parrot.kit.utils.PicassoJsHelper;
import com.dianping.picasso.rx.PicassoSubscriber;
import com.dianping.picassocontroller.vc.PicassoVCInput;

import java.util.UUID;

import org.json.JSONObject;

public class PicassoMessageSender {

    public static void sendPicassoMessage(JSONObject params, final IView view, final String name, final int type, Context context) {
        final PicassoMessage message = PicassoMessage.build();
        message.messageId(UUID.randomUUID().toString());
        // A "type" parameter of "0" selects SEND_PICASSO, and any other value selects
        // SEND_PICASSOEMPTY.
        message.messageType(PicassoJsHelper.getParameter(params.optString("jsName"), "type").equals("0") ? MessageTypeGenerate.SEND_PICASSO : MessageTypeGenerate.SEND_PICASSOEMPTY);
        message.setMultiType(new IMsgType() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getType() {
                // The int is reported as its decimal text, so 3 becomes "3".
                return type + "";
            }
        });
        message.messageBody(params.optString("messageBody"));

        PicassoVCInput vcInput = new PicassoVCInput();
        message.picassoVcJsName(params.optString("jsName"));
        vcInput.jsCode = PicassoJsHelper.getJsFile(params.optString("jsName"));

        //入参data
        String data = params.optString("picassoData");
        // If picassoData does not parse as a JSON object, the exception is only printed and data
        // stays the raw string, without imBaseInfo. A null presenter still adds imBaseInfo, as an
        // empty object.
        try {
            JSONObject jobj = new JSONObject(data);
            JSONObject obj = new JSONObject();
            if (view.getPresenter() != null) {
                obj.put("selfId", view.getPresenter().getShopId());
                obj.put("peerId", view.getPresenter().getUserId());
            }
            jobj.put("imBaseInfo", obj);
            data = jobj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        vcInput.dataJson = data;

        // 250 stays only when context is null. Otherwise the width is two thirds of the screen
        // width passed through px2dp: a 1080-pixel screen gives 1080 / 3 * 2 = 720 before
        // conversion.
        vcInput.widthPx = 250;
        if (context != null) {
            vcInput.widthPx = DensityUtils.px2dp(context, ScreenUtils.getScreenWidth(context) / 3 * 2);
        }

        vcInput.observe(context).subscribe(new PicassoSubscriber<PicassoVCInput>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(PicassoVCInput picassoVCInput) {
                // The rendered input is attached here. If the view or its presenter is gone by
                // now, the message is dropped silently.
                message.picassoVCInput(picassoVCInput);
                if (view != null && view.getPresenter() != null) {
                    view.getPresenter().sendMessage(message);
                }
            }
        });
    }
}
