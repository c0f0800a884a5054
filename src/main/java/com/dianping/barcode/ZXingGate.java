/*
 * Starts a barcode-scanning screen through a view intent, but only once the camera permission is
 * granted. A Builder collects the request code, flags, identifiers and an optional target URI, and
 * build() copies them into a gate. startScanCode either goes straight to redirectToScanActivity or
 * asks for the permission and redirects from the grant callback. The redirect resolves the URI
 * through getScanSchema, attaches every setting as an intent extra and starts the screen for a
 * result. The context must be an Activity, because the redirect casts it.
 */
package com.dianping.barcode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.util.PermissionCheckHelper;
import com.google.zxing.client.android.R;

public class ZXingGate {

    /**
     * Must be an Activity at launch time, or the cast in redirectToScanActivity throws
     * ClassCastException.
     */
    private Context mContext;
    /**
     * Handed to startActivityForResult, so the calling activity sees this value again when the
     * scan screen returns; defaults to 1.
     */
    private int requestCode = 1;
    private boolean isNeedResult = false;
    private boolean isIncludeOneDCode = false;    //扫码页是否包含一维码识别
    private String unionId = "";
    /**
     * Empty or null makes getScanSchema fall back to one of two fixed URIs.
     */
    private String scanSchema = "";
    private String business = "";
    private String token = "";
    private boolean enableQrcodeSampleUpload = true;

    private ZXingGate(Builder builder) {
        mContext = builder.mContext;
        requestCode = builder.requestCode;
        isNeedResult = builder.isNeedResult;
        isIncludeOneDCode = builder.isIncludeOneDCode;
        unionId = builder.unionId;
        scanSchema = builder.scanSchema;
        business = builder.business;
        token = builder.token;
        enableQrcodeSampleUpload = builder.enableQrcodeSampleUpload;
    }

    public void startScanCode() {
        PermissionCheckHelper.instance();
        // Fast path: with the permission already held, the scan screen opens without any prompt.
        if (PermissionCheckHelper.isPermissionGranted(mContext, Manifest.permission.CAMERA)) {
            redirectToScanActivity();
        } else {
            // 111 must match the check inside the callback below, or a grant would never lead to a
            // launch.
            PermissionCheckHelper.instance().requestPermissions(mContext, 111,
                    new String[]{Manifest.permission.CAMERA},
                    new String[]{mContext.getResources().getString(R.string.rationale_camera)},
                    new PermissionCheckHelper.PermissionCallbackListener() {
                        @Override
                        public void onPermissionCheckCallback(int requestCode, String[] permission, int[] permissionResult) {
                            if (requestCode == 111) {
                                // Only the first result is read, since only the camera was
                                // requested; denial or an empty result array ends the flow
                                // silently, with no launch and no notice to the caller.
                                if (permissionResult.length > 0 && permissionResult[0] == PackageManager.PERMISSION_GRANTED) {
                                    redirectToScanActivity();
                                }
                            }
                        }
                    });
        }
    }

    private void redirectToScanActivity() {
        Intent barcodeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getScanSchema(mContext)));
        // Extra keys are plain string literals, so any screen reading them must use the exact same
        // spellings.
        barcodeIntent.putExtra("isNeedResult", isNeedResult);
        barcodeIntent.putExtra("isOneDCodeScan", isIncludeOneDCode);
        barcodeIntent.putExtra("unionid", unionId);
        barcodeIntent.putExtra("token", token);
        barcodeIntent.putExtra("business", business);
        barcodeIntent.putExtra("enableQrcodeSampleUpload", enableQrcodeSampleUpload);
        ((Activity) mContext).startActivityForResult(barcodeIntent, requestCode);
    }

    /**
     * Example: with scanSchema left at "" and the app's package name equal to the fixed value
     * below, the first fixed URI is returned; any other package gets the "...view" variant.
     */
    private String getScanSchema(Context context) {
        // TextUtils.isEmpty treats null like "", so scanSchema(null) also falls back.
        if (!TextUtils.isEmpty(scanSchema)) {
            return scanSchema;
        } else {
            if (context.getPackageName().equals("com.dianping.v1")) {
                return "dianping://barcodescan";
            } else {
                return "dianping://barcodescanview";
            }
        }
    }

    /**
     * Mirrors the gate's fields with the same defaults; every setter returns this for chaining,
     * and nothing is validated, so a null context only fails once startScanCode runs.
     */
    public static class Builder {

        Context mContext;
        int requestCode = 1;
        boolean isNeedResult = false;
        boolean isIncludeOneDCode = false;    //扫码页是否包含一维码识别
        String unionId = "";
        String scanSchema = "";
        String business = "";
        String token = "";
        boolean enableQrcodeSampleUpload = true;

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder isNeedResult(boolean isNeedResult) {
            this.isNeedResult = isNeedResult;
            return this;
        }

        public Builder isIncludeOneDCode(boolean isIncludeOneDCode) {
            this.isIncludeOneDCode = isIncludeOneDCode;
            return this;
        }

        public Builder unionId(String unionId) {
            this.unionId = unionId;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder enableQrcodeSampleUpload(boolean enableQrcodeSampleUpload) {
            this.enableQrcodeSampleUpload = enableQrcodeSampleUpload;
            return this;
        }

        public Builder scanSchema(String scanSchema) {
            this.scanSchema = scanSchema;
            return this;
        }

        public Builder business(String business) {
            this.business = business;
            return this;
        }

        /**
         * Each call makes a new gate from the current values, so one builder can be reused.
         */
        public ZXingGate build() {
            return new ZXingGate(this);
        }

    }
}
