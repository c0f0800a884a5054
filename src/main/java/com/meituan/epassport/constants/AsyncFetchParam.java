/*
 * Keeps the host app's required-parameter callback in a lazily created singleton. Setting it
 * copies the values into account-wide init parameters. It also offers fingerprint and UUID lookups
 * as deferred Rx observables. setParamInterface must be called before either observable is
 * subscribed, because both read the stored callback only when subscribed.
 */
package com.meituan.epassport.constants;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.theme.BizThemeManager;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

public class AsyncFetchParam {
    private static volatile AsyncFetchParam mInstance;
    private EPassportSDK.IRequiredParams mParamInterface;

    public EPassportSDK.IRequiredParams getParamInterface() {
        return mParamInterface;
    }

    public void setParamInterface(EPassportSDK.IRequiredParams paramInterface) {
        // The field is assigned before any getter is read, so a null argument is stored and then
        // fails with NullPointerException at getAppKey.
        this.mParamInterface = paramInterface;
        BizInitParams bizInitParams = new BizInitParams();
        bizInitParams.setAppKey(paramInterface.getAppKey());
        bizInitParams.setAppSecret(paramInterface.getAppSecret());
        bizInitParams.setUtmMedium("android");
        bizInitParams.setBgSource(paramInterface.getBgSource());
        bizInitParams.setUtmTerm(paramInterface.getAppVersion());
        bizInitParams.setPartType(paramInterface.getPartType());
        bizInitParams.setBizServicePhone(paramInterface.getBizServicePhone());
        // The params are complete before being handed to the account global; the part type check
        // below reads them back.
        AccountGlobal.INSTANCE.initAccountParams(bizInitParams);
        // Part type 1 turns on tenant display; any other value leaves the theme flag as it was
        // rather than clearing it.
        if (bizInitParams.getPartType() == 1) {
            BizThemeManager.THEME.setShowTenant(true);
        }
    }

    private AsyncFetchParam() {

    }

    public static AsyncFetchParam getInstance() {
        if (mInstance == null) {
            synchronized (AsyncFetchParam.class) {
                if (mInstance == null) {
                    mInstance = new AsyncFetchParam();
                }
            }
        }
        return mInstance;
    }

    /**
     * 同步获取指纹信息
     */
    public Observable<String> fingerPrintRequestObservable() {
        // Nothing is read until subscription, and then on the subscribing thread unless a
        // scheduler is applied.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // An already unsubscribed subscriber gets nothing, not even completion, and the
                // callback is not called.
                if (!subscriber.isUnsubscribed()) {
                    try {
                        String fingerprint = mParamInterface.getFingerPrint();
                        // Null becomes the empty string, so subscribers always get a string.
                        if (null == fingerprint) {
                            fingerprint = "";
                        }
                        subscriber.onNext(fingerprint);
                        subscriber.onCompleted();
                    } catch (IOException e) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    /**
     * 同步获取uuid
     */
    public Observable<String> uuidRequestObservable() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    try {
                        // Same path as the fingerprint lookup: null becomes the empty string, and
                        // IOException goes to onError.
                        String uuid = mParamInterface.getUUID();
                        if (null == uuid) {
                            uuid = "";
                        }
                        subscriber.onNext(uuid);
                        subscriber.onCompleted();
                    } catch (IOException e) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

}
