/*
 * Concrete scanner for merchant codes, running in one of two modes chosen by the coupon_case
 * extra. In coupon mode every decoded text is sent to the receipt-check helper behind a blocking
 * progress dialog; a 200 code opens the verification confirm page, and any other code shows the
 * server message and resumes scanning. Outside coupon mode URIs reach handleScanLink, which
 * recognises mock registration links, analytics debug links and plain web links. The overlay's
 * buttons open manual entry and switch the torch, logging analytics events on the same page
 * channel.
 */
package com.meituan.overseamerchant.qrcode;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dianping.nvnetwork.NVAppMockManager;
import com.google.zxing.client.result.ParsedResultType;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.utils.PageUtils;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.data.model.entity.MerchantCheckReceiptDo;
import com.meituan.overseamerchant.data.source.DataSourceProvider;
import com.meituan.overseamerchant.data.source.remote.MerchantMApiService;
import com.meituan.overseamerchant.debug.DebugRegistration;
import com.meituan.overseamerchant.home.helpers.ReceiptCheckHelper;
import com.meituan.overseamerchant.utils.AccountUtils;
import com.meituan.overseamerchant.utils.RouteNavigator;
import com.meituan.overseamerchant.utils.ToastUtils;
import com.meituan.overseamerchant.verify.VerifyConfirmActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class OsmCouponQRActivity extends BaseQrScanActivity {

    private boolean couponCase = false;
    private ProgressDialog progressDialog;
    private MerchantMApiService remoteSource;

    /**
     * Launches link mode: no coupon checking, no result returned, and the screen closes after a
     * handled link.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, OsmCouponQRActivity.class);
            intent.putExtra("auto_close", true);
            intent.putExtra("scan_for_result", false);
            intent.putExtra("coupon_case", false);
            context.startActivity(intent);
        }
    }

    @Override
    protected ScanView createScanView() {
        // The base class calls this lazily, so couponCase must already be set, which is why
        // onCreate assigns it before super.onCreate. The button bar is shown only in coupon mode.
        return new QrScanView(this)
                .setButtonsVisible(couponCase)
                .setActionListener(new QrScanView.ActionListener() {

                    @Override
                    public void onTorchOff() {
                        // The camera manager may not exist yet, in which case the torch tap has no
                        // effect.
                        if (cameraManager != null) {
                            cameraManager.setTorch(false);
                        }
                    }

                    @Override
                    public void onBackClicked(View view) {
                        onBackPressed();
                    }

                    @Override
                    public void onWriteClicked(View view) {
                        // Opens the manual input page and records the click.
                        RouteNavigator.INSTANCE.openUri(OsmCouponQRActivity.this, "ossmer://couponinput");
                        String pageKey = PageUtils.getPageKey(OsmCouponQRActivity.this);
                        StatisticsFacade.getChannel("oversea_biz").logEvent(pageKey, "b_3fme0p5p", null, "c_d2mx6r9d");
                    }

                    @Override
                    public void onTorchOn() {
                        // The torch-on event is logged only when the camera manager exists.
                        if (cameraManager != null) {
                            cameraManager.setTorch(true);
                            String pageKey = PageUtils.getPageKey(OsmCouponQRActivity.this);
                            StatisticsFacade.getChannel("oversea_biz").logEvent(pageKey, "b_xftjlmpm", null, "c_d2mx6r9d");
                        }
                    }
                });
    }

    @Override
    protected boolean handleCouponResult(String result, ParsedResultType parsedResultType) {
        // Coupon mode consumes every scan, URI or not, and returns true so the base class neither
        // opens links nor finishes.
        if (couponCase) {
            // remoteSource is the service created in onCreate; onDestroy cancels any check still
            // pending on it.
            ReceiptCheckHelper.getInstance().checkReceipt(result, remoteSource, new ReceiptCheckHelper.Callback2() {
                @Override
                public void onSuccess(MerchantCheckReceiptDo merchantCheckReceiptDo, String data, int type) {
                    hideProgress();
                    // Only code 200 leads to confirmation, where the page gets type 2 and the
                    // item's max count, title, price and spu id. Float.valueOf throws
                    // NumberFormatException on a non-numeric price.
                    if (merchantCheckReceiptDo.code == 200) {
                        VerifyConfirmActivity.start(OsmCouponQRActivity.this, new VerifyConfirmActivity.ConfirmPageModel()
                                .setAcctId(AccountUtils.INSTANCE.getBizAcctId())
                                .setInput(data)
                                .setShopUuid(DataSourceProvider.INSTANCE.getRepository().getSelection().getShopuuid())
                                .setType(2)
                                .setMaxCount(merchantCheckReceiptDo.maxNum)
                                .setTitle(merchantCheckReceiptDo.title)
                                .setPrice(Float.valueOf(merchantCheckReceiptDo.price))
                                .setSpuId(merchantCheckReceiptDo.spuId));
                    } else {
                        // The server message is logged under the key title before the same text is
                        // shown in the dialog.
                        Map<String, Object> map = new HashMap<>();
                        map.put("title", merchantCheckReceiptDo.message);
                        String pageKey = PageUtils.getPageKey(OsmCouponQRActivity.this);
                        StatisticsFacade.getChannel("oversea_biz").logEvent(pageKey, "b_ji6lluut", map, "c_d2mx6r9d");
                        new AlertDialog.Builder(OsmCouponQRActivity.this, R.style.AppDialog)
                                .setMessage(merchantCheckReceiptDo.message)
                                .setPositiveButton(getString(R.string.know_it), this::onConfirmDialogNo)
                                .show();
                    }
                }

                @Override
                public void onStart() {
                    showProgress();
                }

                @Override
                public void onFailure(String message) {
                    hideProgress();
                    ToastUtils.INSTANCE.showToast(OsmCouponQRActivity.this, message);
                    // On failure the message appears as a toast and the camera preview restarts
                    // after 500 ms so another code can be scanned.
                    restartPreviewAfterDelay(500);
                }

                private void onConfirmDialogNo(DialogInterface dlg, int which) {
                    // Dismissing the error dialog resumes scanning after 500 ms, and the screen
                    // stays open.
                    restartPreviewAfterDelay(500);
                }

            });
            return true;
        }
        return false;
    }

    @Override
    protected void handleScanLink(String result, boolean directAutoClose) {
        // Mock registration links are passed to the debug registration; both callbacks close the
        // screen only when directAutoClose is true.
        if (!TextUtils.isEmpty(result) && result.contains("/register?_=0__0&uid=")) {
            DebugRegistration.register(this, result, new NVAppMockManager.RegisterCallback() {
                @Override
                public void failed(String reason) {
                    if (directAutoClose) {
                        finish();
                    }
                }

                @Override
                public void success() {
                    if (directAutoClose) {
                        finish();
                    }
                }

            });
        } else if (!TextUtils.isEmpty(result) && result.contains("triggerLxDebugMode")) {
            // Turns on analytics logging, flushes queued events and lets the analytics library
            // handle the scanned link.
            StatisticsFacade.enableLogging();
            StatisticsFacade.flushEvents();
            StatisticsFacade.handleDeepLink(Uri.parse(result));
            ToastUtils.INSTANCE.showToast(OsmCouponQRActivity.this, "注册成功");
            if (directAutoClose) {
                finish();
            }

        } else if (!TextUtils.isEmpty(result) && (result.startsWith("http") || result.startsWith(
                "https"))) {
            // Any other http or https text opens in the in-app web page; a string starting with
            // https also starts with http.
            RouteNavigator.INSTANCE.openWebUrl(this, result);
            if (directAutoClose) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open progress dialog and cancels a receipt check still running on
        // remoteSource.
        super.onDestroy();
        hideProgress();
        ReceiptCheckHelper.getInstance().cancel(remoteSource);
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        // The dialog is built once, made non-cancelable so Back cannot dismiss it during a check,
        // and reused for later checks.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.verifying));
        }
        progressDialog.show();
    }

    @Override
    protected boolean isHandledLink(String result) {
        // Applies the same three tests as handleScanLink, so every link accepted here is acted on
        // there; any change must be made in both places.
        if (!TextUtils.isEmpty(result) && result.contains("/register?_=0__0&uid=")) {
            return true;
        } else if (!TextUtils.isEmpty(result) && result.contains("triggerLxDebugMode")) {
            return true;
        }

        return !TextUtils.isEmpty(result) && (result.startsWith("http") || result.startsWith("https"));
    }

    @Override
    protected Intent buildResultIntent(String result) {
        // Result intent for scan-for-result mode: the raw text goes under scan_result, with
        // GotQRData as the next action.
        Intent data = new Intent();
        data.putExtra("scan_result", result);
        data.putExtra(NextActionType.Key, NextActionType.GotQRData);
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Defaults to coupon mode when the extra is missing; start() passes false explicitly.
            couponCase = getIntent().getBooleanExtra("coupon_case", true);
        }

        super.onCreate(savedInstanceState);
        // Created after super.onCreate; the coupon callback and onDestroy both need it.
        remoteSource = new MerchantMApiService(this);
    }

    @Override
    protected void onResume() {
        // Sets the analytics page attributes before super.onResume, and only in coupon mode.
        if (couponCase) {
            StatisticsFacade.setPageAttribute(PageUtils.getPageKey(this),"oversea_biz");
            StatisticsFacade.setUserParam(PageUtils.getPageKey(this),"c_d2mx6r9d");
        }
        super.onResume();
    }

    /**
     * Source-only constants for the next_action_type extra, telling the caller whether the code
     * was typed by hand or scanned.
     */
    @Retention(RetentionPolicy.SOURCE)
    public
    @interface NextActionType {
        String Key = "next_action_type";
        int InputByHand = 1;
        int GotQRData = 2;
    }
}
