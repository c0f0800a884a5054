/*
 * Shows a robot suggestion whose last ten characters are two tappable links. Tapping the first
 * five calls ChatApiImpl.editKnowledge with the robot id, biz id, tip, summary and self id;
 * tapping the last five cancels. Each outcome rewrites the message ID to a marker value and
 * replaces the text. When a marked message is bound again, the text is cleared instead of
 * rebuilding the links, so a handled suggestion shows no links after rebinding.
 */
package com.dianping.communication.plugins.tip;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.communication.CommunicationIds;
import com.dianping.communication.callback.DataCallback;
import com.dianping.communication.data.ChatApiImpl;
import com.dianping.communication.utils.ToastUtils;
import com.dianping.parrot.annotation.ExtraViewHolder;
import com.dianping.parrot.kit.commons.BaseMessageViewHolder;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.utils.PageUtils;

@ExtraViewHolder(linkName = "RobotIntent", receiveLayoutIdToString = "R.layout.robot_intent_item_view", sendLayoutIdToString = "R.layout.robot_intent_item_view", viewType = "-5")
class RobotIntentViewHolder<MESSAGE extends BaseMessage> extends BaseMessageViewHolder<MESSAGE> {

    TextView tvContent;

    public RobotIntentViewHolder(View itemView, boolean isSend) {
        super(itemView, isSend);
        tvContent = (TextView) itemView.findViewById(CommunicationIds.tv_content);
    }

    @Override
    public void onBind(MESSAGE message) {
        // Marker stored after a successful add. A rebound, already handled message shows empty
        // text and no links.
        if (message.getMessageId().equals("updateType_-1")) {
            tvContent.setText("");
            return;
        }

        // Marker stored after the cancel link is tapped; it is handled the same way.
        if (message.getMessageId().equals("updateType_-2")) {
            tvContent.setText("");
            return;
        }

        // The body must be at least ten characters long, because the spans below start ten
        // characters from the end.
        SpannableString spannableString = new SpannableString(message.getMessageBody());

        // 点击事件
        ClickableSpan yesClickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(""));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(View widget) {
                String currentPageName = PageUtils.getPageKey(context);
                StatisticsFacade.setPageAttribute(currentPageName, "");

                // The callback runs when the server replies, so the text and marker change only
                // then. Until the reply arrives, the confirm link stays active and another tap
                // sends another request.
                new ChatApiImpl().editKnowledge(message.intentRobotId(), message.getBizId(), message.getMessageTip(), message.getMessageSummary(), message.getSelfId(), new DataCallback() {
                    @Override
                    public void result(DPObject[] arg0) {
                    }

                    @Override
                    public void result(DPObject get) {

                        // The marker is stored on the message object itself, so later binds of the
                        // same message clear the text instead of offering the links again.
                        if (get.getBoolean("success")) {
                            message.messageId("updateType_-1");
                            tvContent.setText("已成功添加该答案");
                        } else {
                            String msg = get.getString("msg");
                            try {
                                // The cast fails if the view's context is not an Activity. The
                                // catch stops that from crashing and only prints the stack trace.
                                ToastUtils.showToastDefault((Activity) tvContent.getContext(), msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void error(String arg0) {
                        try {
                            ToastUtils.showToastDefault((Activity) tvContent.getContext(), "" + arg0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };

        ClickableSpan noClickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(""));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(View widget) {
                String currentPageName = PageUtils.getPageKey(context);
                StatisticsFacade.setPageAttribute(currentPageName, "");

                // Cancelling is local only; no request is sent and only the marker and text
                // change.
                message.messageId("updateType_-2");
                tvContent.setText("已取消添加该答案");
            }
        };

        // 倒数第 10 到第 5 个字符：确认添加
        spannableString.setSpan(yesClickableSpan, spannableString.length() - 10, spannableString.length() - 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // 最后 5 个字符：取消添加
        spannableString.setSpan(noClickableSpan, spannableString.length() - 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // For a 20-character body, the confirm span covers indices 10 to 14 and the cancel span
        // covers 15 to 19.
        tvContent.setText(spannableString);
        // LinkMovementMethod routes taps to the ClickableSpan onClick handlers; without it, the
        // spans would render but not respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
