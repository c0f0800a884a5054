/*
 * Shows a confirmation page for redeeming a chosen number of receipts of one product, then submits
 * the redemption to the server. onCreate fills a ConfirmPageModel from the launching URI's query
 * parameters, or otherwise from the Parcelable "data" extra that start() adds, then binds it to
 * the views through bindData. Moving the number picker reprices the total through onCountChanged.
 * The confirm button opens a dialog whose positive button runs submitVerify. A success opens
 * VerifyResultActivity, sends a local broadcast and closes this page, while pendingRequest keeps a
 * second submission from starting while one is in flight.
 */
package com.meituan.overseamerchant.verify;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.dataservice.mapi.MApiModelCallback;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.model.SimpleMsg;
import com.dianping.richtext.BaseRichTextView;
import com.meituan.android.common.statistics.utils.PageUtils;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.base.BaseActivity;
import com.meituan.overseamerchant.data.model.apimodel.MerchantVerifyReceiptRequest;
import com.meituan.overseamerchant.data.model.entity.MerchantVerifyReceiptDo;
import com.meituan.overseamerchant.home.widgets.OsmButtonView;
import com.meituan.overseamerchant.utils.ToastUtils;
import com.meituan.overseamerchant.verify.widgets.OsmNumberPickerView;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.Locale;

public class VerifyConfirmActivity extends BaseActivity implements View.OnClickListener, OsmNumberPickerView.OnCountChangeListener {
    /**
     * Always two decimals, at least one integer digit and no grouping: 5 gives "5.00", 0.5 gives
     * "0.50", 1234.5 gives "1234.50".
     */
    private final static DecimalFormat priceFormat = new DecimalFormat("##0.00");
    /**
     * Set once in onCreate; bindData, onCountChanged and submitVerify all read it afterwards.
     */
    private ConfirmPageModel confirmModel;
    /**
     * Non-null only while a request is in flight; both callbacks reset it, so a failed or rejected
     * submission can be retried.
     */
    private MApiRequest pendingRequest;
    /**
     * Both patterns are loaded in onCreate; countPattern receives maxCount and pricePattern
     * receives the already formatted price text.
     */
    private String countPattern;
    private String pricePattern;
    private TextView titleView;
    private TextView spuIdView;
    private BaseRichTextView priceView;
    private LinearLayout confirmHintRoot;
    private TextView confirmHintView;
    private BaseRichTextView couponCountView;
    private OsmNumberPickerView numberPicker;

    /**
     * The picker range is 1..maxCount starting at 1, so the first price shown is the unit price;
     * later changes go through onCountChanged.
     */
    private void bindData(String title, float price, int maxCount, String hint, int spuId) {
        titleView.setText(title);
        spuIdView.setText("ID: " + spuId);
        priceView.setRichText(String.format(pricePattern, priceFormat.format(price)));
        numberPicker.setMaxCount(maxCount).setMinCount(1).setCurrentCount(1);
        // The hint row is hidden for a null or empty hint, which is always the case on the URI
        // launch path because no hint parameter is read there.
        if (TextUtils.isEmpty(hint)) {
            confirmHintRoot.setVisibility(View.GONE);
        } else {
            confirmHintRoot.setVisibility(View.VISIBLE);
            confirmHintView.setText(hint);
        }
        // With maxCount 0 or 1 there is no choice to explain, so the count line is hidden; with
        // maxCount 3 it shows countPattern formatted with 3.
        if (maxCount <= 1) {
            couponCountView.setVisibility(View.GONE);
            return;
        }
        couponCountView.setVisibility(View.VISIBLE);
        couponCountView.setRichText(String.format(countPattern, maxCount));
    }

    /**
     * Positive button of the confirm dialog: logs the click, then submits.
     */
    private void onConfirmClicked(DialogInterface dialogInterface, int which) {
        com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(PageUtils.generatePageInfoKey(this), "b_zinwar8w", null, "c_elafc7kg");
        submitVerify();
    }

    /**
     * Only dismisses, leaving the picker value as it was so the count can be changed and confirmed
     * again.
     */
    private void onCancelClicked(DialogInterface dialogInterface, int which) {
        com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(PageUtils.generatePageInfoKey(this), "b_4svnobxi", null, "c_elafc7kg");
        dialogInterface.dismiss();
    }

    /**
     * Puts the model in the "data" extra, which onCreate reads only when the intent carries no
     * URI.
     */
    public static void start(Context context, ConfirmPageModel confirmModel) {
        Intent intent = new Intent(context, VerifyConfirmActivity.class);
        intent.putExtra("data", confirmModel);
        context.startActivity(intent);
    }

    private void submitVerify() {
        // Repeated confirmations while a request is outstanding are ignored rather than queued.
        if (pendingRequest == null) {
            showProgressDialog(getString(R.string.verifying));
            MerchantVerifyReceiptRequest request = new MerchantVerifyReceiptRequest();
            request.bizAcctId = confirmModel.acctId;
            // The count sent is the picker value at submit time.
            request.consumeNum = numberPicker.getCurrentCount();
            request.input = confirmModel.input;
            request.type = confirmModel.type;
            // A null shopUuid is passed on as no value, not as the literal text "null".
            request.shopUuid = confirmModel.shopUuid;
            // Stored before exec so the guard above already holds while the request runs.
            pendingRequest = request.fetch();
            getDefaultMapiService().exec(pendingRequest, new MApiModelCallback<MerchantVerifyReceiptDo>() {
                @Override
                public void onRequestFailed(MApiRequest<MerchantVerifyReceiptDo> mApiRequest, SimpleMsg simpleMsg) {
                    // Clearing the request and hiding progress before the toast leaves the page
                    // ready for a retry.
                    pendingRequest = null;
                    hideProgress();
                    ToastUtils.INSTANCE.showToast(VerifyConfirmActivity.this, simpleMsg.content());
                }

                @Override
                public void onRequestFinish(MApiRequest<MerchantVerifyReceiptDo> mApiRequest, MerchantVerifyReceiptDo merchantVerifyReceiptDo) {
                    pendingRequest = null;
                    hideProgress();
                    // Only a present response is examined; code 200 counts as success, any other
                    // code shows invalid_data and keeps this page open, and an absent response
                    // just hides the progress.
                    if (merchantVerifyReceiptDo.present) {
                        if (merchantVerifyReceiptDo.code == HttpURLConnection.HTTP_OK) {
                            VerifyResultActivity.start(VerifyConfirmActivity.this, merchantVerifyReceiptDo);
                            // Notifies local receivers registered for this action that a receipt
                            // has been redeemed.
                            LocalBroadcastManager.getInstance(VerifyConfirmActivity.this).sendBroadcast(new Intent("com.meituan.overseamerchant.receiptchecked"));
                            // Finishing means going back from the result page skips this already
                            // used confirmation.
                            finish();
                            return;
                        }
                        ToastUtils.INSTANCE.showToast(VerifyConfirmActivity.this, getString(R.string.invalid_data));
                    }
                }
            });
        }
    }

    @Override
    public void onCountChanged(int count) {
        // Total is count times unit price, e.g. 3 × 12.5 = 37.5, shown as "37.50".
        priceView.setRichText(String.format(pricePattern, priceFormat.format((count * confirmModel.price))));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.bt_confirm) {
            // Captured when the button is tapped so the dialog states the count that will be
            // confirmed.
            final int currentCount = numberPicker.getCurrentCount();
            com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(PageUtils.generatePageInfoKey(this), "b_s1eiu4um", null, "c_elafc7kg");
            newAlertDialogBuilder().setMessage(String.format(Locale.getDefault(), getString(R.string.selected_receipts), currentCount))
                    .setPositiveButton(getString(R.string.common_confirm), (dialog, which) -> VerifyConfirmActivity.this.onConfirmClicked(dialog, which))
                    .setNegativeButton(getString(R.string.common_cancel), (dialog, which) -> VerifyConfirmActivity.this.onCancelClicked(dialog, which))
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.osm_verify_coupon_confirm);

        // Two launch paths: a URI with query parameters, or the Parcelable extra from start().
        if (getIntent() != null) {
            if (getIntent().getData() != null) {
                // A missing price, acctid, maxcount, type or spuid makes the parse calls throw,
                // which is caught here to toast, finish and stop before any view is bound; missing
                // input, shopuuid or title only leave those fields null.
                try {
                    Uri data = getIntent().getData();
                    confirmModel = new ConfirmPageModel();
                    confirmModel.price = Float.parseFloat(data.getQueryParameter("price"));
                    confirmModel.acctId = Integer.parseInt(data.getQueryParameter("acctid"));
                    confirmModel.input = data.getQueryParameter("input");
                    confirmModel.maxCount = Integer.parseInt(data.getQueryParameter("maxcount"));
                    confirmModel.shopUuid = data.getQueryParameter("shopuuid");
                    confirmModel.type = Integer.parseInt(data.getQueryParameter("type"));
                    confirmModel.title = data.getQueryParameter("title");
                    confirmModel.spuId = Integer.parseInt(data.getQueryParameter("spuid"));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.INSTANCE.showToast(this, getString(R.string.lack_of_ness_data));
                    finish();
                    return;
                }
            } else {
                // Reached when the intent has no URI; a missing extra ends the page the same way
                // as a bad URI.
                confirmModel = getIntent().getParcelableExtra("data");
                if (confirmModel == null) {
                    ToastUtils.INSTANCE.showToast(this, getString(R.string.lack_of_ness_data));
                    finish();
                    return;
                }
            }
            pricePattern = getString(R.string.price_pattern);
            countPattern = getString(R.string.count_pattern);
        }

        // Views are looked up after the model is ready and before bindData, which needs all of
        // them.
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setColorFilter(getResources().getColor(R.color.white));
        titleView = findViewById(R.id.tv_title);
        spuIdView = findViewById(R.id.tv_spu_id);
        priceView = findViewById(R.id.tv_price);
        confirmHintRoot = findViewById(R.id.ll_confirm_hint_root);
        confirmHintView = findViewById(R.id.tv_confirm_hint);
        couponCountView = findViewById(R.id.tv_coupon_count);
        numberPicker = findViewById(R.id.number_picker);
        OsmButtonView bt_confirm = findViewById(R.id.bt_confirm);
        iv_back.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
        // Count changes drive the price shown; the scroll listener below only records increase and
        // decrease taps.
        numberPicker.setOnCountChangeListener(this);
        numberPicker.setOnPickerScrollListener(new OsmNumberPickerView.OnPickerScrollListener() {
            @Override
            public void onDecrease() {
                com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(PageUtils.generatePageInfoKey(VerifyConfirmActivity.this), "b_u6e8luuw", null, "c_elafc7kg");
            }

            @Override
            public void onIncrease() {
                com.meituan.android.common.statistics.StatisticsFacade.getChannel("oversea_biz").writeModelClick(PageUtils.generatePageInfoKey(VerifyConfirmActivity.this), "b_39s04p42", null, "c_elafc7kg");
            }
        });
        bindData(confirmModel.title, confirmModel.price, confirmModel.maxCount, confirmModel.hint, confirmModel.spuId);
    }

    @Override
    protected void onResume() {
        // Sets this page's statistics channel and page id before super.onResume runs.
        com.meituan.android.common.statistics.StatisticsFacade.setPageAttribute(PageUtils.generatePageInfoKey(this), "oversea_biz");
        com.meituan.android.common.statistics.StatisticsFacade.setUserParam(PageUtils.generatePageInfoKey(this), "c_elafc7kg");
        super.onResume();
    }

    /**
     * Carries everything the confirmation page needs, built with chained setters or parsed from a
     * URI, and passed between activities as a Parcelable.
     */
    public static class ConfirmPageModel implements Parcelable {
        public static final Creator<ConfirmPageModel> CREATOR = new Creator<ConfirmPageModel>() {
            @Override
            public ConfirmPageModel createFromParcel(Parcel in) {
                return new ConfirmPageModel(in);
            }

            @Override
            public ConfirmPageModel[] newArray(int size) {
                return new ConfirmPageModel[size];
            }
        };
        public float price;
        public int spuId;
        public int maxCount;
        public int acctId;
        public int type;
        public String title;
        public String shopUuid;
        public String input;
        public String hint;

        public ConfirmPageModel() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: title, price, spuId,
         * maxCount, acctId, shopUuid, input, type, hint; changing one order without the other
         * shifts every later field.
         */
        protected ConfirmPageModel(Parcel in) {
            this.title = in.readString();
            this.price = in.readFloat();
            this.spuId = in.readInt();
            this.maxCount = in.readInt();
            this.acctId = in.readInt();
            this.shopUuid = in.readString();
            this.input = in.readString();
            this.type = in.readInt();
            this.hint = in.readString();
        }

        /**
         * Each setter returns this so calls chain, e.g. new
         * ConfirmPageModel().setTitle(t).setPrice(p).setMaxCount(n).
         */
        public ConfirmPageModel setAcctId(int acctId) {
            this.acctId = acctId;
            return this;
        }

        public ConfirmPageModel setInput(String input) {
            this.input = input;
            return this;
        }

        public ConfirmPageModel setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public ConfirmPageModel setPrice(float price) {
            this.price = price;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public ConfirmPageModel setShopUuid(String shopUuid) {
            this.shopUuid = shopUuid;
            return this;
        }

        public ConfirmPageModel setSpuId(int spuId) {
            this.spuId = spuId;
            return this;
        }

        public ConfirmPageModel setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public ConfirmPageModel setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmPageModel setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Write order must stay in step with the Parcel constructor above.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeFloat(this.price);
            dest.writeInt(this.spuId);
            dest.writeInt(this.maxCount);
            dest.writeInt(this.acctId);
            dest.writeString(this.shopUuid);
            dest.writeString(this.input);
            dest.writeInt(this.type);
            dest.writeString(this.hint);
        }
    }
}
