package com.meituan.passport;

import android.content.Context;

import com.meituan.passport.pojo.User;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Holds the signed-in passport user of the process and publishes each login, logout, cancel and
 * update as a LoginEvent to whoever subscribes to loginEventObservable.
 */
public final class UserCenter {
    public static final int LOGIN_TYPE_NORMAL = 200;

    private static UserCenter instance;

    public final PublishSubject<LoginEvent> eventPublishSubject = PublishSubject.create();
    private volatile User user;

    private UserCenter() {
    }

    public static synchronized UserCenter getInstance(Context context) {
        if (instance == null) {
            instance = new UserCenter();
        }
        return instance;
    }

    public boolean isLogin() {
        User current = user;
        return current != null && current.token != null && !current.token.isEmpty();
    }

    public User getUser() {
        return user;
    }

    /** -1 while nobody is signed in. */
    public long getUserId() {
        User current = user;
        return current != null ? current.id : -1L;
    }

    public Observable<LoginEvent> loginEventObservable() {
        return eventPublishSubject.asObservable();
    }

    /** loginType tells how the user signed in (LOGIN_TYPE_NORMAL for account and password). */
    public void loginSuccess(User user, int loginType) {
        this.user = user;
        eventPublishSubject.onNext(new LoginEvent(LoginEventType.login, user));
    }

    public void updateUserInfo(User user) {
        this.user = user;
        eventPublishSubject.onNext(new LoginEvent(LoginEventType.update, user));
    }

    public enum LoginEventType {
        login, logout, cancel, update
    }

    public static class LoginEvent {
        public final LoginEventType type;
        public final User user;

        public LoginEvent(LoginEventType type, User user) {
            this.type = type;
            this.user = user;
        }
    }
}
