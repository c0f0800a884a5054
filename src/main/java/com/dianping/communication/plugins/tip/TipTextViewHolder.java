/*
 * Shows a tip-style chat message by putting its message body into one TextView. The annotation
 * registers it under the "TextTip" link name with the same layout for sent and received messages,
 * so isSender only reaches the base class.
 */
package com.dianping.communication.plugins.tip;

import android.view.View;
import android.widget.TextView;

import com.dianping.communication.CommunicationIds;
import com.dianping.parrot.annotation.ExtraViewHolder;
import com.dianping.parrot.kit.commons.BaseMessageViewHolder;
import com.dianping.parrot.kit.commons.model.BaseMessage;

/**
 * TIP类消息
 */
@ExtraViewHolder(linkName = "TextTip", viewType = "-1", sendLayoutIdToString = "R.layout.item_tip_text",
        receiveLayoutIdToString = "R.layout.item_tip_text")
public class TipTextViewHolder<MESSAGE extends BaseMessage> extends BaseMessageViewHolder<MESSAGE> {

    TextView tvContent;

    public TipTextViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        // The TextView is looked up once per holder, so later binds only replace its text.
        tvContent = (TextView) itemView.findViewById(CommunicationIds.tipContent);
	}

	@Override
    public void onBind(MESSAGE data) {
        tvContent.setText(data.getMessageBody());
    }
}
