/*
 * Shows a card message inside a white chat bubble by painting the message's PicassoVCInput into a
 * PicassoView found in the card layout. It is registered for link name Card with view type 1.
 */
package com.dianping.communication.plugins.card;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ResIdHolder;
import com.dianping.parrot.annotation.ExtraViewHolder;
import com.dianping.parrot.kit.commons.CommonViewHolder;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.picasso.PicassoView;

@ExtraViewHolder(linkName = "Card", viewType = "1")
public class CardViewHolder<MESSAGE extends BaseMessage> extends CommonViewHolder<MESSAGE> {

  // Assigned while the super constructor inflates the content view.
  private View mContainer;
  /**
   * This initializer runs only after the super constructor returns, so it sees the mContainer
   * stored during inflation. Giving mContainer its own initializer would reset it first, and this
   * lookup would then throw.
   */
  PicassoView picassoView = (PicassoView) mContainer.findViewById(ResIdHolder.picassoView);

  public CardViewHolder(View itemView, boolean isSystemMessage) {
    super(itemView, isSystemMessage);
  }

  @Override
  protected void bindContentView(MESSAGE message) {
    picassoView.paintPicassoInput(message.getPicassoVCInput());
  }

  @Override
  public int bubbleColor() {
    return Color.WHITE;
  }

  @Override
  protected View inflateContentView(ViewGroup containerView) {
    return null;
  }

  @Override
  protected View inflateContentViewWidthBubble(ViewGroup containerView) {
    mContainer = LayoutInflater.from(bubbleLayout.getContext()).inflate(ChatViewTypes.cardLayout, containerView, false);
    return mContainer;
  }
}
