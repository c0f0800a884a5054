/*
 * Shows the outcome of a redemption from a MerchantVerifyReceiptDo passed as the "data" extra.
 * onCreate reads the extra, finishes if it is absent, and otherwise binds the success flag, spuId
 * and serial numbers through bindResult. The continue and record buttons open the response's
 * continueUrl or recordUrl through RouteNavigator and then close this page.
 */
package com.meituan.overseamerchant.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.common.statistics.utils.PageUtils;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.base.BaseActivity;
import com.meituan.overseamerchant.data.model.entity.MerchantVerifyReceiptDo;
import com.meituan.overseamerchant.home.widgets.OsmButtonView;
import com.meituan.overseamerchant.utils.RouteNavigator;
import com.meituan.overseamerchant.utils.ToastUtils;

public class VerifyResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced in onCreate by the extra; the page finishes when the extra is missing.
     */
    private MerchantVerifyReceiptDo verifyResult = new MerchantVerifyReceiptDo(false);
    private ImageView ivLogo;
    private TextView titleView;
    private TextView firstTitleView;
    private TextView firstContentView;
    private TextView secondTitleView;
    private TextView secondContentView;
    private LinearLayout secondContainer;

    /**
     * Joins with a newline between items and none at the end: ["A","B","C"] gives "A\nB\nC"; null
     * or empty gives "".
     */
    private String joinCaseIds(String[] items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                sb.append(items[i]);
                if (i != items.length - 1) {
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * The success branch always uses the plural title with the quantity, even for one item; the
     * failure branch uses the plural form only when quantity exceeds 1, e.g. 2 failures use
     * verify_failed_more_than_one with 2.
     */
    private void bindResult(boolean visible, int quantity, String caseId, String couponId) {
        ivLogo.setImageResource(visible ? R.drawable.osm_verify_success : R.drawable.osm_verify_failed);
        String title;

        if (visible) {
            title = String.format(getString(R.string.verify_success_more_than_one), quantity);
        } else {
            if (quantity > 1) {
                title = String.format(getString(R.string.verify_failed_more_than_one), quantity);
            } else {
                title = getString(R.string.verify_failed_equals_one);
            }
        }
        titleView.setText(title);
        firstTitleView.setText(R.string.case_id);
        firstContentView.setText(caseId);
        secondTitleView.setText(R.string.coupon_id);
        secondContentView.setText(couponId);
        // The second row is hidden when couponId is empty, e.g. when there are no serial numbers,
        // or when the title is empty.
        secondContainer.setVisibility(TextUtils.isEmpty(couponId) || TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public static void start(Context context, MerchantVerifyReceiptDo resultDo) {
        Intent intent = new Intent(context, VerifyResultActivity.class);
        intent.putExtra("data", resultDo);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (view.getId() == R.id.bt_continue) {
            com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(PageUtils.generatePageInfoKey(this), "b_zcb7k8uq", null, "c_3bbswkye");
            // Finishing after navigation means going back from the opened page does not return to
            // this result.
            RouteNavigator.INSTANCE.openUri(VerifyResultActivity.this, verifyResult.continueUrl);
            finish();
        } else if (view.getId() == R.id.bt_record) {
            com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(PageUtils.generatePageInfoKey(this), "b_xt1t9hb1", null, "c_3bbswkye");
            RouteNavigator.INSTANCE.openUri(VerifyResultActivity.this, verifyResult.recordUrl);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_verify_result);

        if (getIntent() != null) {
            verifyResult = getIntent().getParcelableExtra("data");
            if (verifyResult == null) {
                ToastUtils.INSTANCE.showToast(this, getString(R.string.lack_of_ness_data));
                finish();
                return;
            }
        }

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setColorFilter(getResources().getColor(R.color.white));
        OsmButtonView bt_continue = findViewById(R.id.bt_continue);
        OsmButtonView bt_record = findViewById(R.id.bt_record);
        ivLogo = findViewById(R.id.iv_logo);
        titleView = findViewById(R.id.tv_title);
        firstTitleView = findViewById(R.id.tv_first_title);
        firstContentView = findViewById(R.id.tv_first_content);
        secondTitleView = findViewById(R.id.tv_second_title);
        secondContentView = findViewById(R.id.tv_second_content);
        secondContainer = findViewById(R.id.ll_second_container);
        iv_back.setOnClickListener(this);
        bt_continue.setOnClickListener(this);
        bt_record.setOnClickListener(this);
        // The quantity is the number of serial numbers, the first row shows spuId, and the second
        // row shows all serial numbers, one per line.
        bindResult(verifyResult.success, verifyResult.serialNumbers.length, String.valueOf(verifyResult.spuId), joinCaseIds(verifyResult.serialNumbers));
    }

    @Override
    protected void onResume() {
        com.meituan.android.common.statistics.StatisticsFacade.setPageAttribute(PageUtils.generatePageInfoKey(this), "oversea_biz");
        com.meituan.android.common.statistics.StatisticsFacade.setUserParam(PageUtils.generatePageInfoKey(this), "c_3bbswkye");
        super.onResume();
    }
}
