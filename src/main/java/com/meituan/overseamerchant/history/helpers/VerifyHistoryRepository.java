/*
 * Keeps one process-wide copy of the verify-history record, persisted as JSON in shared
 * preferences under a key per business account. The constructor loads the stored copy; refresh
 * reloads it, asks the server for the current record, adopts the server's version id and title
 * only when the response code is 200 and its version id is newer, saves, and then notifies the
 * registered listeners through one dispatcher. Listeners are notified after a failed request too,
 * receiving the locally known record.
 */
package com.meituan.overseamerchant.history.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiModelCallback;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.model.SimpleMsg;
import com.google.gson.Gson;
import com.meituan.overseamerchant.base.OsmMerchantApplication;
import com.meituan.overseamerchant.data.model.apimodel.InfoVerifyHistoryModel;
import com.meituan.overseamerchant.data.model.entity.MerchantInfoVerifyHistoryDo;
import com.meituan.overseamerchant.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;

public class VerifyHistoryRepository {

    private MerchantInfoVerifyHistoryDo history;
    private SharedPreferences preferences;
    private Gson gson = new Gson();
    /**
     * Guards refresh so that only one request is in flight; both callbacks clear it.
     */
    private boolean syncing = false;
    private List<Listener> listeners = new ArrayList<>();
    /**
     * Fans each change out to every registered listener in list order.
     */
    private Listener dispatcher = new Listener() {
        @Override
        public void onHistoryChanged(MerchantInfoVerifyHistoryDo history) {
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onHistoryChanged(history);
                }
            }
        }
    };

    private VerifyHistoryRepository() {
        loadLocal();
    }

    public static VerifyHistoryRepository getInstance() {
        return SingletonHolder.instance;
    }

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = OsmMerchantApplication.Companion.getInstance().getSharedPreferences("sp_msg_repo", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private void loadLocal() {
        // The key ends in the account id, so account 42 reads sp_key_local_msg_repo42 and each
        // account keeps its own stored record.
        String text = getPreferences().getString("sp_key_local_msg_repo" + AccountUtils.INSTANCE.getBizAcctId(), "");
        try {
            // Gson yields null for the empty default text and throws on malformed JSON; both cases
            // fall back to an empty record, so history is not left null.
            history = gson.fromJson(text, MerchantInfoVerifyHistoryDo.class);
            if (history == null) {
                history = new MerchantInfoVerifyHistoryDo();
            }
        } catch (Exception e) {
            history = new MerchantInfoVerifyHistoryDo();
        }
    }

    private void saveLocal() {
        // Nothing is written without an access token, so changes made while logged out stay in
        // memory only.
        if (AccountUtils.INSTANCE.hasAccessToken()) {
            getPreferences().edit().putString("sp_key_local_msg_repo" + AccountUtils.INSTANCE.getBizAcctId(), gson.toJson(history)).apply();
        }
    }

    public void clear() {
        // Only the title is blanked; the version id is kept, so a later refresh still adopts only
        // a newer server version, and listeners are not notified here.
        history.title = "";
        saveLocal();
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            // Removing first keeps each listener registered once and moves a re-added one to the
            // end of the list.
            listeners.remove(listener);
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void refresh(MApiService apiRequest) {
        if (syncing) {
            return;
        }
        syncing = true;
        // Reloading first picks up the record stored for the current account, which may differ
        // from the one loaded at construction.
        loadLocal();
        InfoVerifyHistoryModel model = new InfoVerifyHistoryModel();
        model.cacheType = CacheType.DISABLED;
        model.bizAccountId = AccountUtils.INSTANCE.getBizAcctId();
        MApiRequest request = model.createRequest();
        apiRequest.exec(request, new MApiModelCallback<MerchantInfoVerifyHistoryDo>() {
            @Override
            public void onRequestFinish(MApiRequest<MerchantInfoVerifyHistoryDo> request, MerchantInfoVerifyHistoryDo result) {
                // With a local version id of 3, a result with version 5 replaces the title and is
                // saved, while a result with version 3 or less is ignored and the unchanged local
                // record is dispatched.
                if (result.code == 200 && result.versionId > history.versionId) {
                    history.versionId = result.versionId;
                    history.title = result.title;
                    saveLocal();
                }
                dispatcher.onHistoryChanged(history);
                syncing = false;
            }

            @Override
            public void onRequestFailed(MApiRequest<MerchantInfoVerifyHistoryDo> request, SimpleMsg error) {
                dispatcher.onHistoryChanged(history);
                syncing = false;
            }
        });
    }

    private static class SingletonHolder {
        private static final VerifyHistoryRepository instance = new VerifyHistoryRepository();
    }

    public interface Listener {

        void onHistoryChanged(MerchantInfoVerifyHistoryDo story);
    }
}
