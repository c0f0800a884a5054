/*
 * Registers the Card function item, which sends the shop's business card as a Picasso message. A
 * tap needs the activity to be an IView with a non-null IChatPresenter. It then asks that
 * presenter for the BusinessCardDO asynchronously, and the callback builds the message JSON and
 * hands it to PicassoMessageSender with this item's name and type 1. The 1 matches viewType "1" on
 * CardViewHolder. setListener ignores its argument, so getListener always returns the built-in
 * listener.
 */
package com.dianping.communication.plugins.card;

import android.app.Activity;

import com.dianping.communication.CommunicationIcons;
import com.dianping.communication.utils.PicassoMessageSender;
import com.dianping.models.BusinessCardDO;
import com.dianping.parrot.annotation.ExtraFunctionItem;
import com.dianping.parrot.kit.commons.callback.IFunctionSelectedListener;
import com.dianping.parrot.kit.commons.function.AFunction;
import com.dianping.parrot.kit.commons.interfaces.IFunction;
import com.dianping.parrot.kit.mvp.IChatPresenter;
import com.dianping.parrot.kit.mvp.IView;
import com.dianping.parrot.parrotlib.callback.DataCallback;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

@ExtraFunctionItem(linkName = "Card")
public class CardFunctionItem extends AFunction {

  private IFunctionSelectedListener listener = new IFunctionSelectedListener() {
    @Override
    public void onFunctionSelected(IFunction iFunction, WeakReference<Activity> reference) {
      if (reference == null || reference.get() == null) {
        return;
      }
      final Activity activity = reference.get();
      if (activity instanceof IView) {
        final IView iView = (IView) activity;
        final IChatPresenter iPresenter = iView.getPresenter();
        if (iPresenter != null) {
          iPresenter.getBusinessCard(new DataCallback<BusinessCardDO>() {
            @Override
            public void onReceive(BusinessCardDO data) {
              // A null card produces no message, and the empty onReceiveError means a failed
              // lookup produces none either.
              if (data != null) {
                JSONObject messageInfo = new JSONObject();
                try {
                  messageInfo.put("jsName", "MTAParrotPicassoJS/src/message/BusinessCardItem-bundle.js");
                  messageInfo.put("messageBody", iPresenter.getShopId());
                  JSONObject picassoJsJson = new JSONObject();
                  JSONObject imBasisObject = new JSONObject();
                  imBasisObject.put("selfId", iPresenter.getShopId());
                  imBasisObject.put("peerId", iPresenter.getUserId());
                  picassoJsJson.put("imBaseInfo", imBasisObject);
                  picassoJsJson.put("extraData", new JSONObject(data.toJson()));
                  // picassoData is stored as a string, not a nested object. It holds imBaseInfo,
                  // with selfId as the shop id and peerId as the user id, plus the card's own JSON
                  // under extraData. messageBody carries the shop id.
                  messageInfo.put("picassoData", picassoJsJson.toString());
                  PicassoMessageSender.sendPicassoMessage(messageInfo, iView, CardFunctionItem.this.getName(),
                      CardFunctionItem.this.getType(), activity);
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            }

            @Override
            public void onReceiveError(String msg) {
            }
          });
        }
      }
    }
  };

  public CardFunctionItem() {
    super("名片");
  }

  @Override
  public int getDefIconId() {
    return CommunicationIcons.cardIcon;
  }

  @Override
  public IFunctionSelectedListener getListener() {
    return listener;
  }

  @Override
  public void setListener(IFunctionSelectedListener listener) {

  }

  @Override
  public int getType() {
    return 1;
  }
}
