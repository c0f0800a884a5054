/*
 * Keeps at most one live push tunnel and decides when it is opened, replaced and closed. Requests
 * arrive as Android Messages on the RxBus and are handled on a small thread pool; check, refresh
 * and reconnect codes end in checkConnection, which starts a racing connector guarded by
 * pendingConnector and connecting. Address-pool updates lead, three seconds later, to
 * reconnectIfBetter. Tunnels report back through onTunnelMessage, which republishes connect,
 * disconnect and read events on the bus tagged with PUSH_MESSAGE_FLAG, and through onTunnelClosed,
 * which clears tunnelRef. The switch callback schedules or cancels a delayed soft close on the
 * handler's looper.
 */
package com.dianping.sharkpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.dianping.nvnetwork.AppInfo2;
import com.dianping.nvnetwork.ConfigManager;
import com.dianping.nvnetwork.debug.NVDebug;
import com.dianping.nvnetwork.debug.NVDebugEventCode;
import com.dianping.nvnetwork.tunnel.TunnelManager;
import com.dianping.nvnetwork.tunnel2.AddressUpdateEvent;
import com.dianping.nvnetwork.tunnel2.BaseRacingConnector;
import com.dianping.nvnetwork.tunnel2.BaseTunnel;
import com.dianping.nvnetwork.tunnel2.TunnelAddressPool;
import com.dianping.nvnetwork.util.Logger;
import com.dianping.nvnetwork.util.LooperHolder;
import com.dianping.nvnetwork.util.NetworkUtils;
import com.dianping.nvnetwork.util.RxBus;

import java.net.SocketAddress;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SharkPushManager2 implements ConfigManager.SwitchListener {

    private static final String TAG = "Sharkpush Tunnel";
    // arg1 marking messages that belong to the push channel
    private static final int PUSH_MESSAGE_FLAG = 13579;
    /**
     * Used as the what of republished messages that carry an incoming payload in obj.
     */
    private static final int PUSH_MESSAGE_FLAG_FROM_SHARKPUSH = 151;
    private static final int MSG_REQUEST_CHECK_CONNECTION = 20000;
    private static final int MSG_REQUEST_REFRESH_TIMELINE_CONNECTION = 30000;
    private static final int DEBUG_CODE_QUERY_SHARK_PUSH_INIT_DATA = 10004;
    private static final int DEBUG_CODE_CLOSE_SHARK_PUSH_TUNNEL = 10005;
    private static final int DEBUG_CODE_RE_CONNECT_SHARK_PUSH_TUNNEL = 10006;
    /**
     * Serve both as tunnelStatus values and as the what of republished connect and disconnect
     * messages.
     */
    private static final int SHARKPUSH_TUNNEL_CONNECTED = 10000;
    private static final int SHARKPUSH_TUNNEL_DISCONNECTED = -10000;
    /**
     * Compared against AppInfo2.getNetworkType() in checkConnection.
     */
    private static final int NETWORK_STATUS_NONE = 10000;
    private static final int NETWORK_STATUS_2G = 10002;
    /**
     * A config ipProtectionLevel equal to this picks SerialRacingConnector instead of
     * RacingConnector.
     */
    private static final int TUNNEL_IP_PROTECTION_LEVEL_SERIAL = 3;
    /**
     * AddressUpdateEvent.type value that carries a new scored address list in data.
     */
    private static final int EVENT_TUNNEL_HOST_UPDATE = 1;

    private Context appContext;
    private Handler handler;
    private TunnelManager tunnelManager;
    /**
     * Current live tunnel. It is replaced with getAndSet on connect and cleared with compareAndSet
     * in onTunnelClosed, so only the tunnel that is still current can clear it.
     */
    private AtomicReference<SharkPushTunnel> tunnelRef = new AtomicReference<SharkPushTunnel>();
    /**
     * Single thread that runs the serial connector's launch loop.
     */
    private ExecutorService connectExecutor = Executors.newSingleThreadExecutor();
    /**
     * Between zero and five threads, with idle ones ending after 30 seconds. A SynchronousQueue
     * holds no tasks, so each task needs a free or new thread.
     */
    private ThreadPoolExecutor schedulerPool =
            new ThreadPoolExecutor(0, 5, 30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                    new ThreadFactory() {
                        AtomicInteger threadIndex = new AtomicInteger(1);

                        @Override
                        public Thread newThread(@NonNull Runnable r) {

                            return new Thread(r, "nv_scheduler_" + threadIndex.getAndIncrement());
                        }
                    });
    private AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * Non-null while a racing attempt is in flight. It is reset together with connecting in
     * onComplete and onFailed.
     */
    private AtomicReference<RacingConnector> pendingConnector = new AtomicReference<RacingConnector>();
    /**
     * Pending soft-close runnable. Compare-and-set keeps at most one scheduled and lets a
     * cancelled one do nothing if it still runs.
     */
    private AtomicReference<Runnable> softCloseTask = new AtomicReference<Runnable>();
    private int tunnelStatus = SHARKPUSH_TUNNEL_DISCONNECTED;

    public int getLastStatus() {
        return tunnelStatus;
    }

    public SharkPushManager2(Context context) {
        appContext = context.getApplicationContext();
        handler = new Handler(LooperHolder.getLooper());
        tunnelManager = TunnelManager.getInstance(appContext);
        ConfigManager.getInstance().registerSwitchListener(this);
        // Both bus subscriptions observe on schedulerPool, so handlers run off the thread that
        // posted the message.
        Scheduler scheduler = Schedulers.from(schedulerPool);

        RxBus.getDefault().toObserverable(Message.class).observeOn(scheduler).subscribe(new Action1<Message>() {
            @Override
            public void call(final Message pushMessage) {
                // A flagged check request only logs, then falls through to checkConnection at the
                // end.
                if (pushMessage.arg1 == PUSH_MESSAGE_FLAG
                        && pushMessage.what == MSG_REQUEST_CHECK_CONNECTION) {
                    SharkPushLogger.log(TAG, " check Connection ");
                } else if (pushMessage.arg1 == PUSH_MESSAGE_FLAG
                        && pushMessage.what == 150) {
                    // A flagged what of 150 is outgoing data; the current tunnel sends it. The
                    // return skips checkConnection.
                    final SharkPushTunnel tunnel = tunnelRef.get();
                    if (tunnel != null) {
                        tunnel.handleTunnelMessage(pushMessage);
                    }
                    return;
                } else if (pushMessage.what == MSG_REQUEST_REFRESH_TIMELINE_CONNECTION) {
                    Logger.info(">>>> notify disconnect.");
                    SharkPushLogger.log(TAG, " try reconnect");
                    // A refresh closes the current tunnel. The checkConnection that follows only
                    // starts a new race once onTunnelClosed has cleared tunnelRef.
                    BaseTunnel tunnel = tunnelRef.get();
                    if (tunnel != null) {
                        tunnel.close();
                    }
                } else if (pushMessage.what == DEBUG_CODE_QUERY_SHARK_PUSH_INIT_DATA) {
                    SharkPushLogger.log(TAG, " Debug :: CODE_DEBUG_QUERY_SHARK_PUSH_INIT_DATA");
                    final SharkPushTunnel tunnel = tunnelRef.get();
                    if (tunnel != null) {
                        NVDebug.postEvent(NVDebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE,
                                tunnel.getInfo());
                    } else {
                        NVDebug.postEvent(NVDebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE, null);
                    }
                    // Debug queries and debug closes return early and do not reconnect.
                    return;
                } else if (pushMessage.what == DEBUG_CODE_CLOSE_SHARK_PUSH_TUNNEL) {
                    SharkPushLogger.log(TAG, " Debug :: CODE_DEBUG_CLOSE_SHARK_PUSH_TUNNEL");
                    final SharkPushTunnel tunnel = tunnelRef.get();
                    if (tunnel != null) {
                        tunnel.close();
                    }
                    return;
                } else if (pushMessage.what == DEBUG_CODE_RE_CONNECT_SHARK_PUSH_TUNNEL) {
                    SharkPushLogger.log(TAG, " Debug :: CODE_DEBUG_RE_CONNECT_SHARK_PUSH_TUNNEL");
                }
                else {
                    // Messages this class posts itself (what 10000, -10000 or 151) reach this
                    // branch and are dropped, so republishing never loops back into
                    // checkConnection.
                    return;
                }
                checkConnection();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        // onBackpressureBuffer queues address events if the pool falls behind the bus.
        RxBus.getDefault().toObserverable(AddressUpdateEvent.class).onBackpressureBuffer().observeOn(scheduler)
                .subscribe(new Action1<AddressUpdateEvent>() {
                    @Override
                    public void call(AddressUpdateEvent cacheUpdateEvent) {
                        int event = cacheUpdateEvent.type;
                        if (event == EVENT_TUNNEL_HOST_UPDATE) {
                            final LinkedList<TunnelAddressPool.ScoredAddress> newAddr =
                                    (LinkedList<TunnelAddressPool.ScoredAddress>) cacheUpdateEvent.data;
                            // Waits three seconds on the io scheduler before comparing, with the
                            // cast list captured.
                            rx.Observable.timer(3, TimeUnit.SECONDS, Schedulers
                                    .io()).subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long o) {
                                    reconnectIfBetter(newAddr);
                                }
                            });
                        }
                    }
                });
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(appContext);
    }

    /**
     * Compares the first entry of the new list with the current tunnel's score and switches only
     * if the current address is not first. For example, with a threshold of 10, the current
     * address at index 2 scoring 80 and the best scoring 75: 75 > 80 - 10, so connectTo runs. If
     * the current address is not in the list, the tunnel's own current score is used instead.
     */
    private void reconnectIfBetter(LinkedList<TunnelAddressPool.ScoredAddress> newAddr) {
        SharkPushTunnel tunnel = tunnelRef.get();
        if (!newAddr.isEmpty() && tunnel != null) {
            TunnelAddressPool.ScoredAddress best = newAddr.get(0);
            LinkedList<SocketAddress> remote = new LinkedList<SocketAddress>();
            for (TunnelAddressPool.ScoredAddress addr : newAddr) {
                remote.add(addr.address);
            }

            int origin = remote.indexOf(tunnel.getAddress());
            int originReliability = origin != -1 ? newAddr.get(origin).getScore() : tunnel.getCurrentScore();
            if (origin != 0 && best.getScore() > originReliability - ConfigManager.getInstance().getReconnectScoreThreshold()) {
                connectTo(best.address);
            }
        }
    }

    /**
     * Compare-and-set means a replaced tunnel closing later does not clear its successor.
     */
    void onTunnelClosed(SharkPushTunnel tunnel) {
        if (tunnelRef.compareAndSet(tunnel, null)) {
            NVDebug.postEvent(NVDebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE, null);
        }
    }

    public void onTunnelMessage(SharkPushTunnel tunnel, Message msg) {
        // Events from tunnels that are no longer current are ignored; this is why connectors store
        // a tunnel in tunnelRef before calling onReady.
        if (tunnel == tunnelRef.get()) {
            Message result = new Message();
            result.arg1 = PUSH_MESSAGE_FLAG;
            if (msg.what == tunnel.MSG_TUNNEL_CONNECTED) {
                result.what = SHARKPUSH_TUNNEL_CONNECTED;
                tunnelStatus = SHARKPUSH_TUNNEL_CONNECTED;
                Logger.log("sharkpush", "tunnel->tunnel connected.");
            } else if (msg.what == tunnel.MSG_TUNNEL_DISCONNECTED) {
                result.what = SHARKPUSH_TUNNEL_DISCONNECTED;
                tunnelStatus = SHARKPUSH_TUNNEL_DISCONNECTED;
                Logger.log("sharkpush", "tunnel->tunnel disconnected.");
            } else if (msg.what == tunnel.MSG_TUNNEL_MSG_READ) {
                result.what = PUSH_MESSAGE_FLAG_FROM_SHARKPUSH;
                result.obj = msg.obj;
            }
            RxBus.getDefault().post(result);
        }

    }

    /**
     * Tunnels schedule their timeouts and keep-alive through these handler methods.
     */
    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void cancelDelayed(Runnable task) {
        handler.removeCallbacks(task);
    }


    /**
     * Returns the config's soft-close delay, which scheduleSoftClose uses as its delay.
     */
    public int getConnectTimeout() {
        return ConfigManager.getInstance().getSoftCloseDelay();
    }

    /**
     * Connects directly to one address with a 5000 ms timeout. On success it replaces and closes
     * any current tunnel; a failure is ignored and leaves the current tunnel in place.
     */
    public void connectTo(SocketAddress addr) {
        if (addr == null) {
            return;
        }
        SharkPushTunnel tunnel = new SharkPushTunnel(this, addr);
        tunnel.connect(5000, new BaseTunnel.ConnectListener<SharkPushTunnel>() {
            @Override
            public void onConnected(SharkPushTunnel tunnel, int connId) {
                SharkPushTunnel old = tunnelRef.getAndSet(tunnel);
                if (old != null) {
                    old.close();
                }
                tunnel.onReady();
                NVDebug.postEvent(NVDebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE, tunnel.getInfo());
            }

            @Override
            public void onConnectFailed(SharkPushTunnel tunnel, int reason, Object cause) {

            }
        });
    }

    /**
     * Starts a racing connection to the push servers unless push is disabled,
     * the network is unavailable, or a tunnel or connection attempt already exists.
     */
    public void checkConnection() {
        // Push is skipped when it is force-closed, when there is no network type, or on 2G when
        // config disables it there.
        if (ConfigManager.getInstance().isSharkPushForceClosed()
                || AppInfo2.getNetworkType() == NETWORK_STATUS_NONE
                || (AppInfo2.getNetworkType() == NETWORK_STATUS_2G
                && ConfigManager.getInstance().isSharkPushDisabledIn2G())) {
            SharkPushLogger.log(TAG, "checkConnection false:: force close");
            return;
        }
        if (!ConfigManager.getInstance().isUseNio()) {
            SharkPushLogger.log(TAG, "checkConnection false:: not use nio");
            return;
        }

        if (!isNetworkAvailable()) {
            SharkPushLogger.log(TAG, "checkConnection false :: checkConnection false");
            return;
        }
        // A live tunnel or an attempt already in progress makes this a no-op.
        if (tunnelRef.get() != null || pendingConnector.get() != null) {
            return;
        }

        TunnelManager.TunnelConfig config = tunnelManager.getTunnelConfig();
        RacingConnector connector;
        if (config.ipProtectionLevel == TUNNEL_IP_PROTECTION_LEVEL_SERIAL) {
            connector = new SerialRacingConnector(config);
        } else {
            connector = new RacingConnector(tunnelManager.getTunnelConfig());
        }
        // Only the caller that installs its connector goes on; a caller that loses the race drops
        // its own connector.
        if (!pendingConnector.compareAndSet(null, connector)) {
            return;
        }
        if (connecting.get()) {
            return;
        }
        SharkPushLogger.log(TAG, "checkConnection start");
        connecting.set(true);
        connector.start(new BaseRacingConnector.RacingListener<SharkPushTunnel>() {
            @Override
            public void onSuccess(SharkPushTunnel tunnel, int connId) {
                SharkPushLogger.log(TAG, "connected to " + tunnel.getInfo());
                // The old tunnel is closed after the swap, so its onTunnelClosed compare-and-set
                // fails and leaves the new tunnel in place.
                SharkPushTunnel old = tunnelRef.getAndSet(tunnel);
                if (old != null) {
                    old.close();
                }
                tunnel.onReady();
                NVDebug.postEvent(NVDebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_TUNNEL_STATUS_CHANGE, tunnel.getInfo());
            }

            // Both flags are cleared on completion or failure so a later checkConnection can race
            // again.
            @Override
            public void onComplete(int result) {
                Logger.debug("shark push racing connect complete.");
                connecting.set(false);
                pendingConnector.set(null);
            }

            @Override
            public void onFailed(Object msg) {
                SharkPushLogger.log(TAG, "shark push racing connect failed:" + msg);
                connecting.set(false);
                pendingConnector.set(null);
            }
        });
    }

    @Override
    public void onSwitch(boolean fgMode) {
        if (fgMode) {
            scheduleSoftClose();
        } else {
            Runnable task = softCloseTask.get();
            // The compare-and-set stops a soft close that starts at the same moment from being
            // cancelled twice.
            if (task != null && softCloseTask.compareAndSet(task, null)) {
                cancelDelayed(task);
            }
            checkConnection();
        }
    }

    /**
     * A soft close is scheduled only while a tunnel exists and none is pending.
     */
    private void scheduleSoftClose() {
        if (softCloseTask.get() == null && tunnelRef.get() != null) {
            final Runnable softClose = new Runnable() {
                @Override
                public void run() {
                    // Runs only if it is still the registered task, so cancelling it through
                    // onSwitch turns a run that was already queued into a no-op.
                    if (softCloseTask.compareAndSet(this, null)) {
                        Logger.info("start soft close sharkpush connection.");
                        BaseTunnel tunnel = tunnelRef.get();
                        if (tunnel != null) {
                            tunnel.close();
                        }
                    }
                }
            };
            if (softCloseTask.compareAndSet(null, softClose)) {
                postDelayed(softClose, getConnectTimeout());
            }
        }
    }

    /**
     * Creates tunnels bound to this manager, each with a 5000 ms connect timeout.
     */
    private class RacingConnector extends BaseRacingConnector<SharkPushTunnel> {

        public RacingConnector(TunnelManager.TunnelConfig config) {
            super(config);
        }

        @Override
        protected SharkPushTunnel createTunnel(SocketAddress addr) {
            SharkPushTunnel tunnel = new SharkPushTunnel(SharkPushManager2.this, addr);
            return tunnel;
        }

        @Override
        protected int getTimeout() {
            return 5000;
        }
    }

    /**
     * Creates one tunnel per configured address up front, in config order, and launches them in
     * batches instead of all at once.
     */
    private class SerialRacingConnector extends RacingConnector {

        private final LinkedBlockingQueue<SharkPushTunnel> pendingQueue = new LinkedBlockingQueue<SharkPushTunnel>();

        public SerialRacingConnector(TunnelManager.TunnelConfig config) {
            super(config);
            for (SocketAddress address : config.addresses) {
                SharkPushTunnel tunnel = createTunnel(address);
                pendingQueue.add(tunnel);
            }
        }

        @Override
        public synchronized void start(final BaseRacingConnector.RacingListener<SharkPushTunnel> callback) {
            if (isFinished()) {
                return;
            }

            // The loop starts only when nothing is connecting. The listener and startTime are set
            // here because this override replaces the base start.
            if (getConnectingCount().get() == 0) {
                listener = callback;
                startTime = System.currentTimeMillis();
                connectExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Launches queued tunnels while getActiveCount() stays at or below
                        // targetCount, then pauses one second. This repeats until successes reach
                        // targetCount or the queue is empty.
                        while (getSuccessCount() != targetCount && !pendingQueue.isEmpty()) {
                            while (getActiveCount() <= targetCount) {
                                SharkPushTunnel tunnel = pendingQueue.poll();
                                if (tunnel == null) {
                                    break;
                                }
                                SharkPushLogger.log(TAG, "start connect to : " + tunnel.getAddress());
                                getConnectingCount().incrementAndGet();
                                tunnel.connect(getTimeout(), SerialRacingConnector.this);
                                addTunnel(tunnel);
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            // Marked started even when an earlier loop is still running and no new loop was
            // launched.
            setStarted(true);
        }

        @Override
        public synchronized void onConnected(SharkPushTunnel tunnel, int connId) {
            super.onConnected(tunnel, connId);
            // Clearing the queue once the target is met ends the launch loop's outer condition.
            if (getSuccessCount() == targetCount) {
                pendingQueue.clear();
            }
            SharkPushLogger.log(TAG, "connect success : " + tunnel.getInfo());
        }
    }


}
