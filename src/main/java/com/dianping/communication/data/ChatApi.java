/*
 * Declares the server operations of the chat screen. Each one takes a DataCallback instead of
 * returning a value, so its outcome comes back through that callback; ChatApiImpl below sends each
 * as an uncached GET.
 */
package com.dianping.communication.data;

import com.dianping.communication.callback.DataCallback;

public interface ChatApi {
    /**
     * In ChatApiImpl, toUid and fromUid become query parameters, e.g. shopid and userid for the
     * transfer and blacklist calls.
     */
    void queryTransfer(String toUid, String fromUid, DataCallback callback);

    void queryReplyRateSummary(DataCallback callback);

    void updateKnowledgeType(String inputAnswer, String intentId, String merchantId, DataCallback callback);

    void removeBlacklist(String toUid, String fromUid, DataCallback callback);

    void showSurvey(DataCallback callback);

    void queryChatHint(String toUid, String fromUid, String source, DataCallback callback);

    void queryAgreementSign(DataCallback callback);

    void queryInputRecommend(String toUid, String fromUid, String inputMessage, DataCallback callback);

    void loadOnlineStatus(DataCallback callback);

    void querySettingPopup(DataCallback callback);

    void addBlacklist(String toUid, String fromUid, DataCallback callback);

    void changeOnlineStatus(int status, DataCallback callback);

    void signAgreement(int agreementType, DataCallback callback);
}
