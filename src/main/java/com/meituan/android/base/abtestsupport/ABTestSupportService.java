/*
 * Implements the A/B test service over an in-memory map from test name to ABTest, mirrored as JSON
 * under one key in the "status" preferences file. The constructor restores that map, and putABTest
 * and server loads change it and rewrite the whole JSON. getStrategy reads either that map or the
 * developer values in ABTestStore, depending on the switcher. load builds its client from the
 * factory set through setRawCallFactory; results arrive asynchronously and, when non-empty,
 * replace the map before each registered listener is told.
 */
package com.meituan.android.base.abtestsupport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sankuai.meituan.model.datarequest.abtest.ABTest;
import com.sankuai.meituan.model.datarequest.abtest.ABTestList;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

final class ABTestSupportService implements ABTestInterface {

    private SharedPreferences statusPref;
    /**
     * Generic map type for Gson, so stored values parse back as ABTest objects.
     */
    private final Type TYPE = new TypeToken<Map<String, ABTest>>() {
    }.getType();
    private final String PREF_KEY_CLIENT = "abtest_client";
    private Gson gson;
    private Map<String, ABTest> clientABTestMap;
    /**
     * Copy-on-write, so listeners can be added or removed while a network callback is iterating
     * over them.
     */
    private List<ABTestListener> listeners = new CopyOnWriteArrayList<>();
    private Context mContext;
    private RawCall.Factory factory;

    ABTestSupportService(Context context) {
        statusPref = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        gson = new Gson();
        String clientABTestStr = statusPref.getString(PREF_KEY_CLIENT, "");
        // An empty stored string parses to null, hence the empty-map fallback below.
        clientABTestMap = gson.fromJson(clientABTestStr, TYPE);
        if (clientABTestMap == null) {
            clientABTestMap = new HashMap<>();
        }
        mContext = context;
    }

    /**
     * 同步获取AB Test的策略值
     */
    @Override
    public synchronized String getStrategy(String key) {
        String value = null;
        int type = ABTestStore.getABTestStatus(mContext);

        // Switcher 1 reads the developer map; any other value, including the default 0, reads the
        // server map. Either way a missing key gives null.
        if (type == 1) {
            // 开发配置值
            value = getABTestBeanStrategy(key);
        } else {
            // 服务端下发值
            if (clientABTestMap != null && clientABTestMap.containsKey(key)) {
                ABTest clienABTest = clientABTestMap.get(key);
                if (clienABTest != null) {
                    value = clienABTest.getStrategy();
                }
            }
        }
        return value;
    }

    @Override
    public synchronized void putABTest(ABTest abTest) {
        if (abTest != null) {
            // Keyed by test name, so a test with a name already present replaces the old entry
            // before the whole map is re-serialized.
            clientABTestMap.put(abTest.getName(), abTest);
            ABTestStore.apply(statusPref.edit().putString(PREF_KEY_CLIENT, gson.toJson(clientABTestMap)));
        }
    }

    private synchronized void update(List<ABTest> ABTestList) {
        updateClientABTest(ABTestList);
    }

    // home server abtest
    private synchronized void updateClientABTest(List<ABTest> ABTestList) {
        // Starts from a fresh map, so tests absent from the new list are dropped; a null list
        // empties the in-memory map but leaves the stored JSON unchanged.
        clientABTestMap = new HashMap<>();
        if (ABTestList != null) {
            for (ABTest abTest : ABTestList) {
                clientABTestMap.put(abTest.getName(), abTest);
            }
            ABTestStore.apply(statusPref.edit().putString(PREF_KEY_CLIENT, gson.toJson(clientABTestMap)));
        }
    }

    private boolean isClientABTest(String key) {
        return clientABTestMap.keySet().contains(key);
    }

    /**
     * Reads the developer map from preferences on every call; null when none is saved or the key
     * is absent.
     */
    synchronized String getABTestBeanStrategy(String key) {
        String str = null;
        Map<String, String> map = ABTestStore.readABTest(mContext);
        if (map != null) {
            str = map.get(key);
        }
        return str;
    }

    @Override
    public void load(long cityId, String uuid) {

        ABTestRetrofit abTestRetrofit = ABTestRetrofit.getInstance(factory);
        // 发送请求
        Call<ABTestList> call = abTestRetrofit.getAbTestValues(cityId,uuid);
        if (call != null) {
            // The request runs asynchronously. Only a successful response with a non-empty data
            // list changes state; failures are dropped and the previous map stays in place.
            call.enqueue(new Callback<ABTestList>() {
                @Override
                public void onResponse(Call<ABTestList> call, Response<ABTestList> response) {
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        ABTestList abTestList = response.body();
                        List<ABTest> abTestResult = abTestList.data;
                        if (abTestResult != null && abTestResult.size() > 0) {
                            // The map is replaced before listeners are notified, so a listener
                            // calling getStrategy already sees the new values.
                            update(abTestResult);
                            // Notify
                            if (listeners != null && listeners.size() > 0) {
                                for (ABTestListener l : listeners) {
                                    l.onGetServerValues(abTestResult);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ABTestList> call, Throwable t) {
                }
            });
        }
    }

    @Override
    public void registerABTestListener(ABTestListener abTestListener) {
        if (abTestListener != null) {
            listeners.add(abTestListener);
        }
    }

    @Override
    public void unregisterABTestListener(ABTestListener abTestListener) {
        listeners.remove(abTestListener);
    }


    @Override
    public void startABTestConfigActivity(Activity activity, List<ABTestBean> clientABTestBeens) {
        // Opens the developer configuration screen by action, limited to this app's package. The
        // beans are attached under "client_abtest_pref" only when the list is non-empty.
        Intent intent = new Intent("com.meituan.android.intent.action.abtest_dev");
        if (clientABTestBeens != null && clientABTestBeens.size() > 0) {
            intent.putExtra("client_abtest_pref", new ArrayList<>(clientABTestBeens));

        }
        intent.setPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public synchronized String getAnalyseString() {
        String str = null;
        Set<String> testCaseList = new HashSet<>();
        for (ABTest abTest : clientABTestMap.values()) {
            if (abTest != null && !abTest.isFinished()) {
                testCaseList.add(abTest.getName() + "__"
                        + abTest.getStrategy() + "__"
                        + abTest.getFlow());
            }
        }
        if (testCaseList.size() > 0) {
            str = join("___", testCaseList);
        }
        return str;
    }

    @Override
    public Map<String, ABTest> getABTestMap() {
        // Returns the live internal map, not a copy; putABTest changes it in place, while a server
        // load swaps in a new map.
        return clientABTestMap;
    }

    private <T> String join(String sep, T... objs) {
        // Wraps the varargs in a list for the collection overload.
        return join(sep, Arrays.asList(objs));
    }

    /**
     * Generate a String by elements in list separated by sep.
     */
    private <T> String join(String sep, Collection<T> l) {
        // Returns "" for null or empty input; otherwise the first element starts the builder and
        // each later one is preceded by sep, so ["x","y"] with "-" gives "x-y".
        final String blankStr = "";
        if (l == null || l.isEmpty()) {
            return blankStr;
        }
        StringBuilder b;
        Iterator<T> iter = l.iterator();
        b = new StringBuilder((iter.next()).toString());
        while (iter.hasNext()) {
            b.append(sep).append((iter.next()).toString());
        }
        return b.toString();
    }


    @Override
    public ABTestInterface setRawCallFactory(RawCall.Factory factory) {
        // Returns this for chaining; the factory is only read later by load.
        this.factory = factory;
        return this;
    }
}
