/*
 * Process-wide front end for an Analyzer: init builds it from a factory, and getInstance hands out
 * the shared object afterwards. Activity start/stop and event logging are wrapped in Runnables and
 * passed to AnalyseBus.commit instead of calling the Analyzer directly. Launch and setting reports
 * go straight to Analyzer.reportInfo with the types "launch" and "chset".
 */
package com.meituan.android.common.analyse;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.analyse.mtanalyse.Analyzer;
import com.meituan.android.common.statistics.StatisticsFacade;

import java.util.Map;

import org.json.JSONObject;

public class MtAnalyzer {

    private static MtAnalyzer sInstance;
    private final Analyzer mAnalyzer;
    private final AnalyseBus mAnalyseBus;

    private MtAnalyzer(Context context, Analyzer.AnalyzerFactory factory) {

        mAnalyzer = factory.getAnalyzer(context);
        mAnalyseBus = AnalyseBus.getInstance();
    }

    /**
     * Each call replaces the previous instance, so later getInstance callers get the newest
     * Analyzer.
     */
    public synchronized static void init(Context context, Analyzer.AnalyzerFactory factory) {
        sInstance = new MtAnalyzer(context, factory);
    }

    /**
     * Throws IllegalStateException until init has run at least once.
     */
    public static MtAnalyzer getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Must call init before getInstance");
        }
        return sInstance;
    }

    public Analyzer getAnalyzer() {
        return mAnalyzer;
    }

    public void onStart(final Activity activity) {
        mAnalyseBus.commit(new Runnable() {
            @Override
            public void run() {
                mAnalyzer.onStart(activity);
            }
        });
    }

    public void onStop(final Activity activity) {
        mAnalyseBus.commit(new Runnable() {
            @Override
            public void run() {
                mAnalyzer.onStop(activity);
            }
        });
    }

    public void logEvent(final String nm, final Map<String, Object> values) {
        // Events named MPT in any letter case are dropped here before anything is queued.
        if (!TextUtils.isEmpty(nm) && nm.equalsIgnoreCase("MPT")) {
            return;
        }
        // Any exception in this block is swallowed, so a null values map or a JSON error here
        // still lets the event be committed below.
        try {
            StatisticsFacade.getDefaultChannel();
            if (!TextUtils.isEmpty(nm) && nm.equalsIgnoreCase("MGE")) {
                JSONObject evs = new JSONObject();
                evs.put("nm", "mge");
                if (values.get("bid") != null) {
                    evs.put("val_bid", values.get("bid"));
                }
                if (values.get("cid") != null) {
                    evs.put("val_cid", values.get("cid"));
                }
                if (values.get("val") != null) {
                    JSONObject val = new JSONObject();
                    JSONObject analyse_val = new JSONObject();
                    analyse_val.put("analyse_val", values.get("val"));
                    val.put("custom", analyse_val);
                    evs.put("val_val", val);
                }
                if (values.get("act") != null) {
                    evs.put("val_act", values.get("act"));
                }
                if (values.get("lab") != null) {
                    evs.put("val_lab", values.get("lab"));
                }
            }
        } catch (Exception e) {
        }
        // The map is captured by reference, so if the Runnable runs later, the Analyzer serializes
        // whatever the map holds by then.
        mAnalyseBus.commit(new Runnable() {
            @Override
            public void run() {
                mAnalyzer.logEvent(nm, values);
            }
        });
    }

    /**
     * Not routed through AnalyseBus; Analyzer.reportInfo starts its own background task.
     */
    public void launchReport(Map<String, Object> info) {
        mAnalyzer.reportInfo(info, "launch");
    }

    public void settingReport(Map<String, Object> info) {
        mAnalyzer.reportInfo(info, "chset");
    }
}
