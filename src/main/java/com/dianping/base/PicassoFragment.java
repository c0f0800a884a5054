/*
 * Hosts a Picasso page inside a fragment. In playground mode (a debug build with a server address)
 * onViewCreated renders a script bundled in assets. Otherwise it shows a grey mask with a loading
 * view and fetches the script named by the "url" parameter through FileCacheManager. The fetch
 * callbacks post to the main thread: success renders the page with the root size in dp and the
 * URL's query parameters, and failure puts a retry view in the mask. Parameters come from fragment
 * arguments first, then from the launching intent's URI. A global layout listener turns
 * soft-keyboard changes into "resize" events published through JsHandlerFactory. Lifecycle calls
 * and activity results are forwarded to the controller.
 */
package com.dianping.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.dianping.bridge.fragment.BaseCnbFragment;
import com.dianping.cache.CacheStore;
import com.dianping.codelog.NovaCodeLog;
import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ResIdHolder;
import com.dianping.communication.utils.DensityUtils;
import com.dianping.jsfilecache.FileCacheManager;
import com.dianping.jsfilecache.callback.FetchCallback;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.R;
import com.dianping.picassocontroller.debug.DebugLogger;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

public class PicassoFragment extends BaseCnbFragment implements FetchCallback {

    public String logTag = "ParrotPicassoFragment";
    public PicassoController controller;
    public FrameLayout rootLayout;
    public FrameLayout maskLayout;
    public String pageUrl;


    /**
     * Makes renderPage call resume only once. onResume clears it while no controller exists, so
     * the first render after that resumes the new controller.
     */
    public Boolean controllerStarted = false;

    /**
     * Returns null, not "", when a bundle exists but lacks the key; callers treat both as empty
     * via TextUtils.isEmpty.
     */
    private String getArgument(String key) {
        if (getArguments() != null) {
            return getArguments().getString(key);
        }
        return "";
    }

    /**
     * Gives "" when there is no activity or intent, no data URI, or a non-hierarchical one, and
     * also on any exception. A missing key can still yield null from getQueryParameter.
     */
    private String getQueryParam(String key) {
        try {
            if (getActivity() != null) {
                Intent intent = getActivity().getIntent();
                if (intent != null) {
                    Uri data = intent.getData();

                    if (data != null && data.isHierarchical()) {
                        return data.getQueryParameter(key);
                    }
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onSuccess(final String picassoJS) {
        // Posting to the main looper lets this callback arrive on any thread, because everything
        // it does touches views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(picassoJS)) {
                    Log.d(logTag, "Picasso Client get JS:$picassoUrl null");
                    NovaCodeLog.e(PicassoFragment.class
                            , "Picasso JS File DownLoad Error"
                            , "PageUrl:" + pageUrl);
                    showLoadError();
                } else {
                    try {
                        if (getActivity() != null) {
                            // The root's measured pixel size is converted to dp for the page. If
                            // the root has not been laid out yet, both values are 0.
                            renderPage(new Point(DensityUtils.px2dip(getActivity(), rootLayout.getMeasuredWidth()),
                                    DensityUtils.px2dip(getActivity(), rootLayout.getMeasuredHeight())), picassoJS, parseQueryParams());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLoadError();
                    }

                }
            }
        });
    }

    @Override
    protected int getContentId() {
        return ResIdHolder.fragmentContent;
    }

    @Override
    protected int getStubLayoutId() {
        return ChatViewTypes.pageStub;
    }

    protected String getServerAddress() {
        String token = getParam("token");
        String serverip = getParam("serverip");
        CacheStore.getInstance().put("picasso_ip", "DPPOS_Picasso", serverip, 31539600000L, false);

        if (!TextUtils.isEmpty(token)) {
            return token;
        } else if (!TextUtils.isEmpty(serverip)) {
            return "http://" + serverip;
        } else {
            return "";
        }
    }

    /**
     * The loading view is shown first. With no "url" or no activity, no fetch starts and the
     * loading view stays.
     */
    public void loadPageFromUrl() {
        showLoading();
        pageUrl = getParam("url");
        if (!TextUtils.isEmpty(pageUrl)) {
            if (getActivity() != null) {
                FileCacheManager.getInstance().init(getActivity());
                // Passing this fragment as the callback routes the result to onSuccess or error.
                FileCacheManager.getInstance().fetch(Uri.parse(pageUrl), this);
            }
        }
    }

    public void showLoadError() {
        Log.e(logTag, "fetch JS id:$picassoId error");
        // The retry button runs loadPageFromUrl again, which re-reads the "url" parameter and
        // replaces the error view with the loading view.
        showRetryView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPageFromUrl();
            }
        });
    }

    /**
     * Copies the page URL's query parameters into a JSON object of strings. A non-hierarchical URI
     * gives an empty object; a JSONException gives null. A repeated key keeps its first value,
     * because getQueryParameter returns the first one.
     */
    protected JSONObject parseQueryParams() {
        try {
            Uri url = Uri.parse(pageUrl);
            JSONObject params = new JSONObject();
            if (url.isHierarchical()) {
                Set<String> keys = url.getQueryParameterNames();
                for (String key : keys) {
                    params.put(key, url.getQueryParameter(key));
                }
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return null;
    }

    @Override
    public void error(String string) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NovaCodeLog.e(PicassoFragment.class
                        , "Picasso JS File DownLoad Error"
                        , "PageUrl:" + pageUrl);
                showLoadError();
            }
        });
    }

    /**
     * Arguments take precedence: with argument url "a" and intent query url "b", the result is
     * "a".
     */
    protected String getParam(String key) {
        String argument = getArgument(key);
        if (TextUtils.isEmpty(argument)) {
            return getQueryParam(key);
        } else {
            return argument;
        }
    }

    /**
     * The mask is only hidden, so later showLoading or showRetryView can make it visible again
     * through clearMask.
     */
    public void hideMask() {
        if (maskLayout != null) {
            maskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Full-size grey layer over the root; showLoading and showRetryView draw into it and do
     * nothing while it is null.
     */
    public void showMask() {
        if (getActivity() != null) {
            maskLayout = new FrameLayout(getActivity());
            maskLayout.setBackgroundColor(0xfff0f0f0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(maskLayout, params);
        }
    }

    /**
     * Order matters: the mask is hidden, then the controller is built with the title-bar host, its
     * view is inflated into the root, and the page is initialised before any debug logger starts
     * or the controller resumes.
     */
    public void renderPage(Point viewSize, String jsCode, JSONObject params) {
        hideMask();
        if (getActivity() != null) {
            controller = new PicassoController(getActivity(), jsCode, viewSize, params, getTitleBarHost());
            controller.picassoUrl = getParam("picassourl");
            controller.inflateView(rootLayout);
            controller.initPage();
            if (isPlaygroundMode()) {
                String serverAddress = getServerAddress();
                if (!"".equals(serverAddress)) {
                    // In playground mode this marker replaces the "picassourl" parameter set
                    // above, and the debug logger connects to the server address.
                    controller.picassoUrl = "__for_playground_only__";
                    DebugLogger.getInstance().setServerAddress(serverAddress);
                    DebugLogger.getInstance().start();
                }
            }
            if (!controllerStarted) {
                controller.resume();
                controllerStarted = true;
            }
            if (maskLayout != null) {
                // Keeps the hidden mask above the inflated page, so showing it again covers the
                // page.
                maskLayout.bringToFront();
            }
        }
    }

    /**
     * Last keyboard height sent to the page, in pixels, and whether it was last reported as shown.
     */
    private int lastKeyboardHeight = 0;
    private boolean keyboardShown = false;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    /**
     * True only in a debug build with a non-empty token or serverip.
     */
    protected Boolean isPlaygroundMode() {
        if (AppUtils.isDebugApk(getActivity()) && !TextUtils.isEmpty(getServerAddress())) {
            return true;
        }
        return false;
    }

    public void showLoading() {
        if (getActivity() != null && maskLayout != null) {
            clearMask();
            View loadingView = PicassoMaskViews.createLoadingView(getActivity());
            maskLayout.addView(loadingView);
        }
    }

    public void registerLayoutListener(final Activity activity) {
        ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Multi-window mode exists only from Android N; in it keyboard tracking is skipped
                // entirely.
                boolean shouldEnableKeyboardNotify = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !activity.isInMultiWindowMode();
                if(!shouldEnableKeyboardNotify){
                    return;
                }
                Rect r = new Rect();

                View view = activity.getWindow().getDecorView().findViewById(R.id.picasso_view);
                if ( view==null){
                    return;
                }
                int[] location = new int[2];
                view.getLocationInWindow(location);
                view.getWindowVisibleDisplayFrame(r);
                // visibleHeight runs from the view's top to the bottom of the visible frame, and
                // keyboardHeight is the part of the view below that frame. Example: top 200,
                // height 1600, frame bottom 1000 gives visible 800 (ratio 0.5, shown) and keyboard
                // 800; frame bottom 1800 gives ratio 1 and keyboard 0.
                int visibleHeight = r.bottom - location[1];
                int keyboardHeight = location[1] + view.getHeight() - r.bottom;
                // The keyboard counts as shown when less than 80% of the view stays visible
                boolean shown = (float) visibleHeight / view.getHeight() < 0.8;

                // Notifies only when both the shown state and the height change, and only when
                // they agree: shown needs a positive height, hidden needs a height of 0 or less.
                // Negative heights are clamped to 0.
                if (shown != keyboardShown && keyboardHeight != lastKeyboardHeight) {
                    if ((shown && keyboardHeight > 0) || (!shown && keyboardHeight <= 0)) {
                        notifyResize(shown, Math.max(0, keyboardHeight));
                        lastKeyboardHeight = Math.max(0, keyboardHeight);
                        keyboardShown = shown;
                    }
                }
            }
        };
        observer.addOnGlobalLayoutListener(layoutListener);
    }

    public void clearMask() {
        if (maskLayout != null) {
            maskLayout.setVisibility(View.VISIBLE);
            maskLayout.removeAllViews();
        }
    }

    /**
     * When hiding, this reads lastKeyboardHeight before the listener updates it, so "from" still
     * holds the height of the keyboard that was shown.
     */
    public void notifyResize(boolean show, int height) {
        final JSONObject info = new JSONObject();
        try {
            info.put("action", "resize");
            JSONObject from = new JSONObject();
            JSONObject to = new JSONObject();
            if (show) {
                from.put("width", PicassoUtils.px2dip(getActivity(), PicassoUtils.getScreenWidthPixels(getActivity())));
                from.put("height", 0);
                to.put("width", PicassoUtils.px2dip(getActivity(), PicassoUtils.getScreenWidthPixels(getActivity())));
                to.put("height", DensityUtils.px2dip(getActivity(), height));
            } else {
                from.put("width", PicassoUtils.px2dip(getActivity(), PicassoUtils.getScreenWidthPixels(getActivity())));
                from.put("height", PicassoUtils.px2dip(getActivity(), lastKeyboardHeight));
                to.put("width", PicassoUtils.px2dip(getActivity(), PicassoUtils.getScreenWidthPixels(getActivity())));
                to.put("height", 0);
            }
            // from and to are stored as JSON strings, not nested objects.
            info.put("from", from.toString());
            info.put("to", to.toString());
            JsHandlerFactory.publish(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the listener lives for the whole fragment.
        registerLayoutListener(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (layoutListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layoutListener = null;
        }
        if (controller != null) {
            controller.destroy();
        }
        try {
            FileCacheManager.getInstance().fetchByKey(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (controller != null) {
            controller.pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // With no controller yet, clearing the flag lets the first renderPage resume the new one;
        // otherwise the existing controller is resumed directly.
        if (controller == null) {
            controllerStarted = false;
        } else {
            controller.resume();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the content group is null, no page is rendered or fetched.
        rootLayout = (FrameLayout) getContentGroup();
        if (rootLayout != null) {
            if (isPlaygroundMode()) {
                if (getActivity() != null) {
                    // Playground mode renders the bundled check script with null params and no
                    // mask, so showLoading and showRetryView do nothing here.
                    String picassoJS = PicassoUtils.getFromAssets(getActivity(), new String[]{"picassoBridgeCheck-bundle.js"});
                    renderPage(new Point(DensityUtils.px2dip(getActivity(), rootLayout.getMeasuredWidth()),
                            DensityUtils.px2dip(getActivity(), rootLayout.getMeasuredHeight())), picassoJS, null);
                }
            } else {
                showMask();
                loadPageFromUrl();
            }
        }
        // Only the fragment arguments are checked for "notitlebar", not the intent URI.
        if (getArguments() != null && "1".equals(getArguments().getString("notitlebar"))) {
            pageWidget.setTitleBarVisible(false);
        }
    }

    public void showRetryView(View.OnClickListener onClickListener) {
        if (getActivity() != null && maskLayout != null) {
            clearMask();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The error view is centred in the mask at its natural size.
            layoutParams.gravity = Gravity.CENTER;
            maskLayout.addView(PicassoMaskViews.createErrorView(getActivity(), onClickListener), layoutParams);
        }
    }
}
