package com.meituan.overseamerchant.mine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.datastore.User;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.mine.account.AccountManageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import reportsink.ReportSink;

/** Statistics from an app screen, as the Application starts them: the page's click reaches the report sink with its cid. */
@RunWith(RobolectricTestRunner.class)
public class AccountStatisticsTest {
    private ReportSink sink;

    @After
    public void tearDown() throws Exception {
        sink.close();
    }

    @Test
    public void passwordRowClickIsReportedWithThePageCid() throws Exception {
        sink = new ReportSink();
        sink.useAsHttpProxy();
        User user = new User();
        user.setBizAcctId(42);
        user.setLogin("merchant01");
        user.setAccessToken("token-1");
        AuthDataStore.saveUser(user);
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();

        account.findViewById(R.id.rl_password).performClick();
        StatisticsFacade.flushEvents();

        ReportSink.Report report = sink.await("report.statistics.example", 30000);
        assertNotNull(report);
        String body = report.text();
        assertTrue(body, body.contains("\"val_bid\":\"b_gpllszkc\"") && body.contains("\"val_cid\":\"c_qt676te9\""));
    }
}
