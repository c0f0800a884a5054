/*
 * Tracks web activities by normalized URL so that an activity opened with singleton=1 can close
 * older activities showing the same URL, and runs RouterInitService implementations once.
 * addActivity appends a record and then checks for duplicates; removeActivity drops the newest
 * record holding the given activity. Records keep activities through weak references, so a record
 * can outlive its activity and is then skipped.
 */
package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.meituan.android.knb.util.UrlUtils;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RouterManager {
    private static String TAG="f";
    private boolean initialized=false;

    /**
     * Ordered oldest first, since records are appended in addActivity.
     */
    List<ActivityRecord> activityRecords = new ArrayList<>(2);

    class ActivityRecord {
        ActivityRecord(String url, Activity activity) {
            // Normalizing here lets finishDuplicateActivities compare URLs in the same form.
            this.url = UrlUtils.normalizeUrl(url);
            this.activityRef = new WeakReference<>(activity);
        }

        String url;
        WeakReference<Activity> activityRef;
    }

    private static class SingletonHolder {
        private static RouterManager INSTANCE = new RouterManager();
    }

    private RouterManager() {
    }

    public static RouterManager getInstance() {
        return RouterManager.SingletonHolder.INSTANCE;
    }

    /**
     * Acts only when the activity's launch Intent data carries singleton=1, even though the URL
     * compared is the one passed in; then every other live activity recorded under the same
     * normalized URL is finished, newest first.
     */
    private void finishDuplicateActivities(String url, Activity activity) {
        Intent intent = activity.getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String singleton = uri.getQueryParameter("singleton");
        if (!TextUtils.equals("1", singleton)) {
            // 需要加上参数 singleton=1 才启动单实例
            return;
        }

        int size = activityRecords.size();
        url = UrlUtils.normalizeUrl(url);
        for (int i = size - 1; i >= 0; --i) {
            ActivityRecord record = activityRecords.get(i);
            if (record == null) {
                continue;
            }
            if (TextUtils.equals(record.url, url)) {
                if (record.activityRef != null) {
                    Activity ref = record.activityRef.get();
                    // Skipping the caller keeps the new activity alive; cleared references are
                    // ignored.
                    if (ref != null && ref != activity) {
                        ref.finish();
                    }
                }
            }
        }
    }

    public void init(Context context) {
        // Locks on the class object, so only the first call sets the flag and goes on; later calls
        // return even while the first is still running service init.
        synchronized (this.getClass()) {
            if (initialized) return;

            initialized = true;
        }
        try {
            List<RouterInitService> services =
                    ServiceLoader.getServices(RouterInitService.class, "");
            if (services != null) {
                // Each service is isolated, so one throwing does not stop the others from
                // initializing.
                for(RouterInitService service : services) {
                    try {
                        service.init(context);
                    } catch (Throwable e) {
                        if (KnbWebUtils.isDebug()) {
                            Log.e(TAG, "error " + service );
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (KnbWebUtils.isDebug()) {
                Log.e(TAG, "KNBRouterManager init error");
            }
        }
    }

    /***
     * 移除该Activity对应的记录
     */
    public void removeActivity(Activity activity) {
        // Searches newest first and removes only the first match, so an activity added twice keeps
        // its older record.
        for (int i = activityRecords.size() - 1; i >= 0; --i) {
            ActivityRecord record = activityRecords.get(i);
            if (record == null)  continue;

            WeakReference<Activity> weakRef = record.activityRef;
            if (weakRef != null && weakRef.get() == activity) {
                activityRecords.remove(i);
                break;
            }
        }
    }

    /**
     * The record is added before the duplicate check, so the new activity is in the list but is
     * spared by the ref != activity test.
     */
    public void addActivity(String url,Activity activity) {
        ActivityRecord record =  new ActivityRecord(url, activity);
        activityRecords.add(record);
        finishDuplicateActivities(url, activity);
    }
}
