/*
 * Shows a notification tip: an optional date line, then the body text with one range made
 * clickable. Binding acts only on SubscriptionNotificationMessage; other message types leave the
 * views as they were. The range comes from the message's start and length, and tapping it opens
 * the message's jump URL through MoonUtils.TitansIntentUtils.
 */
package com.dianping.communication.plugins.notification;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dianping.communication.ResIdHolder;
import com.dianping.parrot.annotation.ExtraViewHolder;
import com.dianping.parrot.kit.commons.BaseMessageViewHolder;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.utils.MoonUtils;

@ExtraViewHolder(linkName = "NotificationTip", viewType = "18", receiveLayoutIdToString = "R.layout.item_tip_text", sendLayoutIdToString = "R.layout.item_tip_text")
public class SubscriptionNotificationViewHolder<MESSAGE extends BaseMessage> extends BaseMessageViewHolder<MESSAGE> {


    TextView tvContent;
    TextView tipData;

    public SubscriptionNotificationViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);

        // Both views come from the item_tip_text layout named in the annotation, used for both
        // sent and received messages.
        tvContent = itemView.findViewById(ResIdHolder.tipContent);
        tipData = itemView.findViewById(ResIdHolder.tipDate);
    }

    @Override
    public void onBind(final MESSAGE message) {
        if(message instanceof SubscriptionNotificationMessage){

            // processPv runs before the null-body check, so it runs even for messages that show
            // nothing.
            processPv(message);

            final SubscriptionNotificationMessage subscriptionNotificationMessage = (SubscriptionNotificationMessage) message;
            // With a null body the method returns early, and the date and text views keep whatever
            // they last showed.
            if(subscriptionNotificationMessage.getMessageBody() == null) {
                return;
            }

            // The date line is hidden entirely when there is no date text, not left blank.
            if(!TextUtils.isEmpty(subscriptionNotificationMessage.getDateTime())){
                tipData.setVisibility(View.VISIBLE);
                tipData.setText(subscriptionNotificationMessage.getDateTime());
            } else {
                tipData.setVisibility(View.GONE);
            }

            SpannableString spannableString = new SpannableString(subscriptionNotificationMessage.getMessageBody());
            try {
                // The span covers start to start plus length. Out-of-range values, such as start
                // 10 and length 5 on a 12-character body (end 15), make setSpan throw; the
                // exception is caught and the text is shown without a link. With start and length
                // both 0, no text becomes clickable either way.
                spannableString.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                            // Reads the URL through the base-type reference;
                            // SubscriptionNotificationMessage overrides getJumpUrl to return its
                            // parsed URL.
                            MoonUtils.TitansIntentUtils.startActivity(context, message.getJumpUrl());

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The link is drawn in a fixed blue with no underline, whatever the text
                        // view's own link style is.
                        ds.setColor(Color.parseColor("#0076FF"));
                        ds.setUnderlineText(false);
                    }
                }, subscriptionNotificationMessage.getStart(), subscriptionNotificationMessage.getStart() + subscriptionNotificationMessage.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvContent.setText(spannableString);
            // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        }


    }
}
