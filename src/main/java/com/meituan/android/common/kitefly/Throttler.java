/*
 * Bounded producer/consumer buffer between log callers and LogProcessor. reportThtottle posts each
 * log to the "productor" thread. That thread counts the log for loss statistics, drops it if its
 * tag is blacklisted, and otherwise offers it to a queue capped at 500, waiting on notFull while
 * full. The "consumer" thread runs one endless task that waits on notEmpty, polls a log, signals
 * notFull and processes the log outside the lock. While the queue is full, judgeIsRefuse
 * blacklists tags that fill at least half the queue within a span of under 30 ms. The blacklist is
 * static, shared by all instances, and nothing here removes entries from it.
 */
package com.meituan.android.common.kitefly;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.kitefly.utils.Logw;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class Throttler {

    private OperateThread productor;
    private OperateThread mConsumer;
    /**
     * Capacity checked by the producer; half of it (250) is the per-tag count that can trigger
     * blacklisting.
     */
    private static final int QUEUE_SIZE = 500;
    private ReentrantLock lock;
    private final Context mContext;
    private Condition notEmpty;
    private Condition notFull;

    /**
     * Milliseconds, compared with the span between a tag's earliest and latest ts in the queue.
     */
    private static final long smallGap = 30;

    /**
     * Assigned only at the end of the constructor; the consumer task's catch blocks read it
     * through the enclosing instance.
     */
    private LogProcessor mLogProcessor;

    /**
     * Both threads touch it only while holding lock; the blacklist checks also iterate it under
     * the lock, so the queue cannot change during a check.
     */
    private final ConcurrentLinkedQueue<Log> logQueues = new ConcurrentLinkedQueue<>();


    private static final Set<String> blackList = Collections.synchronizedSet(new HashSet<String>());//被拦截接口列表

    Throttler(Context context, final LogProcessor logProcessor){
        this.mContext=context;
        // Fair lock, so waiting producer and consumer threads acquire it roughly in arrival order.
        lock = new ReentrantLock(true);
        notEmpty = lock.newCondition();
        notFull = lock.newCondition();
        //生产者
        if(null==productor){
            productor=new OperateThread("productor",logProcessor);
            productor.start();//必须被调用，否则子线程的runnable不会被执行
            productor.prepareHandler();
        }
        //消费者，从队列中取出日志交给LogProcessor处理
        if(null==mConsumer){
            mConsumer=new OperateThread("consumer",logProcessor);
            mConsumer.start();//必须被调用，否则子线程的runnable不会被执行
            mConsumer.prepareHandler();
            // This single task never returns normally, so it occupies the consumer's Looper;
            // anything else posted to mConsumer would wait behind it.
            mConsumer.postTask(new Runnable() {
                // Counters kept only for the debug output below.
                int count=0;
                int successCount=0;
                int failedCount =0;
                @Override
                public void run() {
                    try {
                        // Runs for as long as the consumer thread lives. Only a Throwable outside
                        // the processing of one log ends it, and nothing here restarts the loop afterwards.
                        while (true) {
                            long start=-1;
                            if(KiteFly.isDebug)
                                start=System.currentTimeMillis();
                            Log log=null;
                            ReentrantLock lock = Throttler.this.lock;
                            try {
                                lock.lockInterruptibly();
                            } catch (InterruptedException e) {
                            }
                            try {
                                // The while loop rechecks after each wakeup; await releases the
                                // lock so the producer can add logs meanwhile.
                                while (Throttler.this.logQueues.size() == 0)
                                    notEmpty.await();
                                log=logQueues.poll();
                                // Wakes a producer that is blocked because the queue was full.
                                notFull.signal();
                            } finally {
                                lock.unlock();
                            }
                            // Processing happens after unlock, so a slow process call does not
                            // stop the producer from enqueuing.
                            if(null!=log && null!=logProcessor){
                                boolean result = false;
                                try {
                                    result = logProcessor.process(log);
                                } catch (RuntimeException e) {
                                    Logw.e("FLY_DEBUG","Throttler mConsumer",e);
                                    if(mLogProcessor!=null){
                                        mLogProcessor.reportSelf(e);
                                    }
                                }
                                if(KiteFly.isDebug){
                                    if(result){
                                        successCount++;
                                    }else{
                                        failedCount++;
                                    }
                                    Logw.i("FLY_DEBUG","log tag:"+log.tag);
                                    Logw.i("FLY_DEBUG","log info:"+log.log);
                                    Logw.i("FLY_DEBUG","log count:"+(++count));
                                    Logw.i("FLY_DEBUG","log success count:"+successCount);
                                    Logw.i("FLY_DEBUG","log fail count:"+failedCount);
                                    Logw.i("FLY_DEBUG","log duration:"+(System.currentTimeMillis()-start));
                                    Logw.i("FLY_DEBUG","log end:"+System.currentTimeMillis());
                                    Logw.i("FLY_DEBUG","log env:"+Thread.currentThread().getName());
                                }

                            }
                        }
                    } catch (Throwable e) {
                        Logw.e("FLY_DEBUG","Throttler mConsumer",e);
                        if(mLogProcessor!=null){
                            mLogProcessor.reportSelf(e);
                        }
                    }

                }
            });
        }
        this.mLogProcessor=logProcessor;
    }

    /**
     * 日志入口
     */
    private void throttleInner(final Log log){
        try {
            if(null!=log){
                // Logs with status 2 are not counted; blacklisted logs are counted before being
                // dropped, so they show up as lost in the ratio.
                if (log.status != 2)
                    LostRatioStatistics.happenLogic(mContext);
                if(!blackList.contains(log.tag)){
                    ReentrantLock lock = this.lock;
                    try {
                        lock.lockInterruptibly();
                    } catch (InterruptedException e) {
                    }
                    try {
                        Logw.i("FLY_DEBUG", "logQueues's length" + logQueues.size());
                        // Each wakeup while still full recomputes the blacklist before waiting
                        // again; logs already queued are not removed, and only later logs with
                        // those tags are dropped at the blacklist check.
                        while(QUEUE_SIZE == logQueues.size()){
                            judgeIsRefuse();
                            notFull.await();
                        }
                        logQueues.offer(log);
                        notEmpty.signal();
                    } finally {
                        lock.unlock();
                    }
                }

            }
        } catch (Throwable e) {
            Logw.e("FLY_DEBUG","Throttler productor",e);
            if(mLogProcessor!=null){
                mLogProcessor.reportSelf(e);
            }
        }

    }


    /**
     * Returns at once: the wait on a full queue happens on the producer thread, and its single
     * Handler keeps logs in posting order.
     */
    void reportThtottle(final Log log){
        productor.postTask(new Runnable() {
            @Override
            public void run() {
                throttleInner(log);
            }
        });
    }

    /**
     * Finds each tag's earliest and latest ts in the queue and flags tags whose span is under 30
     * ms; ts 1000, 1010 and 1025 span 25, so the tag is flagged, and a tag with one entry spans 0.
     */
    private Set<String> calSameTypeGap(Queue<Log> logQueues) {
        Set<String> filterLogs = new HashSet<>();
        if (logQueues == null) {
            return filterLogs;
        }
        //获取Queue中每一组数据第一条和最后一条的时间差
        Iterator<Log> gap = logQueues.iterator();
        Map<String, Long> beginGapNumber = new HashMap<>();
        Map<String, Long> endGapNumber = new HashMap<>();
        while (gap.hasNext()) {
            Log gapLog = gap.next();
            String gapTag = gapLog.tag;
            long gapTms = gapLog.ts;
            // Logs without a timestamp are stamped with the current time, which also changes the
            // queued Log itself.
            if(gapTms<=0){
                gapTms=System.currentTimeMillis();
                gapLog.ts=gapTms;
            }
            Object gapObj = beginGapNumber.get(gapTag);
            if (gapObj == null) {
                beginGapNumber.put(gapTag, gapTms);
            } else {
                Long gapNum = ((Long) gapObj);
                if (gapTms < gapNum) {
                    beginGapNumber.put(gapTag, gapTms);
                }
            }
            Object gapEndObj = endGapNumber.get(gapTag);
            if (gapEndObj == null) {
                endGapNumber.put(gapTag, gapTms);
            } else {
                Long gapNum = ((Long) gapEndObj);
                if (gapTms > gapNum) {
                    endGapNumber.put(gapTag, gapTms);
                }
            }
        }

        for (Map.Entry<String, Long> entry : beginGapNumber.entrySet()) {
            String gapTag = entry.getKey();
            Long startGap = entry.getValue();
            Long endGap = endGapNumber.get(gapTag);
            if (endGap != null && startGap != null) {
                long count = endGap - startGap;
                if (count < smallGap) {
                    filterLogs.add(gapTag);
                }
                Logw.i("FLY_DEBUG", "calSameTypeGap::" + gapTag + ":" + count);
            }
        }
        return filterLogs;
    }

    /**
     * Counts queued logs per non-empty tag and flags tags with at least 250; with 300 of A and 200
     * of B, only A is flagged.
     */
    private Set<String> calDiffTypeCounts(Queue<Log> logQueues) {
        Set<String> filterLogs = new HashSet<>();
        if (logQueues == null) {
            return filterLogs;
        }
        //获取Queue中每种数据的条数
        Map<String, Integer> mapNumber = new HashMap<>();
        Iterator<Log> it = logQueues.iterator();
        while (it.hasNext()) {
            Log log = it.next();
            String logTag = log.tag;
            if (TextUtils.isEmpty(logTag)) {
                continue;
            }
            Object obj = mapNumber.get(logTag);
            if (obj == null) {
                mapNumber.put(logTag, 1);
            } else {
                Integer num = ((Integer) obj) + 1;
                mapNumber.put(logTag, num);
            }
        }

        for (Map.Entry<String, Integer> counter : mapNumber.entrySet()) {
            if (counter.getValue() >= (QUEUE_SIZE / 2)) {
                filterLogs.add(counter.getKey());
            }
            Logw.i("FLY_DEBUG", "calDiffTypeCounts::" + counter.getKey() + ":" + String.valueOf(counter.getValue()));
        }

        return filterLogs;
    }

    /**
     * A tag is blacklisted only if both checks flag it: 300 entries of A within 20 ms qualify,
     * while 300 spread over 5 s do not.
     */
    private void judgeIsRefuse() {
        Set<String> someBackList = calDiffTypeCounts(logQueues);
        Set<String> otherBackList = calSameTypeGap(logQueues);
        Set<String> cacheBacklist = new HashSet<>();
        cacheBacklist.addAll(someBackList);
        cacheBacklist.retainAll(otherBackList);
        blackList.addAll(cacheBacklist);
        if (!blackList.isEmpty()) {
            if (mLogProcessor != null) {
                Map<String, Object> blackinfoMap = new HashMap<>();
                blackinfoMap.put("blackinfo", blackList.toString());
                // While the blacklist is non-empty, every call caches a "black" log holding the
                // whole list, so each wait on a full queue adds one.
                mLogProcessor.justcachingInDB(new Log.Builder("throttler blacklist").tag("black").status(1).optional(blackinfoMap).build());
            }
            Logw.i("FLY_DEBUG", "backlist is not empty~" + blackList.toString());
        }
    }

}
