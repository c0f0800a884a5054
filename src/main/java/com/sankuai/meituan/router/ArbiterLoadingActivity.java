/*
 * Shows a full-screen interim page that looks up a LoadingPageHandler by route key, lets it supply
 * a theme and view, and then hands control to its finishPage. A componentChanged intent is instead
 * relaunched directly. Because both startActivity overrides finish this activity, and
 * onActivityResult always finishes it, the page closes whenever it starts something or gets a
 * result back. The handler and target intent fields are shared by onCreate, onActivityResult and
 * onDestroy.
 */
package com.sankuai.meituan.router;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sankuai.meituan.arbiter.hook.ArbiterHook;

public class ArbiterLoadingActivity extends Activity {
    private LoadingPageHandler handler;
    private Intent targetIntent;

    //转化dp单位
    private int dpToPx(float dip) {
        // Result is truncated to int, e.g. 26 dp at density 2.0 gives 52 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, this.getResources().getDisplayMetrics());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a handler, as when onCreate returned early, the result is passed straight back
        // to the caller.
        if (handler != null) {
            handler.onPageResult(this, targetIntent, requestCode, resultCode, data);
        } else {
            setResult(resultCode, data);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, so window setup comes first.
        Window window = getWindow();
        //全屏
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("componentChanged", false)) {
            Intent originIntent = intent.getParcelableExtra("originIntent");
            ActivityInfo info = originIntent == null ? null
                    : originIntent.resolveActivityInfo(getPackageManager(), 0);
            // Ends without relaunching when the original intent is missing or unresolvable, or
            // when it targets a non-exported activity of this app's own package.
            if (info == null || (!info.exported && getPackageName().equals(info.packageName))) {
                finish();
                return;
            }
            // URI permission grant flags are cleared before relaunch so they are not passed on
            // with the original intent.
            originIntent.setFlags(originIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            startActivity(originIntent);
            return;
        }
        String key = intent.getStringExtra(":k:i:r:");
        if (TextUtils.isEmpty(key)) {
            Uri data = intent.getData();
            if (data != null) {
                key = data.getScheme() + "://" + data.getAuthority() + data.getPath();
            }
            RouteInstrumentation.loadHandlers();
            targetIntent = new Intent(intent);
        } else {
            targetIntent = intent.getParcelableExtra(":k:i:e:o:i:");
        }
        handler = RouteInstrumentation.findHandler(key);
        if (handler == null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("err_info_intent", intent);
            RuntimeException exception = new RuntimeException("No page router found: " + intent.toString());
            // The error tag is NORMAL- plus the key, or NORMAL-default when the key is empty.
            ArbiterHook.reportError("NORMAL-" + (TextUtils.isEmpty(key) ? "default" : key), exception, bundle);
            finish();
            return;
        }
        int themeResId = handler.getThemeResId();
        if (themeResId != -1) {
            Resources.Theme theme = getTheme();
            theme.applyStyle(themeResId, true);
        }
        View view = handler.createView(this);
        if (view == null) {
            LinearLayout linearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            localLayoutParams.gravity = Gravity.CENTER;
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(localLayoutParams);
            linearLayout.setVerticalGravity(Gravity.CENTER);
            linearLayout.setHorizontalGravity(Gravity.CENTER);
            linearLayout.setBackgroundColor(Color.TRANSPARENT);
            ProgressBar progressBar = new ProgressBar(this);
            linearLayout.addView(progressBar, dpToPx(26f), dpToPx(26f));
            view = linearLayout;
        }
        setContentView(view);
        // Guarantees finishPage and onPageDestroy get a non-null intent even if the extra held
        // none.
        if (targetIntent == null) {
            targetIntent = new Intent();
        }
        handler.finishPage(this, targetIntent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler is null when onCreate returned early, so no destroy callback is sent then.
        if (handler != null) {
            handler.onPageDestroy(this, targetIntent);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        startActivity(intent, null);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        finish();
    }
}
