/*
 * Base activity that logs each lifecycle and window callback under the activity's class name into
 * FlurryTracker. When tracking is enabled, it also opens a Flurry session in onStart and ends it
 * in onStop. onCreate passes the app's version name and display metrics to FlurryTracker.
 * Separately, the menu key is swallowed and the toolbar home item acts as back.
 */
package com.meituan.android.contacts.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;
import com.meituan.android.contacts.flurry.FlurryTracker;

public class BaseFlurryActivity extends AppCompatActivity {
    private boolean started = false;

    /**
     * Event names take the form SimpleName_event, so CommonInfoEditActivity records, for example,
     * CommonInfoEditActivity_resume.
     */
    protected void trackEvent(String eventName) {
        String calledFromClassName = getClass().getSimpleName();
        FlurryTracker.recordEvent(new StringBuilder(calledFromClassName).append("_").append(eventName)
                .toString());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        trackEvent("attached");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackEvent("create");
        // A failed package lookup is only printed, and the version held by FlurryTracker stays
        // unchanged.
        try {
            FlurryTracker.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FlurryTracker.readDisplayMetrics(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        trackEvent("destroy");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        trackEvent("detached");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu key presses are reported as handled, so the default menu handling does not run.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent calls see the newest launch extras.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        trackEvent("pause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        trackEvent("restart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackEvent("resume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        trackEvent("start");

        // Session calls are wrapped so an exception from Flurry is printed instead of escaping the
        // lifecycle callback.
        if (FlurryTracker.isEnabled()) {
            try {
                FlurryAgent.onStartSession(this,
                        FlurryTracker.getSessionId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        trackEvent("stop");

        if (FlurryTracker.isEnabled()) {
            try {
                FlurryAgent.onEndSession(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
