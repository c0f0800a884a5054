/*
 * Keeps the three most recent search keys in SharedPreferences, as one comma-joined string under
 * "history" in the "offline_perf" file. A single process-wide instance loads that string into a
 * queue when it is first created. After that, every addToHistory call updates the queue, oldest
 * first, and writes it straight back.
 */
package com.meituan.android.offline.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class SearchHistory {

    private static volatile SearchHistory instance;

    private SharedPreferences prefs;

    private Queue<String> history;

    private SearchHistory(Context context) {
        this.prefs = context.getSharedPreferences("offline_perf", Context.MODE_PRIVATE);
        this.history = new LinkedList<>();
        loadHistory();
    }

    /**
     * Double-checked locking over the volatile field, so only one instance is built. Only the
     * first caller's context is used; contexts passed on later calls are ignored.
     */
    public static SearchHistory getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchHistory.class) {
                if (instance == null) {
                    instance = new SearchHistory(context);
                }
            }
        }

        return instance;
    }

    private void loadHistory() {
        String joined = prefs.getString("history", "");
        if (!TextUtils.isEmpty(joined)) {
            for (String item : TextUtils.split(joined, ",")) {
                history.add(item);
            }
        }
    }

    private void saveHistory() {
        prefs.edit()
                .putString("history", TextUtils.join(",", history))
                .apply();
    }

    public List<String> getHistory() {
        List<String> ret = new LinkedList<>();
        ret.addAll(history);
        return ret;
    }

    /**
     * A repeated key moves to the tail, and a new key drops the head once three are held. E.g.
     * [a,b,c] plus d gives [b,c,d]; adding b next gives [c,d,b].
     */
    public void addToHistory(String key) {
        if (history.contains(key)) {
            history.remove(key);
        } else if (history.size() == 3) {
            history.remove();
        }

        history.add(key);
        saveHistory();
    }

}
