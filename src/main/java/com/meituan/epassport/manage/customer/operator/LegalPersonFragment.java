/*
 * Drives the legal-person step of a customer flow. It loads the expected legal person's name,
 * shows the first and last characters as fixed text with an input for the rest, and collects an
 * identity number and a phone. Whenever one of those three inputs loses focus, it stores the full
 * name, identity and phone and, if all are filled, sends them for verification. A verification
 * success writes a response code into the activity's shared customer state and sets a flag. Submit
 * needs the agreement box checked and that flag set, and a submit success tells the host navigator
 * to move on.
 */
package com.meituan.epassport.manage.customer.operator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.track.StatTracker;
import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.CustomerMode;
import com.meituan.epassport.manage.customer.CustomerNavigator;
import com.meituan.epassport.manage.customer.model.LegalPersonInfo;
import com.meituan.epassport.manage.customer.model.LegalPersonResultInfo;
import com.meituan.epassport.manage.customer.view.CustomerFormEditText;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModelAccessor;

import java.util.HashMap;
import java.util.Map;

public class LegalPersonFragment extends ProgressFragment implements LegalPersonView {

    private TextView firstNameText;
    private TextView lastNameText;
    private EditText nameMiddleEdit;
    private CustomerFormEditText identityEdit;
    private CustomerFormEditText phoneEdit;
    private CheckBox agreementCheck;
    private TextView protocolText;
    private TextView backButton;
    private TextView submitButton;

    /**
     * The host activity, cast in onAttach; every use is null-checked.
     */
    private CustomerNavigator listener;
    private LegalPersonPresenter presenter;
    /**
     * Last code returned by a successful verification; it is also copied into the shared customer
     * state, which is what submitInfo reads.
     */
    private String responseCode;
    /**
     * Snapshot taken on the last focus loss; submitVerify sends these three fields, not the
     * current text of the inputs.
     */
    private String name;
    private String identityId;
    private String phone;
    /**
     * Set by onVerifySuccess and cleared by onVerifyError; it keeps its last value until a new
     * verification answers, and submitInfo refuses to submit while it is false.
     */
    private boolean verified = false;


    /**
     * Builds the clickable agreement text and then starts the name load. It must run after
     * bindViews, because the load's answer writes to the name views.
     */
    private void setupAgreement() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                "我已阅读《帐号绑定手机号变更协议》并同意全部条款");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The view intent is restricted to this app's own package, so only an activity
                // inside the app can open the agreement page.
                intent.setData(Uri.parse("yoda://www.portal.example/knbview"));
                intent.putExtra("url", "https://page.portal.example/html/agreement/index.html");
                intent.setPackage(getActivity().getPackageName());
                getActivity().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the colour is set, and the default underline from ClickableSpan is not
                // reapplied, so the link text draws without an underline.
                ds.setColor(Color.parseColor("#148AFF"));
            }
        };
        // Indices 4 to 17 (end exclusive) cover the bracketed agreement title, from the opening 《
        // at index 4 through the closing 》 at index 16, so only the title is clickable.
        spannableStringBuilder.setSpan(
                clickableSpan, 4, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan and
        // the link would do nothing.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(spannableStringBuilder);
        presenter.getLegalPersonInfo(CustomerViewModelAccessor.getRequestCode(getFragmentActivity()));
    }

    private void bindListeners() {
        // Same handling as onIdentityFocusChange and onPhoneFocusChange, so leaving any one of the
        // three inputs re-verifies all of them.
        nameMiddleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    return;
                }
                // Example: fixed first text "王", typed " 小 " trimmed to "小", fixed last text "明"
                // give "王小明".
                String name = firstNameText.getText() + nameMiddleEdit.getText().toString().trim() + lastNameText.getText();
                // replaceAll treats " " as a regex that matches a single space, so every space is
                // removed, for example "1234 5678" becomes "12345678".
                String identityId = identityEdit.getText().replaceAll(" ", "");
                String phone = phoneEdit.getText().replace(" ", "");
                LegalPersonFragment.this.name = name;
                LegalPersonFragment.this.identityId = identityId;
                LegalPersonFragment.this.phone = phone;
                // Tests the typed middle part rather than the joined name, because the fixed first
                // and last characters are usually filled in.
                if (!TextUtils.isEmpty(nameMiddleEdit.getText().toString().trim()) && !TextUtils.isEmpty(LegalPersonFragment.this.phone) && !TextUtils.isEmpty(identityId)) {
                    submitVerify();
                } else {
                    ToastUtils.show(getContext(), "请完善法人信息");
                }
            }
        });
        // The custom form inputs report focus through their own callback, which is routed to the
        // matching handler.
        identityEdit.setOnEditTextFocusChangeListener(hasFocus -> onIdentityFocusChange(hasFocus));
        phoneEdit.setOnEditTextFocusChangeListener(hasFocus -> onPhoneFocusChange(hasFocus));
        backButton.setOnClickListener(v -> onBackClick(v));
        submitButton.setOnClickListener(v -> onSubmitClick(v));
    }

    private void bindViews(View view) {
        backButton = view.findViewById(ViewIds.backButton);
        submitButton = view.findViewById(ViewIds.submitButton);
        backButton.setTextColor(ThemeConfig.INSTANCE.getThemeColor());
        submitButton.getBackground().setColorFilter(ThemeConfig.INSTANCE.getThemeColor(), PorterDuff.Mode.SRC_IN);
        firstNameText = view.findViewById(ViewIds.firstNameText);
        lastNameText = view.findViewById(ViewIds.lastNameText);
        nameMiddleEdit = view.findViewById(ViewIds.nameMiddleEdit);
        identityEdit = view.findViewById(ViewIds.identityEdit);
        phoneEdit = view.findViewById(ViewIds.phoneEdit);
        agreementCheck = view.findViewById(ViewIds.agreementCheck);
        protocolText = view.findViewById(ViewIds.protocolText);
    }

    /**
     * Does nothing on gaining focus; on losing it, refreshes the stored snapshot and verifies, or
     * shows a toast if a part is empty.
     */
    private void onIdentityFocusChange(boolean hasFocus) {
        if (hasFocus) {
            return;
        }
        String name = firstNameText.getText() + nameMiddleEdit.getText().toString().trim() + lastNameText.getText();
        String identityId = identityEdit.getText().replaceAll(" ", "");
        String phone = phoneEdit.getText().replace(" ", "");
        this.name = name;
        this.identityId = identityId;
        this.phone = phone;
        if (!TextUtils.isEmpty(nameMiddleEdit.getText().toString().trim()) && !TextUtils.isEmpty(this.phone) && !TextUtils.isEmpty(identityId)) {
            submitVerify();
        } else {
            ToastUtils.show(getContext(), "请完善法人信息");
        }
    }

    /**
     * Same sequence as onIdentityFocusChange.
     */
    private void onPhoneFocusChange(boolean hasFocus) {
        if (hasFocus) {
            return;
        }
        String name = firstNameText.getText() + nameMiddleEdit.getText().toString().trim() + lastNameText.getText();
        String identityId = identityEdit.getText().replaceAll(" ", "");
        String phone = phoneEdit.getText().replace(" ", "");
        this.name = name;
        this.identityId = identityId;
        this.phone = phone;
        if (!TextUtils.isEmpty(nameMiddleEdit.getText().toString().trim()) && !TextUtils.isEmpty(this.phone) && !TextUtils.isEmpty(identityId)) {
            submitVerify();
        } else {
            ToastUtils.show(getContext(), "请完善法人信息");
        }
    }

    /**
     * Only returns to the host when it is a CustomerNavigator.
     */
    private void onBackClick(View v) {
        if (listener != null) {
            listener.onBack();
        }
    }

    private void onSubmitClick(View v) {
        submitInfo();
    }

    private void submitVerify() {
        presenter.verifyLegalPersonInfo(CustomerViewModelAccessor.getRequestCode(getFragmentActivity()), name, identityId, phone);
    }

    /**
     * Checks the agreement box first and the verification flag second, and shows a different toast
     * for each failure.
     */
    private void submitInfo() {
        if (!agreementCheck.isChecked()) {
            ToastUtils.show(getContext(), "请阅读《账号绑定手机号变更协议》");
        } else {
            if (verified) {
                // The request code, response code, account id and check type come from the
                // activity's shared state. The reset-password flag is true only in FORGET_PASSWORD
                // mode.
                presenter.submitInfo(CustomerViewModelAccessor.getAccountId(getActivity()),
                        CustomerViewModelAccessor.getRequestCode(getActivity()),
                        CustomerViewModelAccessor.getResponseCode(getActivity()),
                        CustomerViewModelAccessor.getCheckType(getActivity()),
                        CustomerViewModelAccessor.getWorkType(getActivity()) == CustomerMode.FORGET_PASSWORD
                );
            } else {
                ToastUtils.show(getContext(), "法人信息有误");
            }


        }
    }

    /**
     * An empty name returns at once and leaves the name views as the layout has them. A name of
     * two or more characters shows its first character as fixed text and asks for the rest.
     */
    @Override
    public void showLegalPersonInfo(LegalPersonInfo info) {
        String legalPersonName = info.getName();
        if (!TextUtils.isEmpty(legalPersonName)) {
            if (legalPersonName.length() < 2) {
                // A one-character name has no fixed first or last part; the whole name is typed.
                firstNameText.setText("");
                lastNameText.setText("");
                firstNameText.setVisibility(View.GONE);
                lastNameText.setVisibility(View.GONE);
                nameMiddleEdit.setWidth(DensityUtils.dp2px(getContext(), 30));
                nameMiddleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                nameMiddleEdit.setVisibility(View.VISIBLE);
                return;
            }
            firstNameText.setText(String.valueOf(legalPersonName.charAt(0)));
            // Starts as length minus the first character; for length three or more, the last
            // character is also fixed, so one more is subtracted. Example: "张三丰" gives first "张",
            // last "丰" and middleCount 1.
            int middleCount = legalPersonName.length() - 1;
            // For a two-character name only the first character is fixed, and the middle input
            // takes the second character.
            if (legalPersonName.length() == 2) {
                lastNameText.setVisibility(View.GONE);
            } else {
                lastNameText.setText(String.valueOf(legalPersonName.charAt(legalPersonName.length() - 1)));
                lastNameText.setVisibility(View.VISIBLE);
                middleCount = legalPersonName.length() - 1 - 1;
            }
            // Fewer than five hidden characters get 30dp of width each and a length limit equal to
            // the count. Five or more get a fixed width of 150dp and no new length filter.
            if (middleCount < 5) {
                nameMiddleEdit.setWidth(DensityUtils.dp2px(getContext(), middleCount * 30));
                nameMiddleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(middleCount)});
            } else {
                nameMiddleEdit.setWidth(DensityUtils.dp2px(getContext(), 150.0F));
            }
            firstNameText.setVisibility(View.VISIBLE);
            nameMiddleEdit.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onVerifyError(Throwable throwable) {
        // Only ServerException carries a message that can be shown; any other error just clears
        // the flag silently.
        verified = false;
        if (throwable instanceof ServerException) {
            ToastUtils.show(getContext(), ((ServerException) throwable).getErrorMessage());
        }
    }

    @Override
    public void onSubmitSuccess() {
        if (listener != null) {
            // Hands control to the host's next step by its fragment name.
            listener.navigateTo("CheckingFragment");
        }
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }


    @Override
    public void onLoadError(Throwable throwable) {
        // A failed load hides every name part and leaves the step, because there is no name to
        // check against.
        firstNameText.setVisibility(View.GONE);
        nameMiddleEdit.setVisibility(View.GONE);
        lastNameText.setVisibility(View.GONE);
        if (throwable instanceof ServerException) {
            ToastUtils.show(getContext(), ((ServerException) throwable).getErrorMessage());
        }
        if (listener != null) {
            listener.onBack();
        }
    }

    @Override
    public void onVerifySuccess(LegalPersonResultInfo info) {
        // The response code goes into the activity's shared state, where submitInfo reads it back.
        responseCode = info.getResponseCode();
        CustomerViewModelAccessor.setResponseCode(getActivity(), responseCode);
        verified = true;
    }

    @Override
    public void showLoading() {
        // The presenter calls hideLoading when a request is subscribed and showLoading once it
        // answers. These map to ProgressFragment.showLoading(false) and showLoading(true)
        // respectively.
        showLoading(false);
    }

    @Override
    public void hideLoading() {
        showLoading(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // CustomerNavigator.
        listener = (CustomerNavigator) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that it already exists when onViewCreated starts the load through
        // setupAgreement.
        presenter = new LegalPersonPresenterImpl(this);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.legalPersonFragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes pending requests so that their answers do not reach this fragment after it
        // is destroyed.
        presenter.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Sets the title again each time this fragment is shown after being hidden.
            getActivity().setTitle("运营商认证");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the page start with the check type and a nested map that holds the customer id.
        Map<String, Object> reportKV = new HashMap<>();
        Map<String, Object> custom = new HashMap<>();
        custom.put("customer_ID", CustomerViewModelAccessor.getCustomerId(getActivity()));
        reportKV.put("type", CustomerViewModelAccessor.getCheckType(getActivity()));
        reportKV.put("custom", custom);
        StatTracker.reportPageStartWithParams("42163124", "c_merchant_ubb2yxsy", reportKV);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setupAgreement, which starts the load, and before
        // bindListeners, which attaches handlers to those views.
        getActivity().setTitle("运营商认证");
        bindViews(view);
        setupAgreement();
        bindListeners();
    }

    @Override
    public void onSubmitError(Throwable throwable) {
        // Only server errors are forwarded to the host, and only when a host is present; other
        // submit failures are dropped.
        if (throwable instanceof ServerException && listener != null) {
            listener.onError(throwable);
        }
    }
}
