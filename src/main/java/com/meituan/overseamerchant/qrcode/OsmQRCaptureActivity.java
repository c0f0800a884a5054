/*
 * Runs the zxing capture screen with an overlay view supplied by a subclass, and decides what
 * happens to each decoded code. onCreate reads two intent flags. With scan_for_result, every
 * decode returns its text to the caller through setResult and the screen closes. Otherwise the
 * subclass may claim the result, URIs go either to a subclass handler or to an external VIEW
 * intent, and auto_close controls whether the screen finishes afterwards. The overlay is created
 * lazily and must implement CaptureContentView to get the camera manager on each resume and to
 * have its viewfinder redrawn.
 */
package com.meituan.overseamerchant.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

/**
 * 扫码页面
 */
public abstract class OsmQRCaptureActivity extends CaptureActivity{
    public static final String INTENT_KEY_SCAN_FOR_RESULT = "scan_for_result";
    public static final String INTENT_KEY_RESULT = "scan_result";
    public static final String INTENT_KEY_AUTO_CLOSE = "auto_close";

    /**
     * True only when the caller asked for the scan text back; read in onCreate.
     */
    private boolean mNeedResult = false;
    /**
     * Replaced in onCreate whenever an intent exists, and then becomes false when the auto_close
     * extra is absent.
     */
    private boolean mAutoClose = true;
    private CaptureContentView mContentView;

    @Override
    public void onCreate(Bundle bundle) {
        // Reset the base activity's own result flag before it is created
        if (getIntent() != null) {
            getIntent().putExtra("isNeedResult", false);
        }
        super.onCreate(bundle);
        if (getIntent() != null){
            mNeedResult = getIntent().getBooleanExtra(INTENT_KEY_SCAN_FOR_RESULT,false);
            mAutoClose = getIntent().getBooleanExtra(INTENT_KEY_AUTO_CLOSE,false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on each resume so the overlay's viewfinder holds the base class's current
        // cameraManager; skipped when the overlay is not a CaptureContentView.
        if (getCaptureContentView() instanceof CaptureContentView){
            ((CaptureContentView)getCaptureContentView()).setCameraManager(cameraManager);
        }
    }

    /**
     * Subclasses build the overlay here; getCaptureContentView keeps calling it until it returns
     * non-null.
     */
    protected abstract CaptureContentView createContentView();

    /**
     * @return 实现了CaptureContentView的View，否则为null
     */
    @Override
    protected View getCaptureContentView() {
        // The first non-null result is kept for the life of the activity, so later calls return
        // the same overlay instance.
        if (mContentView == null){
            mContentView = createContentView();
        }
        // A CaptureContentView that is not a View yields null here, and then onResume and
        // drawViewfinder do nothing with it.
        return mContentView instanceof View ? (View) mContentView : null;
    }

    @Override
    public void drawViewfinder() {
        // Only the viewfinder is invalidated, so only it redraws.
        if (getCaptureContentView() instanceof CaptureContentView) {
            ((CaptureContentView)getCaptureContentView()).getViewFinderView().invalidate();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is routed to onBackPressed, and the method still returns false.
                onBackPressed();
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Consume the volume keys
                result = true;
                break;
            default:
                // Every key other than back and the volume keys goes to the base handler.
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void handleDecodeResult(Result rawResult, ResultHandler source) {
        if (!mNeedResult) {
            ParsedResultType type = ResultParser.parseResult(rawResult).getType();
            // The subclass gets the first look at every decode; returning true stops all further
            // handling here, including auto-close.
            if (!handleResultMySelf(rawResult.toString(),type)) {
                // Unclaimed results of any type other than URI are dropped, and the screen stays
                // open.
                if (type.equals(ParsedResultType.URI) ) {
                    if (shouldHandleUrlSpecially(rawResult.toString())){
                        // This branch does not finish the activity itself; the auto_close flag is
                        // passed along for the subclass to act on.
                        handleSpecialUrlRoute(rawResult.toString(), mAutoClose);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(rawResult.toString()));
                        // Only activities that declare the BROWSABLE category will match this
                        // intent.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        try {
                            startActivity(intent);
                        }catch (Exception e){
                            // If the first start throws, the same intent is retried against the
                            // stock Android browser component by explicit class name; a second
                            // failure is ignored, so the scan produces no visible result.
                            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                            try {
                                startActivity(intent);
                            } catch (Exception ignored) {
                            }
                        }
                        // Runs whether or not either start succeeded.
                        if (mAutoClose) {
                            finish();
                        }
                    }
                }
            }
        } else {
            // The raw text, not the parsed type, goes to makeUpResultIntent, and in this mode the
            // screen finishes regardless of auto_close.
            setResult(Activity.RESULT_OK, makeUpResultIntent(rawResult.getText()));
            finish();
        }
    }

    /**
     * 需要客户端自己处理的结果需要在这里传递下去
     * @return true -> 已处理
     */
    protected abstract boolean handleResultMySelf(String result,ParsedResultType type);

    /**
     * Receives URIs for which shouldHandleUrlSpecially returned true, along with the auto_close
     * flag, and must close the screen itself if it wants to.
     */
    protected abstract void handleSpecialUrlRoute(String url,boolean autoClose);

    protected abstract boolean shouldHandleUrlSpecially(String url);

    /**
     * Builds the intent delivered with RESULT_OK in scan_for_result mode.
     */
    protected abstract Intent makeUpResultIntent(String result);

    /**
     * Contract the overlay must meet so this activity can give it the camera manager and ask its
     * viewfinder to redraw.
     */
    public interface CaptureContentView{
        void setCameraManager(CameraManager cameraManager);

        ViewfinderView getViewFinderView() ;
    }
}
