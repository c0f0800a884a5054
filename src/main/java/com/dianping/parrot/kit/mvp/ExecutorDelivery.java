/*
 * Delivers queued messages to the view on the main thread by posting through a Handler bound to
 * the main looper. setShow stores two flags that the next postMessages call reads to choose
 * between the normal and the push path, so it has to be called before a batch whose mode differs.
 * The other lookups and updates call the view directly on the caller's thread.
 */
package com.dianping.parrot.kit.mvp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dianping.parrot.kit.commons.model.BaseMessage;

import java.lang.ref.WeakReference;
import java.util.List;

public class ExecutorDelivery implements MessageDelivery {
    IView view;
    boolean isShowEnd;
    boolean isPush;
    Handler handler;

    public ExecutorDelivery(IView view) {
        this.view = view;
        // Bound to the main looper, so the view calls inside posted runnables run on the UI thread
        // whichever thread posts them.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setShow(boolean isShowEnd, boolean isPush) {
        this.isShowEnd = isShowEnd;
        this.isPush = isPush;
    }

    @Override
    public void postMessages(List<BaseMessage> messages) {
        // The path depends on the isPush value from the last setShow call; both flags start false.
        if (isPush) {
            postDisplayPushMessages(messages);
        } else {
            postDisplayMessages(messages);
        }
    }

    @Override
    public WeakReference<Context> getContext() {
        // Without a view, an empty weak reference is returned instead of null.
        if (view != null) {
            return view.getWeakReferenceContext();
        }
        return new WeakReference<Context>(null);
    }

    @Override
    public boolean hasMessageById(BaseMessage msg) {
        return view.hasMessageById(msg);
    }

    @Override
    public void updateMessage(BaseMessage baseMessage) {
        // Tips are sorted before the view replaces the message.
        baseMessage.sortTips();
        view.updateMessageFromPush(baseMessage);
    }

    @Override
    public void updateMessageForSubscriptionNotificationMessage(BaseMessage msg) {
        view.updateMessageForSubscriptionNotificationMessage(msg);
    }

    @Override
    public boolean checkSubscriptionNotificationMessage(BaseMessage message) {
        return view.checkSubscriptionNotificationMessage(message);
    }

    @Override
    public void postDisplayMessages(final List<BaseMessage> messages) {
        final boolean showEnd = isShowEnd;
        // Null or empty lists post nothing.
        if (messages != null && messages.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // isShowEnd is captured when the batch is posted, so a later setShow call does
                    // not change it.
                    view.addMessages(messages, showEnd);
                }
            });
        }
    }

    @Override
    public void postDisplayPushMessages(final List<BaseMessage> messages) {
        if (messages != null && messages.size() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The scroll position is read when the runnable runs on the main thread, not
                    // when the batch was posted, so it reflects the view at display time.
                    boolean isLastPosition = view.isLastPosition();
                    view.addPushMessage(messages, isLastPosition);
                }
            });
        }
    }
}
