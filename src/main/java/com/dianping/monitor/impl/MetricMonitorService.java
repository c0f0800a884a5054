/*
 * Collects string tags and float-list values in two per-instance maps, turns them into a
 * URL-encoded JSON form body and POSTs it on a shared background executor. The constructor seeds
 * the appId and platform tags and caches device details. The category senders and send add more
 * tags and then call uploadMetrics, which builds the request URL, takes the payload and queues the
 * HTTP request. Nothing in this class clears the maps, so tags and values from earlier calls go
 * out again with later uploads. Upload results are only logged, and only when DEBUG is set.
 */
package com.dianping.monitor.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.monitor.UtilTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetricMonitorService implements MetricMonitor {
	private static final String TAG = "MetricMonitorService";
	private static final String Product_Url = "http://metrics.example/broker-service";
	private static final String Beta_Url = "http://metrics-beta.example/broker-service";
	/**
	 * Copied from BaseMonitor.configured once, at class initialization, so later changes to that
	 * field are not seen here.
	 */
	static boolean DEBUG = BaseMonitor.configured;
	private static final String METRIX_URL = Product_Url + "/api/metric";
	private static final int PLATFORM = 1;
	private static final int Version = 1;
	/**
	 * The queue is unbounded, so the pool never grows past its single core thread and uploads from
	 * all instances run one at a time in queue order.
	 */
	private static Executor executor = new ThreadPoolExecutor(1, 2, 30,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	private Map<String, String> customTags;
	private Map<String, List<Float>> customKvs;
	private String appId;
	private String platform;
	private static String version;
	private String model;
	private String sysVersion;

	public MetricMonitorService(int appid, Context context) {
		customTags = new HashMap<>();
		customKvs = new HashMap<>();
		appId = "" + appid;
		platform = "" + PLATFORM;
		// version is static, so the first instance to be constructed decides it from its own
		// context for every later instance.
		if (TextUtils.isEmpty(version)) {
			version = "" + UtilTools.getVersionCode(context);
		}
		sysVersion = UtilTools.getSystemVersion();
		model = UtilTools.getPhoneModel();
		customTags.put("appId", appId);
		customTags.put("platform", platform);
	}

	@Override
	public MetricMonitor addValues(String key, List<Float> value) {
		// Only the empty string is rejected; a null key is not filtered, and putting an existing
		// key replaces its earlier list.
		if (!"".equals(key)) {
			customKvs.put(key, value);
		}
		return this;
	}

	@Override
	public MetricMonitor addTags(String key, String value) {
		if (!"".equals(key)) {
			customTags.put(key, value);
		}
		return this;
	}

	/**
	 * Produces "data=" followed by the URL-encoded JSON {"kvs", "tags", "ts"}, where ts is in
	 * whole seconds (for example 12345 ms becomes 12). Because the helpers return null for an
	 * empty map and JSONObject.put with a null value removes the key, "kvs" is absent when no
	 * values were added.
	 */
	private byte[] getSendData() {
		byte[] temp = null;
		JSONObject object = new JSONObject();
		try {
			JSONObject kvs = getJsonObjectByMap(customKvs);
			object.put("kvs", kvs);

			JSONObject tags = getJsonObjectByMapString(customTags);
			object.put("tags", tags);
			long ts = System.currentTimeMillis() / 1000;
			object.put("ts", ts);

			StringBuffer str = new StringBuffer();
			str.append("data=").append(URLEncoder.encode(object.toString()));
			temp = str.toString().getBytes();
		} catch (Exception ex) {
			// payload stays null on failure
		}
		return temp;
	}

	/**
	 * Returns null rather than an empty object for a null or empty map.
	 */
	private JSONObject getJsonObjectByMapString(Map<String, String> map)
			throws JSONException {
		JSONObject obj = null;
		if (map != null && !map.isEmpty()) {
			obj = new JSONObject();
			Set<Map.Entry<String, String>> set = map.entrySet();
			Iterator<Map.Entry<String, String>> iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				obj.put(key, value);
			}
		}
		return obj;
	}

	private JSONObject getJsonObjectByMap(Map<String, List<Float>> map)
			throws JSONException {
		JSONObject obj = null;
		if (map != null && !map.isEmpty()) {
			obj = new JSONObject();
			Set<Map.Entry<String, List<Float>>> set = map.entrySet();
			Iterator<Map.Entry<String, List<Float>>> iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, List<Float>> entry = iterator.next();
				String key = entry.getKey();
				JSONArray value = getJsonArrayByIntegerList(entry.getValue());
				obj.put(key, value);
			}
		}
		return obj;
	}

	/**
	 * Each Float is widened to double for JSONArray.put(double). That call throws for NaN or
	 * infinite values, so such an element is printed and skipped while the rest are kept.
	 */
	private JSONArray getJsonArrayByIntegerList(List<Float> item) {
		JSONArray jArray = null;
		if (item != null && !item.isEmpty()) {
			jArray = new JSONArray();
			for (float i : item) {
				double j = i;
				try {
					jArray.put(j);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return jArray;
	}

	private void uploadMetrics() {
		// If any of the three identifiers is empty, nothing is queued and no message is logged.
		if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(version)
				&& !TextUtils.isEmpty(platform)) {
			final String url = CatConfig.getMetrixUrl();
			if (DEBUG) {
				Log.d(TAG, "url URL : " + url);
			}
			StringBuilder strBuilder = new StringBuilder();
			// For example, base URL "U" and appId 10 give "U?p=10&v=1"; v is always the constant
			// Version.
			strBuilder.append(url).append("?").append("p=").append(appId)
					.append("&v=").append(Version);
			final String tempUrl = strBuilder.toString();
			// The payload is built on the calling thread, so it reflects the maps when
			// the upload was queued, not when the task runs.
			final byte[] data = getSendData();
			executor.execute(new Runnable() {

				@Override
				public void run() {

					HttpURLConnection c = null;
					OutputStream outputStream = null;
					InputStream inputStream = null;
					try {
						URL u = new URL(tempUrl);
						c = (HttpURLConnection) u.openConnection();
						c.setReadTimeout(15000);
						c.setConnectTimeout(15000);
						c.setDoInput(true);
						c.setDoOutput(true);
						c.setRequestMethod("POST");

						outputStream = c.getOutputStream();
						// If getSendData returned null, this write throws, and the catch below
						// only logs the failure.
						outputStream.write(data);
						// For error statuses getInputStream throws, so those responses reach the
						// catch block rather than the else branch.
						inputStream = c.getInputStream();
						int code = c.getResponseCode();
						// Integer division keeps only the status class: 204/100 is 2 (success),
						// 304/100 is 3 (failure).
						boolean succeed = (code / 100 == 2);
						if (succeed) {
							if (DEBUG) {
								Log.d(TAG, "Metric report send success");
							}
						} else {
							if (DEBUG) {
								Log.e(TAG, "Failed to send Metric report");
							}
						}

					} catch (Exception e) {
						if (DEBUG) {
							Log.e(TAG, "Failed to send Metric report");
						}

					} finally {
						if (outputStream != null) {
							try {
								outputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (c != null) {
							c.disconnect();
						}

					}
				}
			});
		}

	}

	@Override
	public void send() {
		// Stamps the version tag, then uploads whatever tags and values have built up so far.
		customTags.put("version", version);
		uploadMetrics();
	}

	@Override
	public void sendCpuUpload(String page, Float... value) {
		// The category, page and "value" entries overwrite those from any earlier call. When value
		// is null, the previous "value" list is still sent.
		customTags.put("category", "cpu");
		if (value != null) {
			List<Float> temp = new LinkedList<>();
			for (Float item : value) {
				temp.add(item);
			}
			addValues("value", temp);
		}
		addTags("page", page);
		addTags("sysVersion", sysVersion);
		addTags("model", model);
		addTags("appVersion", version);
		uploadMetrics();
	}

	@Override
	public void sendFpsUplaod(String page, Float... value) {
		// Same flow as sendCpuUpload, with category "fps".
		customTags.put("category", "fps");
		if (value != null) {
			List<Float> temp = new LinkedList<>();
			for (Float item : value) {
				temp.add(item);
			}
			addValues("value", temp);
		}
		addTags("page", page);
		addTags("sysVersion", sysVersion);
		addTags("model", model);
		addTags("appVersion", version);
		uploadMetrics();
	}

	@Override
	public void sendMemUplaod(String page, Float... value) {
		// Same flow as sendCpuUpload, with category "mem".
		customTags.put("category", "mem");
		if (value != null) {
			List<Float> temp = new LinkedList<>();
			for (Float item : value) {
				temp.add(item);
			}
			addValues("value", temp);
		}
		addTags("page", page);
		addTags("sysVersion", sysVersion);
		addTags("model", model);
		addTags("appVersion", version);
		uploadMetrics();
	}
}
