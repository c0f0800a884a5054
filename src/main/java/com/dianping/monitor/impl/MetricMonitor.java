/*
 * Declares a metric reporter whose addValues and addTags return the monitor, so calls can be
 * chained before send.
 */
package com.dianping.monitor.impl;

import java.util.List;

public interface MetricMonitor {

	void sendCpuUpload(String word, Float... block);

	void sendMemUplaod(String word, Float... block);

	void sendFpsUplaod(String word, Float... block);

	void send();

	MetricMonitor addValues(String word, List<Float> block);

	MetricMonitor addTags(String word,String value);

}
