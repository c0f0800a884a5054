/*
 * Shows a coupon-number entry screen with an on-screen keyboard bound to an input view, and one
 * inner handler object receives every click and input callback. Input counts as ready for the next
 * step only when it has at least 10 characters. Confirming opens an in-app web page with the
 * entered text formatted into its query and logs a click event. Focusing the input and tapping its
 * delete-all icon also log events. Any click handled by onClick first clears the input's focus.
 */
package com.meituan.overseamerchant.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.base.BaseFragment;
import com.meituan.overseamerchant.debug.DebugConfigRepository;
import com.meituan.overseamerchant.home.widgets.OsmEditTextView;
import com.meituan.overseamerchant.home.widgets.OsmKeyboardView;
import com.meituan.overseamerchant.utils.PageJumper;

public class CouponQueryFragment extends BaseFragment {

    /**
     * One handler instance serves every listener; as an inner class it reaches mEtInput and
     * getActivity through this fragment.
     */
    private EventHandler mHandler = new EventHandler();
    /**
     * Kept as a field because the handler's onClick checks and clears its focus.
     */
    private OsmEditTextView mEtInput;

    public CouponQueryFragment() {

    }

    public static CouponQueryFragment newInstance() {
        return new CouponQueryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_coupon_query, container, false);

        ImageView ivBack = root.findViewById(R.id.iv_back);
        OsmKeyboardView keyboard = root.findViewById(R.id.keyboard);
        FrameLayout flContainer = root.findViewById(R.id.fl_container);
        mEtInput = root.findViewById(R.id.et_input);

        ivBack.setOnClickListener(mHandler);

        mEtInput.setNextStepValidator(mHandler);
        mEtInput.setOnActionDoneListener(mHandler);
        mEtInput.setOnQRButtonClickListener(mHandler);
        mEtInput.setOnEditTextFocusChangedListener(mHandler);
        mEtInput.setOnDeleteAllIconClickListener(mHandler);
        mEtInput.bindKeyboard(keyboard);

        // The container's only effect in onClick is the focus clearing done there, so tapping
        // outside the input drops its focus.
        flContainer.setOnClickListener(mHandler);

        mEtInput.showKeyboard();

        return root;
    }

    public class EventHandler implements View.OnClickListener,
            OsmEditTextView.NextStepValidator,
            OsmEditTextView.OnActionDoneListener,
            OsmEditTextView.OnQrCodeButtonClickedListener,
            OsmEditTextView.OnEditTextFocusChangeListener,
            OsmEditTextView.OnDeleteAllIconClickListener {
        @Override
        public void onClick(View v) {
            // Runs before the switch, so both the container and the back button drop input focus
            // first.
            if(mEtInput.hasFocus()) {
                mEtInput.clearFocus();
            }

            switch (v.getId()) {
                case R.id.fl_container: {
                    // 不做任何事情
                    break;
                }

                case R.id.iv_back: {
                    // getActivity returns null once the fragment is detached, so the back press is
                    // skipped then.
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    break;
                }
            }
        }

        @Override
        public boolean isValid(String input) {
            // Null or empty input is rejected by isEmpty before the length check; for example, 9
            // characters fail and 10 pass.
            return !TextUtils.isEmpty(input) && input.length() >= 10;
        }

        @Override
        public void onQrCodeClicked(View v) {

        }

        @Override
        public void onActionDone(String input) {
            // String.format below puts the entered text in place of the single %s.
            String generalCouponPage = "https://osx.reviewsite.example/app/app-overseas-merchant/couponstatus.html?serialnumber=%s&notitlebar=1";
            // 非线上环境切换到测试域名
            if (!DebugConfigRepository.Companion.getInstance().isOnlineEvn()) {
                // replaceFirst takes a regex, but this pattern has no special characters, so it
                // matches literally and only its first occurrence in the URL changes.
                generalCouponPage = generalCouponPage.replaceFirst("reviewsite", "reviewsite-beta");
            }

            PageJumper.INSTANCE.startInAppH5(getContext(), String.format(generalCouponPage, input));

            String generatePageInfoKey = AppUtil.generatePageInfoKey(getActivity());
            // Logged after the page launch is requested; all three events use the same channel and
            // the same final identifier.
            Statistics.getChannel("oversea_biz").writeModelClick(generatePageInfoKey,"b_r6k267l6",null,"c_q53avfrf");
        }

        @Override
        public void onFocusChanged(boolean hasFocus) {
            // Only gaining focus is logged; losing focus sends nothing.
            if(hasFocus){
                String generatePageInfoKey = AppUtil.generatePageInfoKey(getActivity());
                Statistics.getChannel("oversea_biz").writeModelClick(generatePageInfoKey,"b_4o318uc9",null,"c_q53avfrf");
            }
        }

        @Override
        public void onDeleteIconClick() {
            // Logged on every tap of the delete-all icon.
            String generatePageInfoKey = AppUtil.generatePageInfoKey(getActivity());
            Statistics.getChannel("oversea_biz").writeModelClick(generatePageInfoKey,"b_qldvauzi",null,"c_q53avfrf");
        }
    }
}
