/*
 * Keeps a user id string in step with the account login state and notifies native code through
 * NBridge after each change. The constructor starts tracking: unless a native query reports it
 * disabled, it either subscribes to a login event stream or registers a content observer,
 * depending on a check on the context. It then reads the persisted user once. Observer changes
 * post to a main-looper handler, which moves the reread onto a background executor. setPaused
 * removes the listeners and clears the registered flag, and resuming runs the same start path
 * again.
 */
package com.meituan.android.common.mtguard.collect;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.meituan.android.common.dfingerprint.DFPTask;
import com.meituan.android.common.mtguard.NBridge;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;
import com.meituan.passport.PassportUserInfoProvider;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

public final class LoginTracker implements Pausable {
    private rx.Subscriber<?> subscription;
    private ChangeObserver observer;
    /**
     * Holds the current user id as decimal text. "-1" means no user: it is set on logout, when no
     * persisted user exists, and before the first successful read.
     */
    String userId = "-1";
    /**
     * Guards startTracking so listeners are added at most once between pauses. It is set only
     * after the native check passes and the initial read has run.
     */
    private boolean registered = false;
    /**
     * Any message, whatever its content, triggers one reread on the DFPTask executor, so the
     * reflective persistence lookup runs off the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            DFPTask.obtainExecutor().execute(new Runnable() {
                @Override
                public final void run() {
                    updateUserId();
                }
            });
        }
    };
    private Context context;

    public LoginTracker(Context context) {
        this.context = context;
        startTracking();
    }

    private void startTracking() {
        try {
            // An exception from the native call or the result cast is logged and leaves registered
            // false, so a later resume retries. Failures inside listener setup are caught there
            // and do not stop registration.
            if (!registered) {
                // 由 native 层决定是否跳过登录状态跟踪
                Object[] result = NBridge.main3(53, new Object[]{304});
                // A null result counts as not disabled. Otherwise element 0 must be a Boolean, or
                // the cast throws into the catch below.
                boolean disabled = result != null ? ((Boolean) result[0]).booleanValue() : false;
                if (!disabled) {
                    if (com.sankuai.common.utils.k.f(context)) {
                        // 通过登录事件流跟踪登录状态
                        subscribeLoginEvents();
                    } else {
                        // 通过监听 passport 的 ContentProvider 跟踪登录状态
                        observePassportProvider();
                    }
                    // Reads the persisted user right away, so userId is correct before any event
                    // or change arrives.
                    updateUserId();
                    registered = true;
                }
            }
        } catch (Throwable e) {
            MTGuardLog.setErrorLogan(e);
        }
    }

    /**
     * 监听 passport 的 ContentProvider 变化。
     */
    private void observePassportProvider() {
        try {
            Application appContext = (Application) context.getApplicationContext();
            ContentResolver cr = appContext.getContentResolver();
            String packageName = appContext.getPackageName();
            Class<?> pptclz = Class.forName("com.meituan.passport.PassportContentProvider");
            // The URI comes from calling the static getUri(packageName, 1) reflectively, with the
            // argument 1 passed exactly as given.
            Uri uri = (Uri) pptclz.getMethod("getUri", String.class, int.class).invoke(null, packageName, 1);
            observer = new ChangeObserver(handler);
            // notifyForDescendants is true, so changes under any child URI also fire onChange.
            cr.registerContentObserver(uri, true, observer);
        } catch (Throwable e) {
            MTGuardLog.setErrorLogan(e);
        }
    }

    /**
     * 订阅登录相关事件
     */
    private void subscribeLoginEvents() {
        try {
            int LoginType = UserCenter.LOGIN_TYPE_NORMAL;
            Object userCenter = UserCenter.class.getMethod("getInstance", Context.class).invoke(null, context);
            Object observable = UserCenter.class.getMethod("loginEventObservable").invoke(userCenter);
            // observeOn makes events reach the subscriber below on the Android main thread.
            Object ob2 = observable.getClass().getMethod("observeOn", rx.Scheduler.class)
                    .invoke(observable, rx.android.schedulers.AndroidSchedulers.mainThread());
            // The result of subscribe is cast to Subscriber and kept so setPaused can unsubscribe
            // it.
            subscription = (rx.Subscriber<?>) ob2.getClass().getMethod("subscribe", rx.Subscriber.class).invoke(ob2, new rx.Subscriber<Object>() {
                @Override
                public final void onCompleted() {
                }

                @Override
                public final void onError(Throwable e) {
                }

                @Override
                public final void onNext(Object e) {
                    try {
                        Object event = UserCenter.LoginEvent.class.cast(e);
                        // The getClass comparison means only exact LoginEvent instances are
                        // handled.
                        if (event != null && event.getClass() == UserCenter.LoginEvent.class) {
                            Enum type = (Enum) UserCenter.LoginEvent.class.getField("type").get(event);
                            // The event type is matched by enum constant name. Types other than
                            // login and logout leave userId unchanged.
                            if ("login".equals(type.name())) {
                                Object user = UserCenter.LoginEvent.class.getField("user").get(event);
                                if (user != null) {
                                    int SHOW_TALENT_YES = User.SHOW_TALENT_YES;
                                    // For example, a user whose id field is 123456 yields userId
                                    // "123456".
                                    long id = User.class.getField("id").getLong(user);
                                    userId = Long.toString(id);
                                    NBridge.main3(50, new Object[]{304});
                                    MTGuardLog.setLogan("user login: " + userId);
                                }
                            }
                            if ("logout".equals(type.name())) {
                                userId = "-1";
                                MTGuardLog.setLogan("user logout: " + userId);
                                NBridge.main3(50, new Object[]{304});
                            }
                        }
                    } catch (Throwable e1) {
                        MTGuardLog.setErrorLogan(e1);
                    }
                }
            });
        } catch (Throwable e) {
            MTGuardLog.setErrorLogan(e);
        }
    }

    public final void updateUserId() {
        try {
            // Fetches the persisted user through a declared static method. A null result means
            // nobody is logged in.
            Object user = PassportUserInfoProvider.class.getDeclaredMethod("getUserFromPersistence", Context.class).invoke(null, context);
            if (user == null) {
                userId = "-1";
                Log.d("mtgsig_count", "updatePassport: -1");
                // The native side is notified even when the id falls back to "-1".
                NBridge.main3(50, new Object[]{304});
                return;
            }

            int SHOW_TALENT_YES = User.SHOW_TALENT_YES;
            long id = User.class.getField("id").getLong(user);
            userId = Long.toString(id);

            Log.d("mtgsig_count", "updatePassport: " + userId);
            NBridge.main3(50, new Object[]{304});
        } catch (Throwable e) {
            MTGuardLog.setErrorLogan(e);
        }
    }

    @Override
    public final void setPaused(boolean pause) {
        // Pausing acts only when registered. It unsubscribes the event stream and unregisters the
        // observer, whichever exist. The fields are not cleared, so a later start overwrites them.
        if (pause) {
            if (registered) {
                try {
                    rx.Subscriber<?> subscription = this.subscription;
                    if (subscription != null) {
                        subscription.unsubscribe();
                    }
                    if (observer != null) {
                        ContentResolver cr = ((Application) context.getApplicationContext()).getContentResolver();
                        cr.unregisterContentObserver(observer);
                    }
                    registered = false;
                } catch (Throwable e) {
                    MTGuardLog.setErrorLogan(e);
                }
            }
        } else {
            // Resuming calls startTracking, which does nothing while still registered.
            startTracking();
        }
    }

    public final void registerWith(ReceiverHost receiverHost) {
        try {
            // Registration errors are logged, not thrown to the caller.
            receiverHost.register(304, this);
        } catch (Throwable e) {
            MTGuardLog.setErrorLogan(e);
        }
    }

    static final class ChangeObserver extends ContentObserver {
        private final Handler handler;

        public ChangeObserver(@NonNull Handler handler) {
            super(handler);
            this.handler = handler;
        }

        @Override
        public final void onChange(boolean selfChange) {
            // A blank message is enough because the handler ignores its contents. selfChange is
            // not passed on.
            Message msg = new Message();
            handler.sendMessage(msg);
        }
    }
}
