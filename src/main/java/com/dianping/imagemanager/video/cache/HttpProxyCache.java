/*
 * Serves one video URL to a player over a local socket: processRequest writes HTTP headers, then
 * streams the body from a FileCache, blocking per chunk until the needed bytes are cached. Missing
 * bytes are fetched by HttpSourceRequireTask runs on a one-thread executor, which fill gaps from
 * the cache index, append under stopLock and wake waiting readers through waitMonitor.
 * readSourceAsync decides whether a request reuses, retargets or replaces the current task.
 * shutdown sets stopped and closes the cache under stopLock, which tasks check before each append.
 */
package com.dianping.imagemanager.video.cache;

import android.text.TextUtils;

import com.dianping.imagemanager.video.cache.file.FileCache;
import com.dianping.imagemanager.video.cache.file.FileCacheIndex;
import com.dianping.util.Log;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

class HttpProxyCache {

    private static final String TAG = "ProxyCache";
    /**
     * With this limit, read's error branch and checkReadSourceErrorsCount fire only when the
     * counter reaches Integer.MAX_VALUE; before that a failed task just ends and read's next pass
     * starts another.
     */
    private static final int MAX_READ_SOURCE_ATTEMPTS = Integer.MAX_VALUE;

    /**
     * 在读HttpSource时，下次从哪个offset来读取数据的判断阈值
     * 返回false: 由于当前已有CurrentHttpSourceRequestTask正在进行，可以不用重启新的CurrentHttpSourceRequestTask
     * 返回true: 由于当前request的offset距当前的currentHttpSourceRequest的offset太远，需要启动新的动作。
     */
    private static final float NO_CACHE_BARRIER = .2f;
    HttpUrlSource source;
    final FileCache cache;
    private CacheListener listener;

    /**
     * read waits on this at most one second per pass; each appended chunk calls notifyAll on it.
     */
    private final Object waitMonitor = new Object();
    /**
     * 读写锁，保证正在停止流程时，读动作和写动作不会进行
     */
    final Object stopLock = new Object();
    private volatile boolean stopped;
    final AtomicInteger readSourceErrorsCount;
    /**
     * -1 means nothing reported yet, so the first computed percentage always differs and is sent.
     */
    private volatile int percentsAvailable = -1;
    /**
     * One worker, so at most one task runs; a replacement submitted after cancel queues until the
     * canceled run returns.
     */
    private final ExecutorService sourceReaderExecutor = Executors.newFixedThreadPool(1);
    private HttpSourceRequireTask currentHttpSourceRequireTask = null;

    public HttpProxyCache(HttpUrlSource source, FileCache cache) {
        this.source = Preconditions.checkNotNull(source);
        this.cache = Preconditions.checkNotNull(cache);
        this.readSourceErrorsCount = new AtomicInteger();
    }

    /**
     * 处理播放器过来的Request请求
     */
    public void processRequest(GetRequest request, Socket socket) throws IOException,
            ProxyCacheException {
        // Closing the buffered stream closes the socket's output stream, and with it the socket,
        // after the body or on any exception.
        OutputStream out = null;

        try {
            out = new BufferedOutputStream(socket.getOutputStream());
            String responseHeaders = newResponseHeaders(request);
            out.write(responseHeaders.getBytes("UTF-8"));

            int offset = request.rangeOffset;
            Log.d(TAG, "GetRequest="+request.hashCode()+"  offset="+offset);

            responseWithCache(request, out, offset);
            Log.d(TAG, "GetRequest="+request.hashCode()+"  DONE");

        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    private String newResponseHeaders(GetRequest request) throws IOException, ProxyCacheException {
        String mime = source.getMime();
        boolean mimeKnown = !TextUtils.isEmpty(mime);
        int length;
        if (cache.isCompleted()) {
            length = cache.getSourceLength();
        } else {
            length = source.length();
        }

        boolean lengthKnown = length >= 0;
        // For length 1000 and rangeOffset 200 a partial request gets Content-Length 800 and
        // Content-Range bytes 200-999/1000; a negative length drops both headers.
        long contentLength = request.partial ? length - request.rangeOffset : length;
        boolean addRange = lengthKnown && request.partial;
        return new StringBuilder()
                .append(request.partial ? "HTTP/1.1 206 PARTIAL CONTENT\n" : "HTTP/1.1 200 OK\n")
                .append("Accept-Ranges: bytes\n")
                .append(lengthKnown ? String.format("Content-Length: %d\n", contentLength) : "")
                .append(addRange ?
                                String.format("Content-Range: bytes %d-%d/%d\n", request.rangeOffset,
                                        length - 1, length) : "")
                .append(mimeKnown ? String.format("Content-Type: %s\n", mime) : "")
                .append("\n") // headers end
                .toString();
    }

    private void responseWithCache(GetRequest getRequest, OutputStream out, int offset) throws ProxyCacheException, IOException {
        // Writes chunks of up to 8 KB, advancing offset by each read, until read returns -1.
        byte[] buffer = new byte[1024 * 8];
        while (true) {
            int readBytes = read(getRequest, buffer, offset, buffer.length);
            if (readBytes == -1) {
                break;
            }
            out.write(buffer, 0, readBytes);
            offset += readBytes;
        }

        out.flush();
    }

    public int read(GetRequest getRequest, byte[] buffer, int offset, int length) throws ProxyCacheException {
        // End of stream is signaled only when offset equals source.length() exactly.
        if (offset == source.length()) {
            return -1;
        }
        ProxyCacheUtils.assertBuffer(buffer, offset, length);

        //读取请求读到的最小的offset
        int tempOffset = offset;
        //读取最大长度
        int readLength = Math.min(length, source.length() - offset);

        boolean isError = false;
        // Each pass asks readSourceAsync for a task covering tempOffset, then sleeps up to one
        // second or until new data arrives.
        while (!cache.isCompleted() && !cache.isAvailable(tempOffset, readLength) && !stopped) {
            readSourceAsync(getRequest, tempOffset);
            waitForSourceData();
            //如果产生了错误，则不再读取缓存
            if (readSourceErrorsCount.get() >= Integer.MAX_VALUE) {
                readSourceErrorsCount.set(0);
                isError = true;
                break;
            }
        }

        int readBytes = 0;
        if (!isError) {
            // readLength is clipped to what remains: offset 1,000,000 of a 1,004,000-byte source
            // reads at most 4,000 bytes; on the error path 0 is returned.
            readBytes = cache.read(buffer, offset, readLength);
        }

        if (cache.isCompleted() && percentsAvailable != 100) {
            percentsAvailable = 100;
            onCachePercentsAvailableChanged(100);
        }

        return readBytes;
    }

    /**
     * The counter resets before throwing, so counting restarts after a reported failure.
     */
    private void checkReadSourceErrorsCount() throws ProxyCacheException {
        int errorsCount = readSourceErrorsCount.get();
        if (errorsCount >= MAX_READ_SOURCE_ATTEMPTS) {
            readSourceErrorsCount.set(0);
            throw new ProxyCacheException("Error reading source " + errorsCount + " times");
        }
    }

    /**
     * Holding this monitor and stopLock excludes readSourceAsync, appends and completion; executor
     * shutdown does not interrupt a running task, which sees stopped at its next stopLock check
     * and returns.
     */
    public synchronized void shutdown() {
        synchronized (stopLock) {
            Log.d(TAG, "Shutdown proxy for " + source);
            try {
                stopped = true;

                if (sourceReaderExecutor != null) {
                    sourceReaderExecutor.shutdown();
                }

                cache.close();
            } catch (ProxyCacheException e) {
                onError(e);
            }
        }
    }

    /**
     * No task, or a FINISHED or CANCELED one, gets a fresh task at offset; a PENDING task is
     * retargeted; a WORKING task is replaced only when the request is out of its reach, otherwise
     * read just waits for it.
     */
    private synchronized void readSourceAsync(GetRequest getRequest, final int offset) throws ProxyCacheException {
        boolean readingInProgress = !stopped && !cache.isCompleted();
        if (readingInProgress) {
            //如果current Task is null， 则必须生成一个新的
            if (currentHttpSourceRequireTask == null || currentHttpSourceRequireTask.status() >= HttpSourceRequireTask.STATUS_FINISHED) {
                currentHttpSourceRequireTask = new HttpSourceRequireTask(offset);
                Log.d(TAG, "new HttpSourceRequireTask@"+currentHttpSourceRequireTask.hashCode()+", offset="+offset);
                sourceReaderExecutor.submit(currentHttpSourceRequireTask);
            } else {
                //当前或正在起动或正在进行的currentHttpSourceRequestTask offset
                if (currentHttpSourceRequireTask.status() == HttpSourceRequireTask.STATUS_PENDING) {
                    //正在等待中的任务， 换下待读取的offset
                    Log.d(TAG, "HttpSourceRequireTask@"+currentHttpSourceRequireTask.hashCode()+", change offset="+offset);
                    currentHttpSourceRequireTask.changeOffset(offset);
                } else if (currentHttpSourceRequireTask.status() == HttpSourceRequireTask.STATUS_WORKING) {
                    //起始位置在当前任务的start offset之前，
                    //或request.offset - currentTask.curOffset 大于 NO_CACHE_BARRIER * 源文件长度且不小于2M，则判断两个请求不是一个task
                    if (offset < currentHttpSourceRequireTask.getStartOffset() ||
                            (offset > currentHttpSourceRequireTask.getCurrentOffset() + NO_CACHE_BARRIER * cache.getSourceLength() &&
                                    offset >= currentHttpSourceRequireTask.getCurrentOffset() + (1024*1024*2))) {
                        // E.g. with a 50,000,000-byte source and current offset 5,000,000, a
                        // request at 20,000,000 lands here while 12,000,000 does not. Canceling
                        // under stopLock lets an append in progress finish; the task sees
                        // STATUS_CANCELED at its next check and returns.
                        synchronized (stopLock) {
                            Log.d(TAG, "interrupt old HttpSourceRequireTask@"+currentHttpSourceRequireTask.hashCode()+ " start offset="+currentHttpSourceRequireTask.getStartOffset());
                            currentHttpSourceRequireTask.cancel();
                            currentHttpSourceRequireTask= null;
                        }

                        //启动新的HttpSourceRequireTask
                        currentHttpSourceRequireTask = new HttpSourceRequireTask(offset);
                        Log.d(TAG, "new HttpSourceRequireTask@"+currentHttpSourceRequireTask.hashCode()+", offset="+offset);
                        sourceReaderExecutor.submit(currentHttpSourceRequireTask);
                    }
                }
            }

        } else {
            Log.d(TAG, "readSourceAsync abort: task stopped or cache.isCompleted()");
        }
    }

    private void waitForSourceData() throws ProxyCacheException {
        synchronized (waitMonitor) {
            try {
                waitMonitor.wait(1000);
            } catch (InterruptedException e) {
                // An interrupt while waiting leaves read as a ProxyCacheException.
                throw new ProxyCacheException("Waiting source data is interrupted!", e);
            }
        }
    }

    /**
     * Called from the task after each append and in its finally block; notifyAll wakes every
     * reader so it rechecks the cache.
     */
    void notifyNewCacheDataAvailable(long cacheAvailable, long sourceAvailable) {
        onCacheAvailable(cacheAvailable, sourceAvailable);

        synchronized (waitMonitor) {
            waitMonitor.notifyAll();
        }
    }

    /**
     * The task passes its current offset, so the percentage tracks the download position:
     * 3,000,000 of 12,000,000 gives 25; a zero length counts as 100, and a negative length reports
     * nothing but still stores the value.
     */
    protected void onCacheAvailable(long cacheAvailable, long sourceLength) {
        boolean zeroLengthSource = sourceLength == 0;
        int percents = zeroLengthSource ? 100 : (int) ((cacheAvailable * 100) / sourceLength);
        boolean percentsChanged = percents != percentsAvailable;
        boolean sourceLengthKnown = sourceLength >= 0;
        if (sourceLengthKnown && percentsChanged) {
            onCachePercentsAvailableChanged(percents);
        }
        percentsAvailable = percents;
    }

    private void onSourceRead() {
        percentsAvailable = 100;
        onCachePercentsAvailableChanged(percentsAvailable);
    }

    void tryComplete() throws ProxyCacheException {
        synchronized (stopLock) {
            // To check stopped also here to avoid concurrency: request was marked as completed after proxy cache already shutdown.
            if (!isStopped() && cache.isIndexCompleted()) {
                cache.complete();
            }
        }

    }

    /**
     * Also true when the current thread is interrupted, so an interrupted task stops before its
     * next append.
     */
    boolean isStopped() {
        return Thread.currentThread().isInterrupted() || stopped;
    }

    /**
     * Failures are only logged, so the task's finally block cannot throw from here.
     */
    void closeSource() {
        try {
            source.close();
        } catch (ProxyCacheException e) {
            onError(new ProxyCacheException("Error closing source " + source, e));
        }
    }

    final void onError(final Throwable e) {
        boolean interruption = e instanceof InterruptedProxyCacheException;
        if (interruption) {
            Log.d(TAG, "ProxyCache is interrupted");
        } else {
            Log.e(TAG, "ProxyCache error", e);
        }
    }

    /**
     * Holds one listener; a later call replaces it.
     */
    public void registerCacheListener(CacheListener cacheListener) {
        this.listener = cacheListener;
    }

    protected void onCachePercentsAvailableChanged(int percentsAvailable) {
        if (listener != null) {
            listener.onCacheAvailable(cache.file, source.getUrl(), percentsAvailable);
        }
    }

    /**
     * Status goes PENDING, WORKING, then FINISHED after a normal end or a caught error; cancel
     * sets CANCELED, and an early return for stop or cancel skips FINISHED.
     */
    private class HttpSourceRequireTask implements Runnable {
        public static final int STATUS_PENDING = 0;
        public static final int STATUS_WORKING = 1;
        public static final int STATUS_FINISHED = 2;
        public static final int STATUS_CANCELED = 3;

        private int offset;
        /**
         * Volatile because readSourceAsync reads it from other threads to judge how far the
         * download got.
         */
        private volatile int currentOffset;
        private volatile int status = STATUS_PENDING;

        public HttpSourceRequireTask(int offset) {
            this.offset = offset;
            this.currentOffset = offset;
            status = STATUS_PENDING;
        }

        @Override
        public void run() {
            Log.d(TAG, "HttpSourceRequireTask@" + ""+hashCode()+ " start. currentOffset = " + currentOffset);
            status = STATUS_WORKING;

            try {
                byte[] buffer = new byte[1024 * 8];
                //外层循环，当读取了一段数据之后，判断任务是否已完成，或是还有其他空缺区域可以继续进行读取
                while (!cache.isCompleted() && status != STATUS_CANCELED) {
                    //根据当前任务的currentOffset，向后找到一段未缓存的数据间隔
                    FileCacheIndex.Interval abcentInterval = cache.getFileCacheIndex().findGap(currentOffset);
                    Log.d(TAG, "HttpSourceRequireTask@" + hashCode()+ " currentOffset = " + currentOffset + " abcentInterval="+abcentInterval);
                    if (abcentInterval == null) {
                        //如果当前序列化点之后的数据都已缓存完毕，结束循环，并置任务状态为FINISHED
                        break;
                    }
                    // The inner loop reads the gap in chunks of at most 8 KB: a 20,000-byte gap
                    // takes 8192, 8192 and 3616.
                    int lengthToGo = abcentInterval.length();
                    synchronized (stopLock) {
                        if (isStopped()) {
                            return;
                        }
                    }
                    Log.d(TAG, "HttpSourceRequireTask@" + hashCode() + " source.open() = " + abcentInterval.start+" lengthToGo="+lengthToGo);
                    // Reopening at each gap's start skips ranges already cached.
                    source.open(abcentInterval.start);
                    currentOffset = abcentInterval.start;
                    //内循环，是从从source中读取指定的一段数据
                    while (lengthToGo > 0) {
                        int readBytes = source.read(buffer, Math.min(buffer.length, lengthToGo));
                        if (readBytes == -1) {
                            //如果读到尾了，还是没读完，则认为失败，进入外循环的下一次循环，重新读取
                            break;
                        }
                        synchronized (stopLock) {
                            //如果在执行写文件动作时，阻塞的线程被中断，那么cache会被close。而此时正在执行写入的线程可能会抛出异常，此时应退出线程，而不是将异常抛出
                            if (isStopped() || status == STATUS_CANCELED) {
                                return;
                            }
                            // Check and append share stopLock with shutdown, so cache.close never
                            // runs mid-append.
                            cache.append(currentOffset, buffer, readBytes);
                        }

                        lengthToGo -= readBytes;
                        currentOffset += readBytes;
                        notifyNewCacheDataAvailable(currentOffset, cache.getSourceLength());
                    }

                    // The outer loop then searches again from currentOffset, so a gap cut short by
                    // end of stream is retried from where reading stopped.
                    source.close();
                }

                tryComplete();
                if (cache.isCompleted()) {
                    onSourceRead();
                }
            } catch (Throwable e) {
                // run still reaches STATUS_FINISHED below, so the next readSourceAsync starts a
                // new task.
                readSourceErrorsCount.incrementAndGet();
                onError(e);
            } finally {
                closeSource();
                // Also runs after an early return or error, waking readers with the end of the
                // cached interval around currentOffset.
                FileCacheIndex.Interval interval = cache.getFileCacheIndex().findIntervalAt(currentOffset);
                if (interval != null) {
                    notifyNewCacheDataAvailable(interval.end, cache.getSourceLength());
                }
            }

            status = STATUS_FINISHED;
            Log.d(TAG, "HttpSourceRequireTask@" + ""+hashCode()+ " end. currentOffset = " + currentOffset);
        }

        public int getCurrentOffset() {
            return currentOffset;
        }

        public int getStartOffset() {
            return offset;
        }

        public void cancel() {
            status = STATUS_CANCELED;
        }

        public int status() {
            return status;
        }

        /**
         * 只有状态为STATUS_PENDING状态，才能change offset
         */
        public void changeOffset(int offset) {
            if (status == STATUS_PENDING) {
                this.offset = offset;
                // currentOffset moves too, because run starts its first gap search from it.
                this.currentOffset = offset;
            }
        }
    }

}
