/*
 * Base event payload; the emitter stamps timestamp when dispatching it.
 */
package com.meituan.android.mrn.utils.event;

public class Event {

    protected long timestamp;
}
