/*
 * Opens an MRN page from an external link. Before the base onCreate it turns off the transition
 * animation and stamps the Intent with a trace id and the instance creation time; after it, it
 * sets a statistics user parameter. Back presses go through two checks in order. First, the press
 * is blocked while the loading view is visible and the link's mrn_loadingBack flag is false.
 * Second, the press can be turned into a jump to an Activity named in this Activity's manifest
 * meta-data. Both URL flags are read from the Intent data and cached in the Boolean fields.
 */
package com.meituan.android.mrn.container;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.facebook.common.logging.FLog;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.utils.PageUtils;
import com.meituan.android.mrn.config.MRNConfigManager;
import com.meituan.android.mrn.config.horn.MRNIndexReportConfig;
import com.meituan.android.mrn.utils.MRNActivityUtils;
import com.meituan.metrics.util.TimeUtil;

public class MRNOutLinkActivity extends MRNBaseActivity {

    /**
     * Both values are fixed at construction, before onCreate runs.
     */
    private final String traceId = "outlink_" + System.currentTimeMillis();

    private final long newInstanceTime = TimeUtil.currentTimeMillis();

    protected Boolean cachedLoadingBack;
    protected Boolean cachedBackRoute;

    /**
     * Returns true only after starting the target and finishing this Activity. Any exception, such
     * as missing meta-data, falls through to false so normal back runs.
     */
    private boolean backToOtherPage() {
        if (isBackRoute() && MRNConfigManager.getInstance().isBackRouteEnabled()) {
            try {
                ComponentName componentName = new ComponentName(this, MRNOutLinkActivity.class);
                PackageManager packageManager = getPackageManager();

                ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
                Bundle bundle = activityInfo.metaData;

                String restoreClassName = bundle.getString("outlink.back.route.page.className");
                FLog.h("MRNOutLinkActivity", "backToOtherPage: " + restoreClassName);
                if (TextUtils.isEmpty(restoreClassName)) {
                    return false;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClassName(this, restoreClassName);
                // If the target already exists in the task, CLEAR_TOP removes the activities above
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void attachTraceParams() {
        Intent intent = getIntent();
        if (intent == null) {
            // A fresh Intent is installed so the extras added below are present when the base
            // onCreate runs.
            intent = new Intent();
            setIntent(intent);
        }

        String trace = intent.getStringExtra("outlink_trace");
        // A trace id supplied by the caller is kept; only a missing or empty one is replaced.
        if (TextUtils.isEmpty(trace)) {
            intent.putExtra("outlink_trace", traceId);
        }

        // Unlike the trace id, this extra is always overwritten.
        intent.putExtra("mrn_page_new_instance_time", newInstanceTime);
    }

    private void reportPageOpen() {
        StatisticsFacade.setUserParam(PageUtils.generatePageInfoKey(this), "c_group_lwrsfz8y");

    }

    @Override
    protected boolean isOutLinkEnabled() {
        return MRNIndexReportConfig.getInstance().isLXReportEnabled();
    }

    protected boolean isBackAllowed() {
        if (MRNConfigManager.getInstance().isLoadingBackBlockEnabled()) {
            View view = getLoadingContainerView();
            // For example, a link with mrn_loadingBack=false, while its loading view is visible
            // and the config switch is on, swallows the press.
            if (isLoadingBackEnabled() == false && view != null && view.getVisibility() == View.VISIBLE) {
                FLog.h("MRNOutLinkActivity", "out_link 已经屏蔽返回键，原因是：mrn_loadingBack=false且处于loading");
                return false;
            }
        }

        return true;
    }

    protected boolean isBackRoute() {
        if (cachedBackRoute != null) {
            return cachedBackRoute.booleanValue();
        }
        Intent intent = getIntent();
        if (intent == null || intent.getData() == null) {
            // With no link data the result is true and is not cached. Link data lacking the
            // parameter gives false.
            return true;
        }
        return cachedBackRoute = intent.getData().getBooleanQueryParameter("mrn_backRoute", false);
    }

    protected boolean isLoadingBackEnabled() {
        if (cachedLoadingBack != null) {
            return cachedLoadingBack.booleanValue();
        }
        Intent intent = getIntent();
        if (intent == null || intent.getData() == null) {
            // Defaults to true both without link data and when the parameter is absent.
            return true;
        }
        return cachedLoadingBack = intent.getData().getBooleanQueryParameter("mrn_loadingBack", true);
    }

    @Override
    public void onBackPressed() {
        if (!isBackAllowed()) {
            return;
        }
        // Runs only after the blocking check, so a blocked press never triggers the route.
        if (backToOtherPage()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MRNActivityUtils.beforeCreate(this);
        // disable the activity transition animation
        overridePendingTransition(0, 0);
        // Runs before super.onCreate so the trace extras are already on the Intent.
        attachTraceParams();
        super.onCreate(savedInstanceState);
        reportPageOpen();
    }
}
