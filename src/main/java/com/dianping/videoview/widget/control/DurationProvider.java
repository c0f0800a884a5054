/*
 * Supplies the total media length that the panel scales seek positions and time labels against.
 */
package com.dianping.videoview.widget.control;

public interface DurationProvider {
    int getDuration();
}
