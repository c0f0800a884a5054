package com.dianping.parrot.kit.mvp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

public class PollingService extends Service {
    private static final String TAG = PollingService.class.getSimpleName();
    private final int unReadPollingTime = 60;
    Handler handler;
    HandlerThread handlerThread;
    static WeakReference<IChatPresenter> pullMessagePresenter;
    static IMessageStatusPresenter unreadMessagePresenter;
    static WeakReference<IUserChatListPresenter> userChatListPresenter;
    public static int pollingTime = 90;
    public static int userChatPollingTime = 5;
    private static final int PULL_MESSAGE_HANDLER_CODE = 0x01;
    private static final int UNREAD_MESSAGE_HANDLER_CODE = 0x02;
    private static final int USER_CHAT_LIST_HANDLE_CODE = 0x03;
    private static final int START_PULL_MESSAGE_HANDLE = 0x01;
    private static final int STOP_PULL_MESSAGE_HANDLE = 0x02;
    private static final int START_UNREAD_MESSAGE_HANDLE = 0x03;
    private static final int STOP_UNREAD_MESSAGE_HANDLE = 0x04;
    private static final int START_USER_CHAT_LIST_HANDLE = 0x05;
    private static final int STOP_USER_CHAT_LIST_HANDLE = 0x06;

    public static void setPullMessagePollingTime(Context context,
                                                 WeakReference<IChatPresenter> presenter, int time) {
        Intent intent = new Intent(context, PollingService.class);
        pullMessagePresenter = presenter;
        intent.putExtra("pollingTime", time);
        intent.putExtra("flag", START_PULL_MESSAGE_HANDLE);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setUnreadMessagePollingTime(Context context, IMessageStatusPresenter presenter) {
        Intent intent = new Intent(context, PollingService.class);
        unreadMessagePresenter = presenter;
        intent.putExtra("flag", START_UNREAD_MESSAGE_HANDLE);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setUserChatListPollingTime(Context context, WeakReference<IUserChatListPresenter> presenter, int time) {
        Intent intent = new Intent(context, PollingService.class);
        userChatListPresenter = presenter;
        intent.putExtra("pollingTime", time);
        intent.putExtra("flag", START_USER_CHAT_LIST_HANDLE);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop(Context context) {
        try {
            context.stopService(new Intent(context, PollingService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopPullMessagePolling(Context context) {
        Intent intent = new Intent(context, PollingService.class);
        intent.putExtra("flag", STOP_PULL_MESSAGE_HANDLE);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopUnReadMessagePolling(Context context) {
        Intent intent = new Intent(context, PollingService.class);
        intent.putExtra("flag", STOP_UNREAD_MESSAGE_HANDLE);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopUserChatListPolling(Context context) {
        Intent intent = new Intent(context, PollingService.class);
        intent.putExtra("flag", STOP_USER_CHAT_LIST_HANDLE);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("This Service cannot be binder");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handlerThread = new HandlerThread("Polling");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PULL_MESSAGE_HANDLER_CODE: {
                        if (pullMessagePresenter != null && pullMessagePresenter.get() != null) {
                            pullMessagePresenter.get().pullNewMessage();
                            handler.sendEmptyMessageDelayed(PULL_MESSAGE_HANDLER_CODE, pollingTime * 1000L);
                        }
                        break;
                    }
                    case UNREAD_MESSAGE_HANDLER_CODE: {
                        if (unreadMessagePresenter != null) {
                            unreadMessagePresenter.getUnReadMessageNum();
                            handler.sendEmptyMessageDelayed(UNREAD_MESSAGE_HANDLER_CODE, unReadPollingTime * 1000L);
                        }
                        break;
                    }
                    case USER_CHAT_LIST_HANDLE_CODE: {
                        if (userChatListPresenter != null && userChatListPresenter.get() != null) {
                            userChatListPresenter.get().pollingUserChatList(50,0);
                            handler.sendEmptyMessageDelayed(USER_CHAT_LIST_HANDLE_CODE, userChatPollingTime * 1000L);
                        }
                        break;
                    }
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_REDELIVER_INTENT;
        }
        Bundle data = intent.getExtras();
        if (data == null) {
            return START_REDELIVER_INTENT;
        }
        switch (data.getInt("flag")) {
            case START_PULL_MESSAGE_HANDLE: {
                int pullNewTime = data.getInt("pollingTime");
                pollingTime = pullMessagePresenter == null || pullMessagePresenter.get() == null || pullNewTime <= 0 ?
                        90 : data.getInt("pollingTime");
                handler.removeMessages(PULL_MESSAGE_HANDLER_CODE);
                handler.sendEmptyMessageDelayed(PULL_MESSAGE_HANDLER_CODE, pollingTime * 1000L);
                break;
            }
            case START_UNREAD_MESSAGE_HANDLE: {
                if (unreadMessagePresenter != null) {
                    handler.removeMessages(UNREAD_MESSAGE_HANDLER_CODE);
                    handler.sendEmptyMessageDelayed(UNREAD_MESSAGE_HANDLER_CODE, unReadPollingTime * 1000L);
                }
                break;
            }
            case START_USER_CHAT_LIST_HANDLE: {
                int time = data.getInt("pollingTime");
                userChatPollingTime = userChatListPresenter == null || userChatListPresenter.get() == null || time <= 0 ?
                        5 : data.getInt("pollingTime");
                handler.removeMessages(USER_CHAT_LIST_HANDLE_CODE);
                handler.sendEmptyMessageDelayed(USER_CHAT_LIST_HANDLE_CODE, userChatPollingTime * 1000L);
                break;
            }
            case STOP_PULL_MESSAGE_HANDLE: {
                handler.removeMessages(PULL_MESSAGE_HANDLER_CODE);
                break;
            }
            case STOP_UNREAD_MESSAGE_HANDLE: {
                handler.removeMessages(UNREAD_MESSAGE_HANDLER_CODE);
                break;
            }
            case STOP_USER_CHAT_LIST_HANDLE: {
                handler.removeMessages(USER_CHAT_LIST_HANDLE_CODE);
                break;
            }
        }
        return START_REDELIVER_INTENT;
    }

}
