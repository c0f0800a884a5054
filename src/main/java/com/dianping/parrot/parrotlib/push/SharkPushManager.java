/*
 * Receives Shark push payloads for four command strings and routes each one to MessageDispatcher.
 * Chat and refresh payloads are parsed into ImMessageData, while read and state payloads are
 * passed on raw. Every valid chat or refresh arrival also signals an Rx stream built in the
 * constructor, which debounces the signals and then asks DataRepository for the shop session list
 * using Parrot's callback. A command must be registered before its messages can be routed, because
 * onReceive matches each incoming command against the stored strings.
 */
package com.dianping.parrot.parrotlib.push;

import android.text.TextUtils;
import android.util.Log;

import com.dianping.models.ImMessageData;
import com.dianping.networklog.NetworkLog;
import com.dianping.parrot.parrotlib.DataRepository;
import com.dianping.parrot.parrotlib.Parrot;
import com.dianping.parrot.parrotlib.callback.DataCallback;
import com.dianping.parrot.parrotlib.impl.MessageDispatcher;
import com.dianping.parrot.parrotlib.interfaces.ParrotService;
import com.dianping.parrot.parrotlib.utils.MessageParser;
import com.dianping.sharkpush.SharkPushRequest;
import com.dianping.sharkpush.SharkPush;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class SharkPushManager {
    private static final String TAG = "b";
    private String chatCmd;
    private String refreshCmd;
    private String readCmd;
    private String stateCmd;
    /**
     * Each register method overwrites this field, so only the id from the most recent registration
     * survives.
     */
    private int registrationId;

    ParrotService chatService = new DataRepository();
    PushCallback pushCallback;

    private static class SingletonHolder {
        private static SharkPushManager INSTANCE = new SharkPushManager();
    }

    public static SharkPushManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * subscribe runs DelayedTrigger at once, which installs the push callback. throttleWithTimeout
     * then emits only after 2000 ms with no new signal, so arrivals 500 ms apart produce one
     * request 2 s after the last one. Refresh pushes feed this stream as well as chat pushes.
     */
    private SharkPushManager() {
        // each arriving chat message triggers a session list request, delayed by 2s
        Observable
                .create(new DelayedTrigger())
                .throttleWithTimeout(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // By default in RxJava 1, throttleWithTimeout emits on the computation
                        // scheduler, so the session request starts off the thread that received
                        // the push.
                        requestSessions();
                        Log.e("ParrotPush", "Send Request "+System.currentTimeMillis());
                    }
                });
    }

    private void requestSessions() {
        // Without a shop-message callback set on Parrot, no request is made, because the result
        // would have nowhere to go.
        DataCallback callback = Parrot.getInstance().getShopMessageCallback();
        if (callback != null) {
            chatService.getShopMessage(callback);
        }
    }

    public void registerStateCmd(String stateCmd) {
        this.stateCmd = stateCmd;
        MessageReceiver receiver = new MessageReceiver();
        Log.i(TAG, "Register cmdStr>>>>" + stateCmd);
        NetworkLog.write("SharkPusher register cmd:" + stateCmd, 3);
        // Each registration gets its own receiver. All receivers read this manager's fields, so
        // any of them can route any of the four commands.
        registrationId = SharkPush.registerPush(stateCmd, receiver);
    }

    public void registerReadCmd(String readCmd) {
        this.readCmd = readCmd;
        MessageReceiver receiver = new MessageReceiver();
        Log.i(TAG, "Register cmdStr>>>>" + readCmd);
        NetworkLog.write("SharkPusher register cmd:" + readCmd, 3);
        registrationId = SharkPush.registerPush(readCmd, receiver);
    }

    public void registerChatCmd(String chatCmd) {
        this.chatCmd = chatCmd;
        MessageReceiver receiver = new MessageReceiver();
        Log.i(TAG, "Register cmdStr>>>>" + chatCmd);
        NetworkLog.write("SharkPusher register cmd:" + chatCmd, 3);
        registrationId = SharkPush.registerPush(chatCmd, receiver);
    }

    public void registerRefreshCmd(String refreshCmd) {
        this.refreshCmd = refreshCmd;
        MessageReceiver receiver = new MessageReceiver();
        Log.i(TAG, "Register cmdStr>>>>" + refreshCmd);
        NetworkLog.write("SharkPusher register cmd:" + refreshCmd, 3);
        registrationId = SharkPush.registerPush(refreshCmd, receiver);
    }

    private class MessageReceiver implements SharkPushRequest.PushCallback {

        @Override
        public void onReceive(String s, byte[] bytes) {
            // Decodes with the platform default charset, which is UTF-8 on Android.
            String json = new String(bytes);
            if (TextUtils.isEmpty(json)) return;
            NetworkLog.write("SharkPusher received msg:" + json, 3);
            Log.i(TAG, json);
            // A command that was never registered leaves its field null, and s.equals(null) is
            // false, so such a push falls through every branch.
            if (s.equals(chatCmd) || s.equals(refreshCmd)) {
                ImMessageData data = MessageParser.parseMessage(json);
                // parseMessage never returns null, but it leaves messageIdStr empty when the key
                // is missing or the JSON is invalid. Such pushes are dropped here, before they
                // signal the debounce or reach listeners.
                if (TextUtils.isEmpty(data.messageIdStr)) return;
                // Signals the debounced session refresh before listeners are notified.
                if (pushCallback != null) pushCallback.onMessageArrived();
                if (s.equals(chatCmd)) {
                    MessageDispatcher.getInstance().notifyReceive(data);
                } else if (s.equals(refreshCmd)) {
                    MessageDispatcher.getInstance().notifyRefresh(data);
                }
                Log.i(TAG, json);
            } else if (s.equals(readCmd)) {
                // The raw payload string is treated as the message id; it is not parsed as JSON.
                MessageDispatcher.getInstance().notifyRead(json);
            } else if (s.equals(stateCmd)) {
                MessageDispatcher.getInstance().notifyStateSync(json);
            }
        }

        @Override
        public void onError(String s, int i, String s1) {
            Log.i(TAG, "receive error");
            // Error details are logged only for the chat and refresh commands.
            if (s.equals(refreshCmd) || s.equals(chatCmd)) {
                Log.i(TAG, s1);
            }
        }
    }

    /**
     * A later call replaces the trigger that DelayedTrigger installed, and after that, arrivals no
     * longer start session requests.
     */
    public void setPushCallback(PushCallback callback) {
        this.pushCallback = callback;
    }

    interface PushCallback {
        public void onMessageArrived();
    }

    /**
     * Bridges the push callback into the Rx stream. It runs once, at subscription, and keeps the
     * subscriber captured in the installed callback.
     */
    private class DelayedTrigger implements Observable.OnSubscribe<Void> {

        @Override
        public void call(final Subscriber<? super Void> subscriber) {

            PushCallback pushCallback = new PushCallback() {
                @Override
                public void onMessageArrived() {
                    // Emits only while the subscription is alive, so no signals are pushed into a
                    // disposed stream.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(null);
                    }
                }
            };
            setPushCallback(pushCallback);

        }
    }
}
