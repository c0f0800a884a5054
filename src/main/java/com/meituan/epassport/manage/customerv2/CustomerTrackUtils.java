/*
 * Sends click, impression and page-view statistics through StatTracker, each tagged with the
 * customer's check type and account id read through FindAccountViewModelHelper. Every call builds
 * fresh maps, so the values reflect the model at the moment of the call.
 */
package com.meituan.epassport.manage.customerv2;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.track.StatTracker;
import com.meituan.epassport.manage.customerv2.viewModel.FindAccountViewModelHelper;

import java.util.HashMap;

public class CustomerTrackUtils {

    /**
     * The tracker receives a map whose only key is "custom". That key holds a nested map with
     * customer_type and customer_ID, taken as the helper returns them.
     */
    private static HashMap<String, Object> buildCustomerParams(FragmentActivity fragment) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> custom = new HashMap<>();
        custom.put("customer_type", FindAccountViewModelHelper.getCheckType(fragment));
        custom.put("customer_ID", FindAccountViewModelHelper.getAccountId(fragment));
        params.put("custom", custom);
        return params;
    }

    /**
     * Uses the same nesting as buildCustomerParams with one more entry, result, which holds the
     * caller's int unchanged.
     */
    private static HashMap<String, Object> buildCustomerResultParams(FragmentActivity fragment, int result) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> custom = new HashMap<>();
        custom.put("customer_type", FindAccountViewModelHelper.getCheckType(fragment));
        custom.put("customer_ID", FindAccountViewModelHelper.getAccountId(fragment));
        custom.put("result", result);
        params.put("custom", custom);
        return params;
    }

    public static void trackEvent(FragmentActivity fragment, String gearsPageCodeFive, String gearsModuleCodeFive, String eventName) {
        StatTracker.reportClickWithParams(gearsPageCodeFive, gearsModuleCodeFive, eventName, buildCustomerParams(fragment));
    }

    public static void trackEventWithResult(FragmentActivity fragment, String gearsPageCodeFive, String gearsModuleCodeFive, String eventName, int result) {
        StatTracker.reportClickWithParams(gearsPageCodeFive, gearsModuleCodeFive, eventName, buildCustomerResultParams(fragment, result));
    }

    public static void trackImpression(FragmentActivity fragment, String gearsPageCodeFive, String gearsModuleCodeFive, String eventName) {
        StatTracker.reportViewWithParams(gearsPageCodeFive, gearsModuleCodeFive, eventName, buildCustomerParams(fragment));
    }

    /**
     * Unlike the other three methods, this one reports a page start and takes no module code.
     */
    public static void trackView(FragmentActivity fragment, String gearsPageCodeFive, String eventName) {
        StatTracker.reportPageStartWithParams(gearsPageCodeFive, eventName, buildCustomerParams(fragment));
    }
}
