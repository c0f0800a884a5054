/*
 * Base scanner screen built on the ZXing capture activity; subclasses supply the overlay view and
 * decide what a scan means. In result mode the decoded text goes back to the caller and the screen
 * closes. Otherwise the coupon hook may consume the scan, non-URI codes are dropped, links the
 * subclass handles go to it, and other URIs are opened with ACTION_VIEW, falling back to the stock
 * browser. The scan_for_result and auto_close flags are read from the launching intent in
 * onCreate.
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

public abstract class BaseQrScanActivity extends CaptureActivity {

    /**
     * The implementation must also be a View, or getCaptureContentView returns null and the
     * viewfinder and camera wiring below are skipped.
     */
    public interface ScanView{
        void setCameraManager(CameraManager manager);
        ViewfinderView getViewFinderView();
    }

    private ScanView scanView;
    private boolean scanForResult = false;
    private boolean autoClose = true;

    abstract protected ScanView createScanView();
    abstract protected boolean handleCouponResult(String result, ParsedResultType parsedResultType);
    abstract protected void handleScanLink(String result, boolean autoClose);
    abstract protected Intent buildResultIntent(String result);
    abstract protected boolean isHandledLink(String result);

    @Override
    public void drawViewfinder() {
        if (this.getCaptureContentView() instanceof ScanView){
            ScanView connector = (ScanView)this.getCaptureContentView();
            connector.getViewFinderView().invalidate();
        }
    }

    @Override
    protected View getCaptureContentView(){
        // The scan view is created on the first request and reused afterwards.
        if (scanView == null) {
            scanView = createScanView();
        }

        if (scanView instanceof View) {
            return (View) scanView;
        }

        return null;
    }

    @Override
    protected void handleDecodeResult(Result rawResult, ResultHandler barcodeFormat) {
        if (!scanForResult) {
            ParsedResultType parsedResultType = ResultParser.parseResult(rawResult).getType();
            // A true return means the subclass took over, so the screen is neither redirected nor
            // finished.
            if(handleCouponResult(rawResult.toString(),parsedResultType)){
                return;
            }

            // Non-URI codes return without closing the screen.
            if(!parsedResultType.equals(ParsedResultType.URI)) return;
            if(isHandledLink(rawResult.toString())){
                // Handled links return without calling finish; the subclass closes the screen
                // itself according to autoClose.
                handleScanLink(rawResult.toString(), autoClose);
                return;
            }else{
                Intent openIntent = new Intent(Intent.ACTION_VIEW);
                openIntent.setData(Uri.parse(rawResult.toString()));
                try {
                    startActivity(openIntent);
                } catch (Exception e) {
                    // If no app accepts the generic view intent, the stock browser activity is
                    // targeted explicitly; a second failure is swallowed.
                    openIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    try {
                        startActivity(openIntent);
                    } catch (Exception ignored) {
                    }
                }
                // With autoClose false the scanner stays open after opening the link; otherwise
                // control falls through to finish.
                if(!autoClose) return;
            }
        }else{
            setResult(Activity.RESULT_OK, buildResultIntent(rawResult.getText()));
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mark that no result is needed from the scanner
        if (getIntent() != null) {
            // Written before super.onCreate so the extra is already present when the base class's
            // onCreate runs.
            getIntent().putExtra("isNeedResult", false);
        }

        super.onCreate(savedInstanceState);

        if(getIntent() != null){
            // Missing extras default to false, so an intent without auto_close turns off the
            // field's initial value of true.
            scanForResult = getIntent().getBooleanExtra("scan_for_result", false);
            autoClose = getIntent().getBooleanExtra("auto_close", false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Volume keys are reported as handled, so they do nothing here; Back runs onBackPressed
        // but returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                break;
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                result = false;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(this.getCaptureContentView() instanceof ScanView){
            ScanView connector = (ScanView)this.getCaptureContentView();
            // Hands the camera manager to the overlay on every resume, after super.onResume, so
            // the viewfinder can query the framing rectangle.
            connector.setCameraManager(cameraManager);
        }
    }
}
