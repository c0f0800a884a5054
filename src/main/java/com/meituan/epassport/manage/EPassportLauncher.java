/*
 * Static entry points that open the account-management screens and install the page navigator into
 * AccountManagerHolder. Most methods build an Intent and start an activity directly.
 * fetchAccountBindingInfo first loads the current account with the SDK token on an IO thread, then
 * opens the bind-phone screen on the main thread once the result arrives. The modify-password
 * methods chain down to startModifyPasswordWithTips, filling in defaults for the flag and the
 * tips.
 */
package com.meituan.epassport.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.manage.AccountManagerHolder;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.utils.AccountNameValidator;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.bindphone.EPassportBindPhoneActivity;
import com.meituan.epassport.manage.customerv2.CustomerFindManagerActivity;
import com.meituan.epassport.manage.forgot.model.BizAccountInfo;
import com.meituan.epassport.manage.forgot.view.EPassportFindPasswordActivity;
import com.meituan.epassport.manage.modifypassword.EPassportModifyPasswordActivity;
import com.meituan.epassport.manage.network.ManagerApiService;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EPassportLauncher {

    public static void startCustomerManager(Context context) {
        context.startActivity(new Intent(context, CustomerFindManagerActivity.class));
    }

    /**
     * Errors pass through errorMappingTransformer before reaching onAccountInfoError, which only
     * reacts to ServerException. The returned Subscription lets the caller unsubscribe, for
     * example when its screen closes, so neither callback runs against a dead context.
     */
    public static Subscription fetchAccountBindingInfo(@NonNull Context context) {
        Subscription subscription = ManagerApiService.getInstance()
                .getCurrentAccountInfo(EPassportSdkManager.getToken())
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bizAccountInfo ->
                        onAccountInfoLoaded(context, bizAccountInfo), throwable -> onAccountInfoError(context, throwable));
        return subscription;
    }

    /**
     * A flag of -1 means leave the intent's flags untouched. Any other value replaces them all
     * through setFlags rather than adding to them.
     */
    private static Intent createIntent(@NonNull Context context, Class<? extends Activity> cls, int flag) {
        Intent intent = new Intent(context, cls);
        if (flag != -1) {
            intent.setFlags(flag);
        }
        return intent;
    }

    public static void startFindPassword(@NonNull Context context, int launchType) {
        Intent intent = new Intent(context, EPassportFindPasswordActivity.class);
        intent.putExtra("launch_type", launchType);
        // A context that is not an android.support.v4.app.FragmentActivity starts nothing. Otherwise the result
        // returns with request code 100.
        if (context instanceof android.support.v4.app.FragmentActivity) {
            ((android.support.v4.app.FragmentActivity) context).startActivityForResult(intent, 100);
        }
    }

    public static void init() { // initialize the page navigator
        registerNavigator();
    }

    private static void registerNavigator() {
        AccountManagerHolder.setAccountManager(EPassportNavigatorFactory.createNavigator());
    }

    /**
     * The bind-phone screen always opens. The three extras are added only when the login phone
     * passes isValidPhone; they tell the screen the account is already bound and give it the
     * international code and masked number to show.
     */
    private static void onAccountInfoLoaded(Context context, EPassportApiResponse<BizAccountInfo> accountInfo) {
        boolean boundPhone = AccountNameValidator.isValidPhone(accountInfo.getData().getBizAccount().getLoginPhone());
        Intent intent = new Intent(context, EPassportBindPhoneActivity.class);
        if (boundPhone) {
            intent.putExtra("inter_code",
                    accountInfo.getData().getBizAccount().getLoginPhoneInterCode());
            intent.putExtra("phone_num", accountInfo.getData().getBizAccount().getMaskMobile());
            intent.putExtra("current_account_already_binded", true);
        }
        context.startActivity(intent);
    }

    /**
     * Only a ServerException shows its message, in a toast on the application context. Every other
     * failure is dropped without feedback.
     */
    private static void onAccountInfoError(Context context, Throwable throwable) {
        if (throwable instanceof ServerException) {
            ToastUtils.show(context.getApplicationContext(), ((ServerException) throwable).errorMessage);
        }
    }

    /**
     * Chains to startModifyPasswordWithTips with flag -1 and null tips, so the intent keeps
     * default flags and both tip extras are null.
     */
    public static void startModifyPassword(@NonNull Context context) {
        startModifyPasswordWithFlags(context, -1);
    }

    public static void startModifyPasswordWithFlags(@NonNull Context context, int flag) {
        startModifyPasswordWithTips(context, flag, null, null);
    }

    /**
     * Both tip extras are always put, even when null. The caller's context starts the activity. A
     * non-activity context generally needs FLAG_ACTIVITY_NEW_TASK, which can be passed as flag.
     */
    public static void startModifyPasswordWithTips(@NonNull Context context, int flag, String firstTips,
                                                   String secondTips) {
        Intent intent = createIntent(context, EPassportModifyPasswordActivity.class, flag);
        intent.putExtra("first_tips", firstTips);
        intent.putExtra("second_tips", secondTips);
        context.startActivity(intent);
    }

}
