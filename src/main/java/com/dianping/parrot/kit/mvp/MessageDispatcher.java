/*
 * Runs a background thread that takes raw message data off a shared blocking queue, picks a
 * translator from BellKit by message type, and turns each item into a BaseMessage. REFRESH items
 * only update messages the delivery already holds. Other kept messages go, with their tips, into
 * the shotMessage batch, sorted by order. Whenever the queue is empty after an item, the batch is
 * deduplicated and passed to delivery.postMessages in one call, so a burst of queued items arrives
 * together.
 */
package com.dianping.parrot.kit.mvp;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.codelog.NovaCodeLog;
import com.dianping.jsfilecache.PicassoJsCache;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.commons.model.ImMessageDataWrapper;
import com.dianping.parrot.kit.utils.PicassoJsHelper;
import com.dianping.parrot.parrotlib.interfaces.MessageTranslator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * a thread class to get BlockingQueue messageData,and parse it's json!
 */

public class MessageDispatcher extends Thread {
    private static final String TAG = MessageDispatcher.class.getSimpleName();
    private final BlockingQueue<ImMessageDataWrapper> messageQueue;
    private boolean isPicasso = false;
    private MessageDelivery delivery;
    /**
     * Used to tell the dispatcher to die.
     */
    private volatile boolean mQuit = false;
    //待投递的已解析消息
    private List<BaseMessage> shotMessage = new ArrayList<>();

    /**
     * The queue is shared with the producer that adds items; this thread only takes and peeks.
     */
    public MessageDispatcher(BlockingQueue<ImMessageDataWrapper> messageQueue, MessageDelivery delivery) {
        this.messageQueue = messageQueue;
        this.delivery = delivery;
    }

    /**
     * The interrupt wakes a blocked take() with InterruptedException, and the catch block then
     * breaks the loop. If the thread is busy at that moment, the interrupt flag makes the next
     * take() throw instead.
     */
    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        List<BaseMessage> list;
        while (true) {
            try {
                isPicasso = false;
                // Blocks until an item arrives. An item whose messageData is null is skipped, but
                // the finally block still runs.
                ImMessageDataWrapper addedMsgData = messageQueue.take();
                if (addedMsgData.messageData != null) {
                    Log.e(TAG, "run...  type=" + addedMsgData.messageData.messageType);
                    BaseMessage imMessage = null;
                    MessageTranslator imTranslate = BellKit.getInstance().getTranslate(addedMsgData.messageData.messageType);
                    //兼容取imTranslate为空时，则整个消息走picasso协议流程
                    if (imTranslate == null && !TextUtils.isEmpty(addedMsgData.messageData.jsVcName) && !TextUtils.isEmpty(addedMsgData.messageData.picassoData) && PicassoJsCache.getInstance().isCached(PicassoJsHelper.getUrl(addedMsgData.messageData.jsVcName))) {
                        //将整个消息交给picasso渲染的进行message创建，和其他走子class解析的message创建分开
                        imTranslate = BellKit.getInstance().getPicassoTranslate();
                        // The Picasso translator is used only when no type translator exists,
                        // jsVcName and picassoData are both non-empty, and the JS for that name is
                        // already cached.
                        isPicasso = true;
                    }
                    if (imTranslate != null) {
                        imTranslate.setContext(delivery.getContext());
                        imMessage = (BaseMessage) imTranslate.translateToReceive(addedMsgData.messageData);
                    } else if (BellKit.getInstance().getTranslate(0) != null) {
                        // With neither a type translator nor the Picasso translator, the type-0
                        // translator builds the message and its body is replaced by an
                        // unsupported-type notice. If even that translator is missing, the item is
                        // dropped.
                        imMessage = (BaseMessage) BellKit.getInstance().getTranslate(0).translateToReceive(addedMsgData.messageData);
                        if (imMessage != null) {
                            imMessage.messageBody("[当前版本不支持此类消息]");
                        }
                    } else {
                        continue;
                    }
                    // A Picasso message with neither VC input nor plain input has nothing to
                    // render, so it is dropped.
                    if (isPicasso && (imMessage == null || (imMessage.getPicassoVCInput() == null && imMessage.getPicassoInput() == null))) {
                        continue;
                    } else {
                        if (imMessage != null) {
                            if (BellKit.getInstance().getInterceptor() != null) {
                                BellKit.getInstance().getInterceptor().interceptorTranslator(imMessage, addedMsgData.messageData);
                            }
                            //3，收到消息分为2种，第一种 【NEW】表示新消息，第二种 【REFRESH】表示刷新老消息
                            if (addedMsgData.type == ImMessageDataWrapper.Type.REFRESH) {
                                // A REFRESH never adds to the batch: it updates a message only if
                                // the delivery already has it, then moves on.
                                if (delivery.hasMessageById(imMessage)) {
                                    //更新消息状态
                                    delivery.updateMessage(imMessage);
                                }
                                continue;
                            } else if (addedMsgData.type == ImMessageDataWrapper.Type.NEW) {
                                //4.1，推送处理 这里主要针对系统消息做不一样处理,需优先 若ui包含需处理的消息 则更新 否则不处理
                                if (delivery.checkSubscriptionNotificationMessage(imMessage)) {
                                    // For NEW items the subscription update runs before the
                                    // duplicate check, so a message already on screen can still
                                    // update that entry and then be dropped.
                                    delivery.updateMessageForSubscriptionNotificationMessage(imMessage);
                                }
                                //4.2，排重 已存在的消息不处理
                                if (delivery.hasMessageById(imMessage)) {
                                    continue;
                                }
                            }
                            //5封装数据
                            list = imMessage.getTips();
                            // The message is appended to its own tips list, and the list is sorted
                            // ascending by getOrder; orders 2, 0, 1 come out as 0, 1, 2.
                            list.add(imMessage);
                            //排序传的数据
                            Collections.sort(list, new Comparator<BaseMessage>() {
                                @Override
                                public int compare(BaseMessage a1, BaseMessage a2) {
                                    return a1.getOrder() - a2.getOrder();
                                }
                            });
                            shotMessage.addAll(list);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "emmmm.. exception");
                if (!(e instanceof InterruptedException)) {
                    try {
                        if (shotMessage != null && shotMessage.size() > 0 && shotMessage.get(0) != null) {
                            String id = shotMessage.get(0).getMessageId();
                            // Logs the id of the first message waiting in the batch, if there is
                            // one, which need not be the item that failed.
                            NovaCodeLog.e(MessageDispatcher.class, "parrot", "消息解析失败 id=" + id);
                        } else {
                            NovaCodeLog.e(MessageDispatcher.class, "parrot", "消息解析失败");
                        }
                    } catch (Exception ex1) {
                        NovaCodeLog.e(MessageDispatcher.class, "parrot", "消息解析失败");
                    }
                }
                // Only an interrupt or a quit ends the loop; any other exception drops the current
                // item and the loop goes on.
                if (e instanceof InterruptedException || mQuit) {
                    break;
                }
            } finally {
                //！！很重要 重新修改了一个list 因为很多情况下shot过来的消息一次排不完，但是如果不去重的话 会有一些重复的消息deliver
                if (messageQueue.peek() == null) {
                    if (shotMessage != null && shotMessage.size() > 0) {
                        List<BaseMessage> deliverNow;
                        deliverNow = new ArrayList<>();
                        for (BaseMessage curMsg : shotMessage) {
                            // contains uses equals, so a message added twice to the batch, as in
                            // A, B, A, is posted once as A, B.
                            if (!deliverNow.contains(curMsg)) {
                                deliverNow.add(curMsg);
                            }
                        }
                        shotMessage.clear();
                        delivery.postMessages(deliverNow);
                    }
                }
            }
        }

    }

}
