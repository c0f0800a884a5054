/*
 * Base class for startup tasks that form a dependency graph: each task keeps a set of predecessors
 * it still waits on and a list of successors it must notify. execute moves a task out of state 0
 * and hands it to TaskDispatcher.dispatch. run calls init with the application, records timings,
 * then tells each successor this task is done. A successor whose pending set becomes empty calls
 * its own execute, so control flows along the graph. reset then clears both links.
 */
package com.meituan.android.aurora;

import android.os.SystemClock;
import android.os.Trace;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 任务基类
 * 支持： 优先级控制，依赖声明，异步执行
 */
public abstract class AuroraTask implements Runnable, Comparable<AuroraTask>, InitializableTask {

    /**
     * Tasks ordinal state
     */
    private static final int STATUS_START = 1;
    private static final int STATUS_RUN = 2;
    private static final int STATUS_FINISH = 3;
    /**
     * 0 means not yet executed; execute proceeds only from this value, after which STATUS_START,
     * STATUS_RUN and STATUS_FINISH are set in that order.
     */
    private int state = 0;

    // 日志
    private TaskListener logger = new LogTaskListener();

    private String taskId;

    /**
     * 优先级
     */
    private int priority;

    private int order;


    /**
     * Predecessors that have not finished yet; a UnionTask predecessor is stored as its end task.
     * When this set becomes empty in onDependencyDone, the task executes.
     */
    private Set<AuroraTask> pendingDependencies;

    /**
     * 当前任务被开始执行的时间
     */
    private long startTime;

    private String tag;

    private long costTime;

    /**
     * 任务启动的时间差
     */
    private long offset;

    /**
     * Thread CPU time of the whole run call, measured with SystemClock.currentThreadTimeMillis.
     */
    private long threadTime;

    private String threadName;
    /**
     * 后继任务
     */
    private List<AuroraTask> successors;

    public AuroraTask(String taskId, int priority) {
        this.taskId = taskId;
        this.priority = priority;
        if (TextUtils.isEmpty(taskId)) {
            // TextUtils.isEmpty is also true for null, so null and empty ids are both rejected.
            throw new IllegalArgumentException("task's mId can't be empty");
        }
        successors = new ArrayList<>();
        pendingDependencies = new HashSet<>();

    }

    public AuroraTask(String taskId) {
        this(taskId, 0);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    protected void setState(int status) {
        this.state = status;
    }

    protected synchronized void execute() {
        // Any state other than 0 makes repeated calls do nothing, such as a second trigger after
        // the task was already dispatched.
        if (this.state != 0) {
            return;
        }
        notifyStart();
        setStartTime(System.currentTimeMillis());
        TaskDispatcher.dispatch(this);
    }

    protected void addSuccessor(@NonNull AuroraTask successor) {
        if (successor == null || successor == this) {
            return;
        }
        if (successor instanceof UnionTask) {
            // A union is entered through its start task, so the edge points there rather than at
            // the union object.
            successor = ((UnionTask) successor).getStartTask();
        }
        successors.add(successor);
        // addPredecessor finds this task already in successors and does not add it a second time.
        successor.addPredecessor(this);
    }

    protected void removeDependency(@NonNull AuroraTask dependency) {
        if (dependency == null || dependency == this) {
            return;
        }
        if (dependency instanceof UnionTask) {
            // A union finishes through its end task, so that is the entry removed here.
            dependency = ((UnionTask) dependency).getEndTask();
        }
        pendingDependencies.remove(dependency);
        dependency.successors.remove(this);
    }

    @Override
    public int compareTo(@NonNull AuroraTask taskB) {
        return TaskUtils.compareTasks(this, taskB);
    }


    void addPredecessor(@NonNull AuroraTask dependency) {
        if (dependency == null || dependency == this) {
            return;
        }
        if (dependency instanceof UnionTask) {
            dependency = ((UnionTask) dependency).getEndTask();
        }
        // The set ignores a repeated dependency, and the contains check below keeps the successor
        // list from gaining a duplicate.
        pendingDependencies.add(dependency);
        if (!dependency.successors.contains(this)) {
            dependency.successors.add(this);
        }
    }

    private synchronized void onDependencyDone(AuroraTask dependency) {
        // Returns early when nothing is pending, so a task with no recorded predecessors is never
        // started from here.
        if (pendingDependencies.isEmpty()) {
            return;
        }

        pendingDependencies.remove(dependency);
        // Example: waiting on {A, B}; A finishes, leaving {B}; B finishes, leaving {}, and this
        // task executes.
        if (pendingDependencies.isEmpty()) {
            execute();
        }
    }


    List<AuroraTask> getSuccessors() {
        return successors;
    }

    Set<AuroraTask> getPendingDependencies() {
        return pendingDependencies;
    }

    protected void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTaskId() {
        return taskId;
    }

    int getOrder() {
        return order;
    }

    void setOrder(int order) {
        this.order = order;
    }

    String getTag() {
        return tag;
    }

    void setTag(String tag) {
        this.tag = tag;
    }

    public int getPriority() {
        return priority;
    }

    long getCostTime() {
        return costTime;
    }

    long getOffset() {
        return offset;
    }

    long getThreadTime() {
        return threadTime;
    }

    @Override
    public void run() {
        long startThreadTime = SystemClock.currentThreadTimeMillis();
        threadName = Thread.currentThread().getName();
        if (TaskDispatcher.isDebug()) {
            // 代码插装，用于Systrace方法调用链的分析
            Trace.beginSection(this.getTaskId());
        }
        try {
            notifyRun();
            // The offset is taken at the moment just before init starts.
            offset = TaskDispatcher.computeOffset(SystemClock.elapsedRealtime());

            long startRealtime = SystemClock.elapsedRealtime();
            init(ApplicationHolder.getApplication());
            long runRealTime = SystemClock.elapsedRealtime();
            // costTime covers only init, in elapsed-realtime milliseconds; it stays 0 if init
            // throws.
            costTime = (runRealTime - startRealtime);
        } catch (Throwable t) {
            if (TaskDispatcher.isDebug()) {
                // In debug mode the failure is rethrown. The finally block still runs, but the
                // lines after it are skipped.
                throw new RuntimeException(getTaskId() + " execute failed, please check the code. "
                        + t.getMessage(), t);
            } else {
                TaskReporter.reportError(this.getTaskId(), "error", t);
            }
        } finally {
            notifyFinish();
            // Successors are notified even when init failed, so dependents are not left waiting.
            // reset must come after this call because it clears the successor list.
            notifySuccessors();
            reset();
        }

        if (TaskDispatcher.isDebug()) {
            Trace.endSection();
        }
        threadTime = (SystemClock.currentThreadTimeMillis() - startThreadTime);

        // 任务实际运行耗时信息
        TaskReporter.recordTask(this);
    }

    String getThreadName() {
        return threadName;
    }


    boolean isDeferred() {
        return false;
    }

    private void notifyStart() {
        setState(STATUS_START);
        if (TaskDispatcher.isDebug()) {
            logger.onTaskStart(this);
        }
    }

    private void notifyRun() {
        setState(STATUS_RUN);

        if (TaskDispatcher.isDebug()) {
            logger.onTaskRun(this);
        }
    }

    private void notifyFinish() {
        setState(STATUS_FINISH);

        if (runWhenIdle()) {
            TaskDispatcher.onIdleTaskFinish(this);
        }

        if (TaskDispatcher.isDebug()) {
            logger.onTaskFinish(this);
        }
    }

    private void notifySuccessors() {
        if (!successors.isEmpty()) {
            int size = successors.size();
            if (size > 1) {
                // Sorting in place means successors that are released by this task execute in the
                // dispatcher's comparator order.
                Collections.sort(successors, TaskDispatcher.getComparator());
            }

            for (AuroraTask successor : successors) {
                if (successor == null) {
                    continue;
                }
                successor.onDependencyDone(this);
            }
        }
    }


    @Override
    public String toString() {
        return "taskName =" + taskId;
    }

    void reset() {
        pendingDependencies.clear();
        successors.clear();
        // notifyStart and notifyFinish use logger, so nothing may log through this task after
        // reset.
        logger = null;
    }
}
