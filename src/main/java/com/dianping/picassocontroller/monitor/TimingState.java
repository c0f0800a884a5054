/*
 * Holds start and end times, which are -1 until set, plus started and finished flags.
 */
package com.dianping.picassocontroller.monitor;

public class TimingState {

    private long startTime = -1;
    private long endTime = -1;
    private boolean started = false;
    private boolean finished = false;
}
