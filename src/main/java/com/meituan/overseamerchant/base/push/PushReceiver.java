/*
 * Responds to the push-token broadcast by reporting the account info from AccountHolder through
 * PushTokenReporter; any other action is ignored.
 */
package com.meituan.overseamerchant.base.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.overseamerchant.common.AccountHolder;
import com.meituan.overseamerchant.common.PushTokenReporter;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the literal keeps a null action from throwing.
        if ("com.dianping.dpmtpush.RECEIVE_TOKEN".equals(intent.getAction())) {
            PushTokenReporter.INSTANCE.report(AccountHolder.INSTANCE.getAccountInfo());
        }
    }
}
