/*
 * Shows a case message as a white bubble holding a cover image and title, name and description
 * texts. inflateContentViewWidthBubble builds the content view and stores it in mContainer. The
 * image and text view fields are then looked up from mContainer, and bindContentView fills them
 * from a CaseIMMessage. It is registered for link name Case with view type 4.
 */
package com.dianping.communication.plugins.cases;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.CommunicationIcons;
import com.dianping.communication.ResIdHolder;
import com.dianping.parrot.annotation.ExtraViewHolder;
import com.dianping.parrot.kit.commons.CommonViewHolder;
import com.dianping.parrot.kit.commons.model.BaseMessage;

@ExtraViewHolder(linkName = "Case", viewType = "4")
public class CaseItemInChatViewHolder<MESSAGE extends BaseMessage> extends CommonViewHolder<MESSAGE> {
  // Assigned while the super constructor inflates the content view.
  private View mContainer;
  /**
   * These initializers run after the super constructor returns, so they see the mContainer stored
   * during inflation. An initializer on mContainer would reset it before these lookups.
   */
  private ImageView caseCoverIv = (ImageView) mContainer.findViewById(ResIdHolder.caseCover);
  private TextView caseTitleTv = (TextView) mContainer.findViewById(ResIdHolder.caseTitle);
  private TextView caseNameTv = (TextView) mContainer.findViewById(ResIdHolder.caseName);
  private TextView caseDesTv = (TextView) mContainer.findViewById(ResIdHolder.caseDes);

  public CaseItemInChatViewHolder(View itemView, boolean isSystemMessage) {

    super(itemView, isSystemMessage);
  }

  @Override
  protected void bindContentView(MESSAGE message) {
    // Only CaseIMMessage instances may be bound here; any other BaseMessage throws
    // ClassCastException.
    CaseIMMessage caseIMMessage = (CaseIMMessage) message;
    caseTitleTv.setText(caseIMMessage.getCaseTitle());
    caseNameTv.setText(caseIMMessage.getCaseName());
    caseDesTv.setText(caseIMMessage.getCaseDes());
    String url = caseIMMessage.getCoverImgUrl();
    // Without an image loader the cover view is left unchanged.
    if (imageLoader != null) {
      imageLoader.loadImageWithPlaceholder(context, caseCoverIv, url, CommunicationIcons.placeholderIcon);
    }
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
    mContainer = LayoutInflater.from(bubbleLayout.getContext()).inflate(ChatViewTypes.caseItemLayout, containerView, false);
    return mContainer;
  }
}
