/*
 * Translates between stored IM data and PicassoMessage for card messages. On receive,
 * setContentToReceive builds a PicassoVCInput from the data's JS file and extra data. It then
 * blocks the calling thread for up to four seconds until the Picasso computation calls back, with
 * a shared lock and a done flag guarding the hand-off. On send, only the message body goes out, as
 * text. getInstance returns a lazily created shared instance held by a holder class.
 */
package com.dianping.communication.plugins.card;

import android.content.Context;

import com.dianping.communication.plugins.picasso.PicassoMessage;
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

import org.json.JSONObject;

public class CardMessageTranslator extends BaseMessageTranslator<PicassoMessage> {

  private static final String TAG = CardMessageTranslator.class.getSimpleName();

  public static CardMessageTranslator getInstance() {

    return CardMessageTranslatorHolder.translate;
  }

  /**
   * Monitor shared by the waiting receive thread and the subscriber callbacks; each instance has
   * its own.
   */
  private final Object lock = new Object();

  private static class CardMessageTranslatorHolder {

    private static CardMessageTranslator translate = new CardMessageTranslator();
  }

  public CardMessageTranslator() {

  }

  @Override
  public PicassoMessage getMessageInstance() {

    return PicassoMessage.build();
  }

  @Override
  public void setContentToReceive(final PicassoMessage messageInstance, ImMessageData data) {

    messageInstance.jsName(data.jsName);
    PicassoVCInput picassoVCInput = new PicassoVCInput();
    String dataJson = "";
    try {
      JSONObject messageInfo = new JSONObject();
      // Any JSON failure, including unparsable extraData, is printed and leaves dataJson empty
      // instead of aborting the receive.
      messageInfo.put("extraData", new JSONObject(data.imSendUnit.extraData));
      JSONObject imBasisObject = new JSONObject();
      imBasisObject.put("selfId", data.shopId);
      imBasisObject.put("peerId", data.userId);
      messageInfo.put("imBaseInfo", imBasisObject);
      dataJson = messageInfo.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    picassoVCInput.dataJson = dataJson;
    picassoVCInput.jsCode = PicassoJsHelper.getJsFile(data.jsVcName);
    // With no context the width falls back to 250. Otherwise it is two thirds of the screen width,
    // divided before multiplying, so 1080 gives 1080/3*2 = 720 before pxToDip converts it.
    picassoVCInput.widthPx = mContext == null || mContext.get() == null ? 250 : DensityUtils.pxToDip(mContext.get(), ScreenUtils.getScreenWidth(mContext.get()) / 3 * 2);
    // Without a context no computation starts, so the message keeps no picassoVCInput.
    if (mContext == null || mContext.get() == null) {
      return;
    }
    final boolean[] done = new boolean[1];
    picassoVCInput.observe(mContext.get())
        .subscribe(new PicassoSubscriber<PicassoVCInput>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            // An error also sets done and wakes the waiter, so a failure ends the wait at once and
            // leaves the message without an input.
            synchronized (lock) {
              done[0] = true;
              try {
                lock.notifyAll();
              } catch (Exception ex) {
                ex.printStackTrace();
              }
            }
          }

          @Override
          public void onNext(PicassoVCInput picassoVCInput) {
            synchronized (lock) {
              messageInstance.picassoVCInput(picassoVCInput);
              done[0] = true;
              try {
                lock.notifyAll();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        });

    // Block until the Picasso input has been computed, at most 4 seconds.
    synchronized (lock) {
      try {
        long deadline = System.currentTimeMillis() + 4 * 1000;
        long remaining = 4 * 1000;
        // The loop absorbs wakeups that come before done is set and waits only for the time left;
        // a wakeup at 1.5 s leaves 2.5 s. On timeout the method returns without an input, although
        // a later onNext can still attach one.
        while (!done[0] && remaining > 0) {
          lock.wait(remaining);
          remaining = deadline - System.currentTimeMillis();
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }


  @Override
  public void setExtraToSend(PicassoMessage message, SenderMessage sender) {

  }

  @Override
  public void setContentToSend(PicassoMessage message, SenderMessage sender) {

    sender.message(message.getMessageBody());
  }

  @Override
  public void setSenderToSend(PicassoMessage message, SenderMessage sender) {

    sender.sender(SenderType.TXT);
  }

  @Override
  public void setTypeToReceive(PicassoMessage message, ImMessageData data) {

    // Status 1 marks the card as sent by this side; any other value is shown as received.
    message.messageType(data.messageStatus == 1 ? MessageTypeGenerate.SEND_PICASSO : MessageTypeGenerate.RECEIVE_PICASSO);
  }

  @Override
  public void setExtraToReceive(PicassoMessage message, ImMessageData data) {

  }
}
