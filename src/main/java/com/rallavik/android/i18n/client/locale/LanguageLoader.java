/*
 * Fetches the language list from the remote API on an IO thread and substitutes the cached or
 * bundled asset list when the call fails or is unsuccessful. On the main thread it saves the
 * result to the cache and passes it to an optional callback. refresh runs the same chain with no
 * callback, only to update the cache.
 */
package com.rallavik.android.i18n.client.locale;

import android.content.Context;

import com.rallavik.android.i18n.client.manager.I18nManager;
import com.rallavik.android.i18n.client.model.I18nBaseResponse;
import com.rallavik.android.i18n.client.model.LanguageModel;
import com.rallavik.android.i18n.client.service.I18nLanguageApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 语言专用工具类，用于获取语言列表
 */
public class LanguageLoader {

    /**
     * 语言加载的回调
     */
    public interface LanguageCallback {
        /**
         * 回调函数
         *
         * @param model 语言传输的model
         */
        void onLanguageLoaded(LanguageModel model);
    }

    /**
     * 刷新语言列表
     *
     * @param context application context
     */
    public static void refresh(Context context) {
        loadLanguages(context, null);
    }

    //加载语言列表有三种情况：１、加载本地缓存的列表，２，加载网络的列表，３，加载维护的asset列表
    public static void loadLanguages(final Context context, final LanguageCallback callback) {

        I18nManager.getInstance().createService(I18nLanguageApi.class)
                .getLanguageList()
                .onErrorReturn(new Func1<Throwable, I18nBaseResponse<LanguageModel>>() {
                    @Override
                    public I18nBaseResponse<LanguageModel> call(Throwable throwable) {
                        //接口出现异常，则从asset中加载.
                        I18nBaseResponse<LanguageModel> response = new I18nBaseResponse<>(0, "");
                        // A failed request becomes a synthetic response with code 0 carrying the
                        // asset list. The map step below uses its data only if isSuccess accepts
                        // it; otherwise it tries the cache and then the asset list again.
                        response.data = LocaleHelper.loadAssetLanguages(context);
                        return response;
                    }
                })
                .map(new Func1<I18nBaseResponse<LanguageModel>, LanguageModel>() {
                    @Override
                    public LanguageModel call(I18nBaseResponse<LanguageModel> response) {
                        //如果接口返回的数据成功，则用接口的，如果失败，则用本地缓存的，若本地没有缓存，则加载asset中的
                        LanguageModel localData = null;
                        // Priority is API data, then the cached list, then the asset list. The
                        // asset load returns null on any read or parse error, so null can reach
                        // the subscriber.
                        if (response != null && response.isSuccess()) {
                            return response.data;
                        } else if ((localData = LocaleHelper.loadCachedLanguages(context)) != null) {
                            return localData;
                        }
                        return LocaleHelper.loadAssetLanguages(context);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // UI thread
                .subscribe(new Action1<LanguageModel>() {
                    @Override
                    public void call(LanguageModel languageModel) {
                        // Every delivered list, including one taken from the cache or asset,
                        // overwrites the cached copy before the callback runs.
                        LocaleHelper.saveLanguageCache(context, languageModel);
                        if (callback != null)
                            callback.onLanguageLoaded(languageModel);
                    }
                }, new Action1<Throwable>() {
                    // Errors are dropped here, so the callback is not invoked for them.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }
}
