/*
 * Hands out one shared ABTestInterface and stores a list of ABTestBean as JSON in the "status"
 * preferences file. The service is built lazily under a lock on the interface class.
 * saveClientABTest ignores a null or empty list, so an earlier saved list is kept. getClientABTest
 * parses the stored JSON back with Gson and returns null when nothing has been saved, since Gson
 * yields null for an empty string.
 */
package com.meituan.android.base.abtestsupport;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ABTestFactory {

    public static final String CLIENT_ABTEST_PREF = "abtest_client_pref";

    /**
     * Captures the generic element type so Gson writes and parses ABTestBean objects rather than
     * untyped maps.
     */
    private static final Type ABTEST_TYPE = new TypeToken<List<ABTestBean>>() {

    }.getType();

    private static ABTestInterface instance = null;

    public static ABTestInterface get(Context context) {
        synchronized (ABTestInterface.class) {
            if (instance == null) {
                // Built from the application context so the long-lived singleton does not keep an
                // Activity alive.
                instance = new ABTestSupportService(context.getApplicationContext());
            }

            return instance;
        }
    }


    public static void saveClientABTest(Context context, List<ABTestBean> abTestBeanList) {
        if (abTestBeanList != null && abTestBeanList.size() > 0) {
            SharedPreferences preferences = getStatusSharedPreferences(context.getApplicationContext());
            Gson gson = new Gson();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(CLIENT_ABTEST_PREF, gson.toJson(abTestBeanList, ABTEST_TYPE));
            ABTestStore.apply(editor);
        }
    }

    public static List<ABTestBean> getClientABTest(Context context) {
        Gson gson = new Gson();
        return gson.fromJson(getStatusSharedPreferences(context
                        .getApplicationContext()).getString(CLIENT_ABTEST_PREF,
                ""), ABTEST_TYPE);

    }


    static SharedPreferences getStatusSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("status",
                Context.MODE_APPEND);
    }
}
