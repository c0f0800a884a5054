/*
 * Follows one outgoing chat message through the send callbacks, setting its send status, id and
 * timestamps, and pushes the changes to a weakly held view. Almost every view change is guarded by
 * needDisplay, which needs a live view whose presenter's user id equals the message's peer id and
 * whose shop id equals its self id. The exceptions are sendCompleted, the error-code-5 path of
 * noAccess, the block path of sendIllegality and hasAccess on timeout, which need only a live
 * view. Typically sending() runs first and adds or refreshes the bubble; a later callback then
 * settles its final state.
 */
package com.dianping.parrot.kit.mvp;

import android.text.TextUtils;

import com.dianping.models.ImMessageTipDo;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.parrotlib.callback.Message2;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SendCallBackImpl implements Message2 {
    private BaseMessage message;
    private boolean isReSend;
    /**
     * Held weakly so a pending send does not keep the view alive; each use re-reads get(), which
     * may return null.
     */
    private WeakReference<IView> view;
    private boolean isShowBefore;
    public SendCallBackImpl(BaseMessage message, IView view, boolean resend,boolean isShowBefore) {
        this.view = new WeakReference<>(view);
        this.message = message;
        this.isReSend = resend;
        this.isShowBefore=isShowBefore;
    }

    /**
     * Always stores the current HH:mm:ss in selfDateTime, and sets dateTime only when a visible
     * time label is wanted: the previous message is not from the sender, its time is empty, the
     * gap is at least 180000 ms, or anything throws. For example, last 10:00:00 and now 10:02:59
     * gives 179000 ms and no label, while 10:03:00 gives one.
     */
    private void dealTime(){
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String current = sdf.format(date);
        message.selfDateTime(current);
        try {
            // Throws when the view is gone or has no last message; the catch below then sets
            // dateTime.
            BaseMessage baseMessage = view.get().getLastMessage();
            String time;
            if (baseMessage.getSelfDateTime() != null) {
                time = baseMessage.getSelfDateTime();
            } else {
                time = baseMessage.getDateTime();
            }
            if (TextUtils.isEmpty(time) && baseMessage.isSender()) {
                message.dateTime(current);
                return;
            }
            if (!baseMessage.isSender() ||
                    (sdf.parse(current).getTime() - sdf.parse(time).getTime()) >= 3 * 60 * 1000) {
                message.dateTime(current);
            }
        } catch (Exception e) {
            message.dateTime(current);
        }
    }
    /**
     * Any exception, such as a null id from the presenter, counts as not displayable.
     */
    private boolean needDisplay() {
        try {
            return view.get() != null && view.get().getPresenter().getUserId().equals(message.getPeerId())
                    && view.get().getPresenter().getShopId().equals(message.getSelfId());
        } catch (Exception e) {
            return false;
        }
    }
    public void doComplete(String messageId) {
        message.sendStatus(BaseMessage.SendStatus.SEND_SUCCEED);
        message.isSender(true);
        // If the view already holds this server id, the local copy is removed as a duplicate and
        // no id is assigned.
        if (needDisplay()) {
            if (view.get().hasMessageId(messageId)) {
                view.get().deleteMessage(message);
                return;
            }
        }
        message.messageId(messageId);
        if (isReSend) {
            if (needDisplay()) view.get().reSendMessage(message);
        } else {
            if (needDisplay()) view.get().updateMessageCommon(message);
        }
        // Runs even when needDisplay is false, as long as the view is still alive.
        if (view.get() != null) view.get().sendCompleted(message);
    }

    @Override
    public void blackBlock(String content) {
        if (needDisplay()) {
            view.get().showBlackDialog(content);
        }
    }

    @Override
    public void noAccess(String content, int errorCode) {
        // Only error code 5 is handled; any other code leaves the message and view untouched.
        if (errorCode == 5) {
            message.sendStatus(BaseMessage.SendStatus.SEND_FAILED);
            IView currentView = view.get();
            if (currentView != null) {
                currentView.updateMessageCommon(message);
                currentView.showDoubleDialog(content, errorCode);
            }
        }
    }

    @Override
    public void sendComplete(String messageId) {
        doComplete(messageId);
    }

    @Override
    public void sendError(String messageId) {
        message.sendStatus(BaseMessage.SendStatus.SEND_FAILED);
        if (needDisplay()) view.get().updateMessageCommon(message);
    }

    @Override
    public void sendIllegality(ImMessageTipDo messageTip, String messageId) {
        // Status 5 marks the message blocked with the tip title and returns early. Status 1 stores
        // the icon URL as illicitUrl, status 2 marks it sensitive, and any other value keeps the
        // current status.
        switch (messageTip.tipStatus) {
            case 5:
                message.sendStatus(BaseMessage.SendStatus.SEND_BLACKBLOCK);
                message.setMessageTip(messageTip.tipTitle)
                        .sendStatus(BaseMessage.SendStatus.SEND_BLACKBLOCK);
                if (view.get() != null) view.get().updateMessageCommon(message);
                return;
            case 1:
                message.sendStatus(BaseMessage.SendStatus.SEND_ILLEGAL);
                message.illicitUrl(messageTip.tipIconUrl);
                break;
            case 2:
                message.sendStatus(BaseMessage.SendStatus.SEND_SENSITIVE);
                break;
            default:
                break;
        }
        if (needDisplay()) {
            if (view.get().hasMessageId(messageId)) {
                view.get().deleteMessage(message);
                return;
            }
        }
        message.messageId(messageId);
        if (isReSend) {
            if (!needDisplay()) return;
            view.get().reSendMessage(message);
        } else {
            if (!needDisplay()) return;
            view.get().updateMessageFromPush(message);
        }
        // Reached only after one of the needDisplay checks above has passed.
        view.get().sendIllegality(message, messageTip);
    }

    @Override
    public void sendTimeout(String timeoutPrompt) {
        if (needDisplay()) {
            view.get().showTimeout(timeoutPrompt, true);
        } else if (view.get() != null) {
            view.get().hasAccess(true);
        }
    }

    @Override
    public void sending() {
        // Timestamps are set first so the bubble that is added or updated already carries them.
        dealTime();
        message.sendStatus(BaseMessage.SendStatus.SEND_GOING);
        // A resent message or one that is already shown is updated in place; anything else is
        // appended.
        if (isReSend||isShowBefore) {
            if (needDisplay()) view.get().updateMessageCommon(message);
        } else {
            if (needDisplay()) view.get().addMessage(message);
        }
    }
}
