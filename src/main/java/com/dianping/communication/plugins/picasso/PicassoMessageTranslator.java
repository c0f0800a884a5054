/*
 * Turns server IM data into a PicassoMessage ready to paint, as a lazily created singleton.
 * setContentToReceive copies the JS names, adds an imBaseInfo object to the Picasso JSON, and
 * sizes the view from the screen width. It then starts asynchronous preparation of the
 * PicassoVCInput and blocks the calling thread for up to four seconds until a result or error
 * arrives. setTypeToReceive reads the "type" and "fullwidth" parameters of jsVcName to pick one of
 * six message types and the full-width flag. Sending copies the message body into a text-type
 * sender message.
 */
package com.dianping.communication.plugins.picasso;

import android.content.Context;

import com.dianping.communication.utils.DensityUtils;
import com.dianping.communication.utils.ScreenUtils;
import com.dianping.models.ImMessageData;
import com.dianping.parrot.kit.generate.MessageTypeGenerate;
import com.dianping.parrot.kit.mvp.BaseMessageTranslator;
import com.dianping.parrot.kit.utils.PicassoJsHelper;
import com.dianping.parrot.parrotlib.common.SenderType;
import com.dianping.parrot.parrotlib.entity.SenderMessage;
import com.dianping.picasso.rx.PicassoSubscriber;
import com.dianping.picassocontroller.vc.PicassoVCInput;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PicassoMessageTranslator extends BaseMessageTranslator<PicassoMessage> {

    private static final String TAG = PicassoMessageTranslator.class.getSimpleName();
    /**
     * A single monitor is shared by the subscriber callbacks and the waiting thread. Because the
     * translator is a singleton, concurrent receives share it; notifyAll wakes every waiter, and
     * each one rechecks its own done flag.
     */
    private final Object lock = new Object();

    public static PicassoMessageTranslator getInstance() {
        return PicassoMessageTranslatorHolder.translate;
    }

    private static class PicassoMessageTranslatorHolder {
        static PicassoMessageTranslator translate = new PicassoMessageTranslator();
    }

    @Override
    public PicassoMessage getMessageInstance() {
        return PicassoMessage.build();
    }

    @Override
    public void setContentToReceive(final PicassoMessage message, ImMessageData messageData) {
        message.jsName(messageData.jsName);
        message.picassoVcJsName(messageData.jsVcName);
        PicassoVCInput picassoVCInput = new PicassoVCInput();

        // For example, {"a":1} with messageStatus 1 becomes
        // {"a":1,"imBaseInfo":{"selfId":<shopId>,"peerId":<userId>,"isSend":true}}; any other
        // status gives isSend false.
        String data = messageData.picassoData;
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject baseObject = new JSONObject();
            baseObject.put("selfId", messageData.shopId)
                    .put("peerId", messageData.userId)
                    .put("isSend", messageData.messageStatus == 1);
            jsonObject.put("imBaseInfo", baseObject);
            data = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        picassoVCInput.dataJson = data;
        picassoVCInput.pageName = messageData.jsVcName;
        picassoVCInput.jsCode = PicassoJsHelper.getJsFile(picassoVCInput.pageName);
        WeakReference<Context> mContext = this.mContext;
        // Passes (screen width / 3) * 2 to dpToPx, so a width of 360 gives 240 before conversion;
        // without a live context, 250 is used.
        picassoVCInput.widthPx = mContext != null && mContext.get() != null
                ? DensityUtils.dpToPx(this.mContext.get(), (ScreenUtils.getScreenWidth(this.mContext.get()) / 3) * 2)
                : 250;
        WeakReference<Context> contextRef = this.mContext;
        if (contextRef != null && contextRef.get() != null) {
            // A one-element array lets the anonymous subscriber set a flag this method reads. All
            // reads and writes of it happen under lock, so the waiter sees them.
            final boolean[] done = new boolean[1];
            // With no live context nothing is prepared and the method returns at once, leaving the
            // message without a PicassoVCInput.
            picassoVCInput.observe(this.mContext.get()).subscribe(new PicassoSubscriber<PicassoVCInput>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // An error also sets done, so the waiter returns early instead of using the
                    // full timeout, and the message gets no input.
                    synchronized (lock) {
                        done[0] = true;
                        try {
                            lock.notifyAll();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNext(PicassoVCInput picassoVCInput) {
                    synchronized (lock) {
                        // The input is stored before done is set and waiters are woken, all under
                        // the lock, so a waiter that sees done also sees the input.
                        message.picassoVCInput(picassoVCInput);
                        done[0] = true;
                        try {
                            lock.notifyAll();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            });
            // wait up to 4 seconds for the Picasso input to be prepared
            synchronized (lock) {
                try {
                    // done and the remaining time are rechecked after every wake-up, so spurious
                    // wake-ups and notifications for other messages neither end nor extend the
                    // 4000 ms bound. If onNext already ran during subscribe, done is true and no
                    // wait happens.
                    long deadline = System.currentTimeMillis() + 4000;
                    long remaining = 4000;
                    while (!done[0] && remaining > 0) {
                        lock.wait(remaining);
                        remaining = deadline - System.currentTimeMillis();
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait at once, and the method returns with whatever the
                    // message holds.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setContentToSend(PicassoMessage message, SenderMessage senderMessage) {
        // Only the stored body is sent; none of the Picasso data built on receipt goes out.
        senderMessage.message(message.getMessageBody());
    }

    @Override
    public void setExtraToReceive(PicassoMessage message, ImMessageData messageData) {

    }

    @Override
    public void setExtraToSend(PicassoMessage message, SenderMessage senderMessage) {

    }

    @Override
    public void setSenderToSend(PicassoMessage message, SenderMessage senderMessage) {
        senderMessage.sender(SenderType.TXT);
    }

    @Override
    public void setTypeToReceive(PicassoMessage message, ImMessageData messageData) {
        // A "type" of "0" maps to PICASSO, "1" to PICASSOEMPTY and anything else to
        // PICASSOEMPTYAVATAR, using the SEND variants when messageStatus is 1. For example, type=1
        // with status 0 gives RECEIVE_PICASSOEMPTY. The equals calls require getParameter to
        // return non-null.
        String inputType = PicassoJsHelper.getParameter(messageData.jsVcName, "type");
        // Only the exact value "1" turns on full width; a missing parameter gives false.
        // PicassoEmptyAvatarViewHolder reads this flag.
        boolean fullwidth = "1".equals(PicassoJsHelper.getParameter(messageData.jsVcName, "fullwidth"));
        message.setFullwidth(fullwidth);
        message.messageType(messageData.messageStatus == 1 ?
                inputType.equals("0") ? MessageTypeGenerate.SEND_PICASSO : inputType.equals("1") ?
                        MessageTypeGenerate.SEND_PICASSOEMPTY : MessageTypeGenerate.SEND_PICASSOEMPTYAVATAR :
                inputType.equals("0") ? MessageTypeGenerate.RECEIVE_PICASSO : inputType.equals("1") ?
                        MessageTypeGenerate.RECEIVE_PICASSOEMPTY : MessageTypeGenerate.RECEIVE_PICASSOEMPTYAVATAR);
    }
}
