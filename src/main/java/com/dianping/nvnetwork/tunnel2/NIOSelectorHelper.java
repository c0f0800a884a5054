/*
 * A single shared instance runs one background thread that owns an NIO Selector. The thread opens
 * non-blocking socket connections for tunnel connections and passes connect and read events on to
 * them. connect() creates the selector and thread the first time it is called. It then opens a
 * channel, starts connecting, and queues a pending registration in a map that the thread also
 * reads. On each pass the thread drains that map into the selector, then selects and calls
 * connectSuccess, connectFailed or processReadEvent on the attached connection. A counter shared
 * between registering threads and the selector thread decides whether a registration must
 * interrupt a blocking select.
 */
package com.dianping.nvnetwork.tunnel2;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NIOSelectorHelper {

	/**
	 * Created on first use by selectorHelper() with double-checked locking; volatile so other
	 * threads see a fully constructed instance.
	 */
	public static volatile NIOSelectorHelper selectorHelper = null;

	private Selector selector = null;
	/**
	 * A value of -1 means the selector thread is blocked or about to block, 0 means a select just
	 * finished, and a positive value counts registrations made since then.
	 */
	protected AtomicInteger wakeupCounter = new AtomicInteger(0);
	/**
	 * Pending registrations keyed by channel; merging and removal lock on this map, while the
	 * selector thread iterates it without the lock.
	 */
	private final Map<SocketChannel, RegisterKey> registerKeys = new ConcurrentHashMap<SocketChannel, RegisterKey>();

	private NIOSelectorHelper() {
	}

	public static NIOSelectorHelper selectorHelper() {
		if (selectorHelper == null) {
			synchronized (NIOSelectorHelper.class) {
				if (selectorHelper == null) {
					selectorHelper = new NIOSelectorHelper();
				}
			}
		}
		return selectorHelper;
	}

	private synchronized boolean isSelectorInited() {
		return selector != null && selector.isOpen();
	}

	public void registerKeyToSelector(SocketChannel channel, int interestSet, Object att) throws IOException {
		synchronized (registerKeys) {
			RegisterKey key = registerKeys.get(channel);
			if (key == null) {
				key = new RegisterKey(channel, interestSet, att);
				registerKeys.put(channel, key);
			} else {
				// A second registration before the thread drains the entry ORs the bits, so
				// OP_CONNECT (8) plus OP_READ (1) gives 9; the first attachment is kept.
				key.interestSet = key.interestSet | interestSet;
			}
		}
		wakeup();
	}

	// The selector thread sets the counter to -1 right before a blocking select,
	// so only then does a registration need to wake it up.
	private void wakeup() {
		int wcount = wakeupCounter.addAndGet(1);
		if (wcount == 0) {
			selector.wakeup();
		}
	}

	/**
	 * Runs only while no open selector exists; the thread it starts loops forever.
	 */
	private synchronized void checkAndInitSelector() {
		if (isSelectorInited())
			return;
		synchronized (NIOSelectorHelper.class) {
			try {
				if (isSelectorInited())
					return;
				selector = Selector.open();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						while (true) {
							try {
								if (!registerKeys.isEmpty()) {
									for (Map.Entry<SocketChannel, RegisterKey> entry : registerKeys.entrySet()) {
										// The entry is dropped before registering, whether
										// registration then succeeds or fails; on failure a
										// tunnel attachment is closed.
										RegisterKey rk;
										synchronized (registerKeys) {
											rk = registerKeys.remove(entry.getKey());
										}
										if (rk == null) {
											continue;
										}
										try {
											entry.getKey().register(selector, rk.interestSet, rk.attachment);
										} catch (Exception e) {
											if (rk.attachment instanceof BaseTunnelConnection) {
												((BaseTunnelConnection) rk.attachment).closeConnection();
											}
										}
									}
								}

								int releCount = wakeupCounter.get();
								// Counter 2 means registrations arrived, so selectNow avoids
								// blocking; at 0, winning the swap to -1 allows a 5000 ms block; a
								// registration racing from 0 makes the swap fail and selectNow is
								// used.
								if (releCount > 0 || !wakeupCounter.compareAndSet(releCount, -1)) {
									releCount = selector.selectNow();
								} else {
									releCount = selector.select(5000);
								}
								wakeupCounter.set(0);
								Set<SelectionKey> selectedKeys = null;
								if (releCount > 0) {
									selectedKeys = selector.selectedKeys();
								}
								if (selectedKeys != null) {
									Iterator<SelectionKey> iter = selectedKeys.iterator();
									while (iter.hasNext()) {
										SelectionKey selectedkey = iter.next();

										Object att = selectedkey.attachment();
										if (att != null && att instanceof BaseTunnelConnection) {
											BaseTunnelConnection connection = (BaseTunnelConnection) att;

											// A key ready for both connect and read gets only the
											// connect handling on this pass.
											if (selectedkey.isValid() && selectedkey.isConnectable()) {
												try {
													SocketChannel channel = (SocketChannel) selectedkey.channel();
													if (channel.isConnectionPending()) {
														channel.finishConnect();
														connection.connectSuccess();
													}
												} catch (Exception e) {
													e.printStackTrace();
													connection.connectFailed(e);
												}
											} else if (selectedkey.isValid() && selectedkey.isReadable()) {
												connection.processReadEvent();
											}
										}

										iter.remove();

										try {
											// Clears the operations that just fired, so a
											// connected channel stops reporting OP_CONNECT;
											// further events need their interest set again, for
											// example through registerKeyToSelector.
											selectedkey.interestOps(selectedkey.interestOps() & (~selectedkey.readyOps()));
										} catch (CancelledKeyException e) {
											e.printStackTrace();
											selectedkey.cancel();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, "nio_selector_thread");
				t.start();
			} catch (Exception e) {
				e.printStackTrace();
				// Leaving the selector null makes isSelectorInited false, so connect reports the
				// failure.
				this.selector = null;
			}
		}
	}

	public SocketChannel connect(BaseTunnelConnection connection) throws IOException {
		checkAndInitSelector();
		// checkAndInitSelector swallows open failures; this recheck turns them into an
		// IOException.
		if (!isSelectorInited()) {
			throw new IOException("selector init failed.");
		}
		SocketChannel socketChannel = SocketChannel.open();
		// Closes the channel if configuring or connecting throws; on success the channel belongs
		// to the caller and the selector thread.
		boolean connectStarted = false;
		try {
			socketChannel.configureBlocking(false);
			socketChannel.connect(connection.getAddress());
			connectStarted = true;
		} finally {
			if (!connectStarted) {
				socketChannel.close();
			}
		}
		// The selector thread finishes the connect with finishConnect once OP_CONNECT fires.
		registerKeyToSelector(socketChannel, SelectionKey.OP_CONNECT, connection);
		return socketChannel;
	}

	private class RegisterKey {
		SocketChannel channel;
		int interestSet;
		Object attachment;

		RegisterKey(SocketChannel channel, int interestSet, Object att) {
			this.channel = channel;
			this.interestSet = interestSet;
			this.attachment = att;
		}
	}
}
