/*
 * Dispatches named events to the caller objects registered under that name, choosing for each
 * caller whether to deliver synchronously, asynchronously or not at all. emit stamps Event
 * payloads, then dispatchByMode sorts the callers: those passing isAllowedOn run at once on the
 * emitting thread, those passing only isTargetedAt go to runAsync, and failures from guards or
 * listeners flow through onError. Subclasses supply runAsync and may override isErrorHandled to
 * absorb errors that neither the caller nor the listener handles.
 */
package com.meituan.android.mrn.utils.event;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.mrn.utils.collection.ListenerMultiMap;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;

public class EventEmitter implements Closeable {

    protected final int flags;

    /**
     * acceptByDefault flips routing for plain callers: when true, callers that are neither
     * Restricted nor Routable go asynchronous; when false, non-Restricted callers go synchronous.
     * silentCastErrors drops ClassCastExceptions from listener invocation instead of reporting
     * them.
     */
    protected boolean acceptByDefault, silentCastErrors;

    protected ExecutorService executor;

    protected ListenerMultiMap<String, Object> listeners = ListenerMultiMap.create();//所有监听器列表

    public EventEmitter(int flags, boolean acceptByDefault, boolean silentCastErrors) {
        this.flags = flags;
        this.acceptByDefault = acceptByDefault;
        this.silentCastErrors = silentCastErrors;
    }

    protected boolean isErrorHandled(Throwable e, String name, EventListener listener, Object caller, Object data) {
        return false;
    }

    // 子类需提供异步执行
    protected void runAsync(Runnable runnable) {
        throw null;
    }

    protected <L, O> void invokeListener(@NonNull String name, @NonNull EventListener<L, O> listener, @NonNull L caller, O data) {
        listener.onEvent(name, caller, data);
    }

    /**
     * A null name falls back to the listener's own name; if the result is empty or has no
     * registered callers, nothing is dispatched and no timestamp is set.
     */
    protected <L, O> void emit(String name, EventListener<L, O> listener, O data) {
        if (listener == null) {
            return;
        }

        if (name == null) {
            name = listener.getName();
        }

        if (TextUtils.isEmpty(name)) {//监听ID不能为空
            return;
        }

        Collection<Object> callers = listeners.get(name);
        if (callers != null && callers.size() > 0) {
            if (data instanceof Event) {
                ((Event) data).timestamp = System.currentTimeMillis();
            }
            dispatchByMode(name, listener, callers, data);
        }
    }

    /**
     * 关闭事件发射器，释放资源
     */
    @Override
    public void close() {
        // Queued executor work is dropped and running work interrupted before the listener map is
        // cleared.
        if (executor != null) {
            executor.shutdownNow();
        }
        clear();
    }

    /**
     * 将监听器类作为监听者
     */
    public void subscribe(Subscriber subscriber) {
        if (subscriber == null) {
            return;
        }
        addListener(subscriber.getName(), subscriber);
    }

    /**
     * 添加监听
     *
     * @param listener 监听的对象
     */
    public void addListener(String name, Object listener) {
        if (listener == null || name == null) {
            return;
        }
        listeners.put(name, listener);
    }

    /**
     * 移除监听
     *
     * @param listener 监听的对象
     */
    public void removeListener(String name, Object listener) {
        if (listener == null || name == null) {
            return;
        }
        listeners.remove(name, listener);
    }

    public void clear() {
        listeners.clear();
    }

    /**
     * Routable callers are targeted only if their listener collection is null or contains this
     * listener; other callers follow acceptByDefault.
     */
    protected boolean isTargetedAt(@NonNull EventListener listener, @NonNull Object caller) {
        if (!(caller instanceof Routable)) {
            return acceptByDefault;
        }
        Collection<EventListener> externalListeners = ((Routable) caller).getListeners();
        return (null == externalListeners) || externalListeners.contains(listener);
    }

    /**
     * Restricted callers get synchronous delivery when their collection is null or contains the
     * listener; other callers get it only when acceptByDefault is false.
     */
    protected boolean isAllowedOn(@NonNull EventListener listener, @NonNull Object caller) {
        if (!(caller instanceof Restricted)) {
            return !acceptByDefault;
        }
        Collection<EventListener> restrictedListeners = ((Restricted) caller).getListeners();
        return (restrictedListeners == null) || restrictedListeners.contains(listener);
    }

    protected <L, O> void dispatchSafely(@NonNull String name, @NonNull EventListener<L, O> listener, @NonNull Object caller, O data) {
        try {
            // The unchecked cast to L only fails inside invokeListener, which is why
            // ClassCastException is caught separately.
            invokeListener(name, listener, (L) caller, data);
        } catch (ClassCastException ce) {
            //invokeListener 执行转变 L target = (L) target; 时可能发生ClassCastException
            if (!silentCastErrors) {
                onError(ce, name, listener, caller, data);
            }
        } catch (Throwable t) {
            onError(t, name, listener, caller, data);
        }
    }

    /**
     * 遍历监听处理事件
     */
    protected <L, O> void dispatchAll(@NonNull String name, @NonNull EventListener<L, O> listener, @NonNull Collection<Object> callers, O data) {
        for (Object caller : callers) {
            if (caller == null) {
                continue;
            }
            dispatchSafely(name, listener, caller, data);
        }
    }

    /**
     * The caller, then the listener, may claim the error by returning true from handle; otherwise
     * isErrorHandled decides, and an unclaimed error is rethrown wrapped in a RuntimeException,
     * which stops dispatchAll from reaching the remaining callers.
     */
    protected void onError(Throwable e, String name, EventListener listener, Object caller, Object data) {
        if (caller instanceof ErrorHandler && ((ErrorHandler) caller).handle(e, name, listener, caller, data)) {
            return;
        }
        if (listener instanceof ErrorHandler && ((ErrorHandler) listener).handle(e, name, listener, caller, data)) {
            return;
        }
        if (!isErrorHandled(e, name, listener, caller, data)) {
            throw new RuntimeException(e);
        }
    }

    protected <L, O> void dispatchByMode(@NonNull String name, @NonNull EventListener<L, O> listener, @NonNull Collection<Object> callers, O data) {
        Collection<Object> asyncCallers = new ArrayList<>(), syncCallers = new ArrayList<>();
        for (Object caller : callers) {
            ForbiddenException e = null;
            // Example with acceptByDefault false and a plain caller: isAllowedOn is true, so a
            // listener without DispatchGuard puts it in syncCallers; a guard refusing allowSync
            // raises a ForbiddenException through onError, with no fallback to async.
            if (isAllowedOn(listener, caller)) {    // 第一次检查：是否同步接收
                if (!(listener instanceof DispatchGuard) /*对调度没有额外限制*/ || ((DispatchGuard) listener).allowSync(name, caller, data)) {    // 监听器是否允许同步调用
                    syncCallers.add(caller);
                } else {
                    e = new ForbiddenException(String.format("This EventEmitter forbid %s to receive synchronously!", caller.getClass().getName()));
                }
            } else if (isTargetedAt(listener, caller)) {    // 第二次检查：检查是否在白名单中
                if (!(listener instanceof DispatchGuard) /*对调度没有额外限制*/ || ((DispatchGuard) listener).allowAsync(name, caller, data)) {    // 监听器是否允许异步调用
                    asyncCallers.add(caller);
                } else {
                    e = new ForbiddenException(String.format("This EventEmitter forbid %s to receive asynchronously!", caller.getClass().getName()));
                }
            } else {
                // Callers that pass neither check are skipped silently.
                continue;
            }
            if (e != null) {
                onError(e, name, listener, caller, data);
            }
        }

        // Synchronous delivery finishes before the asynchronous batch is scheduled.
        if (syncCallers.size() > 0) {
            dispatchAll(name, listener, syncCallers, data);
        }

        if (asyncCallers.size() > 0) {
            runAsync(new Runnable() {
                @Override
                public void run() {
                    dispatchAll(name, listener, asyncCallers, data);
                }
            });
        }
    }

    public static class ForbiddenException extends RuntimeException {
        public ForbiddenException(String message) {
            super(message);
        }
    }
}
