/*
 * Captures a YodaConfirmHelper with the account API, request id, confirm data, ticket and
 * activity, so a later one-argument rx callback can finish the confirm step. When call runs, it
 * forwards the received value with every captured field to YodaConfirmHelper.access$3000. All
 * fields are final and set once through create.
 */
package com.meituan.passport.handler.resume;

import com.meituan.passport.api.AccountApi;
import com.meituan.passport.pojo.YodaConfirmData;

final class YodaConfirmAction implements rx.functions.b {
    private final AccountApi accountApi;
    private final android.support.v4.app.FragmentActivity activity;
    private final YodaConfirmData confirmData;
    private final YodaConfirmHelper confirmHelper;
    private final String requestId;
    private final String ticket;

    private YodaConfirmAction(YodaConfirmHelper yodaConfirmHelper, AccountApi accountApi, String requestId, YodaConfirmData yodaConfirmData, String ticket, android.support.v4.app.FragmentActivity activity) {
        this.confirmHelper = yodaConfirmHelper;
        this.accountApi = accountApi;
        this.requestId = requestId;
        this.confirmData = yodaConfirmData;
        this.ticket = ticket;
        this.activity = activity;
    }

    public static rx.functions.b create(YodaConfirmHelper yodaConfirmHelper, AccountApi accountApi, String requestId, YodaConfirmData yodaConfirmData, String ticket, android.support.v4.app.FragmentActivity activity) {
        return new YodaConfirmAction(yodaConfirmHelper, accountApi, requestId, yodaConfirmData, ticket, activity);
    }

    @Override
    public void call(Object value) {
        // The incoming value must be a String, or the cast throws ClassCastException before the
        // helper is reached.
        YodaConfirmHelper.access$3000(this.confirmHelper, this.accountApi, this.requestId, this.confirmData, this.ticket, this.activity, (String) value);
    }
}
