/*
 * Shared constants for log-report switching: the names of the log types, bounds on the config
 * request interval, and string keys for the config version, switch, sample rate, modified time,
 * app version, app properties, request interval and hertz values.
 */
package com.dianping.logreportswitcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Constant {

	public static final String LOG_TYPE_CAT = "base";
	public static final String LOG_TYPE_CRASH = "crash";
	public static final String LOG_TYPE_ANR = "anr";
	public static final String LOG_TYPE_CODE_LOG = "codelog";
	public static final String LOG_TYPE_JNI = "jni";
	public static final String Log_TYPE_PUSH = "push";
	public static final String LOG_TYPE_LOGAN = "logan";
	public static final String LOG_YTPE_DPID = "dpid";
	public static final String LOG_TYPE_STREAMMONITOR = "stream_monitor";

	/**
	 * In milliseconds: 5 * 60 * 1000 = 300000 for five minutes and 24 * 60 * 60 * 1000 = 86400000
	 * for one day, both small enough to compute as int before widening to long.
	 */
	public static final long CFG_REQ_INTERVAL_MIN = 5 * 60 * 1000; // 5分钟
	public static final long CFG_REQ_INTERVAL_MAX = 24 * 60 * 60 * 1000; // 1天

	/**
	 * Holds all nine type names, with codelog before anr unlike the declarations; the unmodifiable
	 * wrapper makes add or remove throw UnsupportedOperationException.
	 */
	public static final List<String> TYPE_LIST = Collections.unmodifiableList(new ArrayList<String>(
			Arrays.asList(LOG_TYPE_CAT,
					LOG_TYPE_CRASH,
					LOG_TYPE_CODE_LOG,
					LOG_TYPE_ANR,
					LOG_TYPE_JNI,
					Log_TYPE_PUSH,
					LOG_TYPE_LOGAN,
					LOG_YTPE_DPID,
					LOG_TYPE_STREAMMONITOR)));

	public static final String CONFIG_VERSION_KEY = "config_version_key";
	public static final String SWITCHER_CONFIG_KEY = "switcher_config_key"; //开关
	public static final String SAMPLE_CONFIG_KEY = "sample_config_key"; //采样率
	public static final String CONFIG_MODIFIED_KEY = "config_modified_time_key"; // 配置修改时间
	public static final String CONFIG_APP_VERSION = "config_app_verison"; // 当前拉取config的版本
	public static final String APP_PROPERTIES_KEY = "appproperties_key"; //存放固定的Property，部分上传需要
	public static final String CONFIG_REQ_INTERVAL_KEY = "cfg_req_interval_key";
	public static final String HERTZ_CONFIG_KEY = "hertz_config_key"; //赫兹配置信息
}
