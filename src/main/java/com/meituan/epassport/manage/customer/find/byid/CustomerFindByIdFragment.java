/*
 * Lets a user find their customer accounts by identity, either by name plus ID number (loginType
 * 1) or by certificate type plus certificate number (loginType 2), chosen with a radio group.
 * Leaving an input field, or picking a certificate type, runs verifyInputs, which sends the
 * cleaned values to the presenter; the presenter answers through the FindByIdView callbacks with
 * an account list or an error. Selecting an account fills acctId and customerId. The confirm
 * button then asks the presenter for the main account, which starts a risk check, and the token
 * from onYodaSuccess is stored in the activity's view model before the selection is submitted.
 */
package com.meituan.epassport.manage.customer.find.byid;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.track.StatTracker;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringIds;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.CustomerBottomDialog;
import com.meituan.epassport.manage.customer.CustomerMode;
import com.meituan.epassport.manage.customer.CustomerNavigator;
import com.meituan.epassport.manage.customer.find.CustomerFindAdapter;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.model.CustomerBottomInfo;
import com.meituan.epassport.manage.customer.view.CustomerFormEditText;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModelAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerFindByIdFragment extends ProgressFragment implements FindByIdView {
    private RadioGroup accountTypeGroup;
    private LinearLayout accountLayout;
    private CustomerFormEditText nameInput;
    private CustomerFormEditText idNumberInput;
    private CustomerFormEditText certNumberInput;
    private ConstraintLayout certTypeLayout;
    private TextView certTypeText;
    private TextView confirmButton;
    private LinearLayout accountListLayout;
    private RecyclerView accountList;

    /**
     * Holds the name in mode 1 and the certificate number in mode 2; inputExtra holds the ID
     * number in mode 1 and is always empty in mode 2.
     */
    private String inputValue;
    private String extraValue;
    private String inputExtra;
    // 1: name and id number, 2: certificate type and number
    private int loginType;

    /**
     * Set by onRequestCodeLoaded; captchaToken is set by onYodaSuccess and nulled by onYodaError.
     */
    private String mainAccount;
    private String captchaToken;

    private CustomerFindAdapter accountAdapter;
    /**
     * Final and only cleared and refilled in place, never reassigned; this is the instance handed
     * to the adapter in showAccountList.
     */
    private final List<CustomerAccountInfo.AccountInfo> accounts = new ArrayList<>();
    private CustomerAccountInfo.AccountInfo selectedAccount;
    private FindByIdPresenter presenter;
    private CustomerNavigator hostCallback;
    /**
     * Id of the certificate type picked in showBottomPicker; while it is empty, verifyInputs
     * refuses mode-2 lookups.
     */
    private String certType;
    /**
     * Both stay empty until onAccountSelected fills them, and resetSelection empties them again.
     */
    private String acctId;
    private String customerId;

    /**
     * Drops the previous result and selection so that a new lookup or a mode switch cannot confirm
     * an account from an older list.
     */
    private void resetSelection() {
        accounts.clear();
        if (accountAdapter != null) {
            accountAdapter.clearSelection();
        }
        acctId = "";
        customerId = "";
    }

    /**
     * An empty id only shows a toast; otherwise the presenter's reply arrives in
     * onRequestCodeLoaded.
     */
    private void requestAccounts(String mainAccount) {
        if (TextUtils.isEmpty(mainAccount)) {
            ToastUtils.show(getContext(), "请先选择主账号");
        } else {
            presenter.requestCodeByAccountId(mainAccount);
        }
    }

    /**
     * Must run after bindViews, because it uses the widgets bound there; onViewCreated keeps that
     * order.
     */
    private void bindListeners() {
        accountTypeGroup.setOnCheckedChangeListener((group, checkedId) -> onAccountTypeChanged(group, checkedId));
        nameInput.setOnEditTextFocusChangeListener(hasFocus -> onNameFocusChanged(hasFocus));
        idNumberInput.setOnEditTextFocusChangeListener(hasFocus -> onIdNumberFocusChanged(hasFocus));
        certNumberInput.setOnEditTextFocusChangeListener(hasFocus -> onCertNumberFocusChanged(hasFocus));
        certTypeLayout.setOnClickListener(v -> onRefreshClick(v));
        confirmButton.setOnClickListener(v -> onSubmitClick(v));
    }

    private void bindViews(View root) {
        accountTypeGroup = root.findViewById(ViewIds.checkTypeGroup);
        RadioButton phoneOption = root.findViewById(ViewIds.checkTypePersonal);
        // Checked before bindListeners attaches the change listener, so this default does not
        // trigger onAccountTypeChanged and its reset.
        accountTypeGroup.check(phoneOption.getId());
        tintRadioButton(phoneOption);
        // Keeps loginType in step with the default checked button.
        loginType = 1;

        RadioButton certOption = root.findViewById(ViewIds.checkTypeCertificate);
        tintRadioButton(certOption);

        accountLayout = root.findViewById(ViewIds.personalInfoLayout);
        nameInput = root.findViewById(ViewIds.nameInput);
        idNumberInput = root.findViewById(ViewIds.idNumberInput);
        certNumberInput = root.findViewById(ViewIds.certNumberInput);
        certNumberInput.setVisibility(View.GONE);
        certTypeLayout = root.findViewById(ViewIds.certTypeLayout);
        certTypeLayout.setVisibility(View.GONE);
        certTypeText = root.findViewById(ViewIds.certTypeText);

        accountListLayout = root.findViewById(ViewIds.accountListLayout);
        accountListLayout.setVisibility(View.GONE);
        accountList = root.findViewById(ViewIds.accountList);

        confirmButton = root.findViewById(ViewIds.confirmButton);
        Drawable confirmBg = confirmButton.getBackground();
        // SRC_IN keeps the background's shape and alpha but replaces its colour with the theme
        // colour.
        confirmBg.setColorFilter(ThemeConfig.INSTANCE.getThemeColor(), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Any checked id other than the personal button is treated as certificate mode; the selection
     * is reset first so results from the other mode cannot be confirmed.
     */
    private void onAccountTypeChanged(RadioGroup group, int checkedId) {
        resetSelection();
        int checkType;
        if(checkedId == ViewIds.checkTypePersonal) {
            checkType = 1;
            accountLayout.setVisibility(View.VISIBLE);
            certNumberInput.setVisibility(View.GONE);
            certTypeLayout.setVisibility(View.GONE);
        } else {
            checkType = 2;
            accountLayout.setVisibility(View.GONE);
            certNumberInput.setVisibility(View.VISIBLE);
            certTypeLayout.setVisibility(View.VISIBLE);
        }
        loginType = checkType;
    }

    /**
     * Runs only on focus loss. onIdNumberFocusChanged has the same logic, so whichever of the two
     * fields is left last starts the lookup once both are filled. Spaces are stripped, for example
     * "a b" becomes "ab".
     */
    private void onNameFocusChanged(boolean hasFocus) {
        if (hasFocus) return;
        String primary = nameInput.getText().replaceAll(" ", "");
        String secondary = idNumberInput.getText().replace(" ", "");
        inputValue = primary;
        inputExtra = secondary;
        if(TextUtils.isEmpty(primary) || TextUtils.isEmpty(secondary)) {
            ToastUtils.show(getContext(), "请完善个人信息");
        } else {
            verifyInputs();
        }
    }

    private void onIdNumberFocusChanged(boolean hasFocus) {
        if (hasFocus) return;
        String primary = nameInput.getText().replaceAll(" ", "");
        String secondary = idNumberInput.getText().replace(" ", "");
        inputValue = primary;
        inputExtra = secondary;
        if(TextUtils.isEmpty(primary) || TextUtils.isEmpty(secondary)) {
            ToastUtils.show(getContext(), "请完善个人信息");
        } else {
            verifyInputs();
        }
    }

    /**
     * An empty certificate number does nothing, with no toast. inputExtra is emptied because mode
     * 2 has no second field.
     */
    private void onCertNumberFocusChanged(boolean hasFocus) {
        if (hasFocus) return;
        String value = certNumberInput.getText().replaceAll(" ", "");
        inputExtra = "";
        inputValue = value;
        if(!TextUtils.isEmpty(value)) {
            verifyInputs();
        }
    }

    /**
     * Tapping the certificate type row starts risk control through the presenter.
     */
    private void onRefreshClick(View view) {
        presenter.startRiskControl();
    }

    /**
     * Uses the selected account id; the click is reported with the mode and customer id even when
     * requestAccounts stops on an empty id.
     */
    private void onSubmitClick(View view) {
        requestAccounts(acctId);

        HashMap<String, Object> payload = new HashMap<>();
        HashMap<String, Object> customMap = new HashMap<>();
        customMap.put("customer_ID", customerId);
        payload.put("type", loginType);
        payload.put("custom", customMap);
        StatTracker.reportClickWithParams("42229656", "c_merchant_j97e6vks", "b_merchant_ak1tkx7y_mc", payload);
    }

    /**
     * A null account is ignored and the previous selection stays.
     */
    private void onAccountSelected(CustomerAccountInfo.AccountInfo account) {
        if(account == null) return;
        selectedAccount = account;
        acctId = account.getAcctId();
        customerId = account.getCustomerId();
    }

    /**
     * Clears the old list and selection before each new request. Mode 2 also needs a certificate
     * type; otherwise both modes submit the current mode, extra, value and certType.
     */
    private void verifyInputs() {
        resetSelection();
        if(loginType == 2 && TextUtils.isEmpty(certType)) {
            ToastUtils.show(getContext(), "请先选择证件类型");
        } else {
            presenter.submitCustomerInfo(loginType, inputExtra, inputValue, certType);
        }
    }

    @Override
    public void showBottomPicker(Map<String, String> typeMap) {
        CustomerBottomDialog dialog = new CustomerBottomDialog(getContext(), StringIds.stringIdA);
        dialog.setOnSelectListener(new CustomerBottomDialog.SelectListener() {
            @Override
            public void onSelect(CustomerBottomInfo info) {
                certType = info.getId();
                certTypeText.setText(info.getTitle());
                dialog.dismissSafely();
                // Picking a type starts the lookup at once when a certificate number is filled.
                inputValue = certNumberInput.getText().replaceAll(" ", "");
                inputExtra = "";
                if(!TextUtils.isEmpty(inputValue)) {
                    verifyInputs();
                }
            }
        });
        dialog.setItemsFromMap(typeMap);
        dialog.showSafely();
    }

    /**
     * The first call creates the adapter over the shared accounts list, sets the layout manager
     * and routes selections to onAccountSelected. Later calls only clear the selection, because
     * onAccountsLoaded has already refilled that list in place. getContext() is cast to Activity
     * here.
     */
    private void showAccountList() {
        if(accountAdapter != null) {
            accountAdapter.clearSelection();
        } else {
            accountAdapter = new CustomerFindAdapter((Activity) getContext(), accounts);
            accountAdapter.setOnAccountSelectedListener(account -> onAccountSelected(account));
            accountList.setLayoutManager(new LinearLayoutManager(getContext()));
            accountList.setAdapter(accountAdapter);
        }
    }

    /**
     * Writes the values saved by onPause back into the fields of the current mode; onResume calls
     * it.
     */
    private void restoreInputs() {
        if(loginType == 1) {
            nameInput.setText(inputValue);
            idNumberInput.setText(inputExtra);
        } else {
            certNumberInput.setText(inputValue);
        }
    }

    private void tintRadioButton(RadioButton button) {
        // getButtonDrawable exists only from API 23, so on older devices the buttons keep their
        // default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (button.getButtonDrawable() != null) {
                button.getButtonDrawable().setColorFilter(ThemeConfig.INSTANCE.getThemeColor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Copies the selection and lookup state into the activity-level view model. It reads
     * selectedAccount.getLogin(), so it must only run after an account is chosen; onYodaSuccess
     * makes sure of this by requiring a non-empty acctId, which only onAccountSelected sets.
     */
    private void saveSession() {
        CustomerViewModelAccessor.setAccountId(getActivity(), acctId);
        CustomerViewModelAccessor.setRequestCode(getActivity(), mainAccount);
        CustomerViewModelAccessor.setResponseCode(getActivity(), captchaToken);
        CustomerViewModelAccessor.setCheckType(getActivity(), loginType);
        CustomerViewModelAccessor.setLogin(getActivity(), selectedAccount.getLogin());
        CustomerViewModelAccessor.setCustomerId(getActivity(), customerId);
        CustomerViewModelAccessor.setCustomerName(getActivity(), inputValue);
        CustomerViewModelAccessor.setPhone(getActivity(), extraValue);
    }

    @Override
    public void onYodaSuccess(String captchaToken) {
        this.captchaToken = captchaToken;
        if(TextUtils.isEmpty(acctId)
                || TextUtils.isEmpty(mainAccount)
                || TextUtils.isEmpty(captchaToken)) {
            ToastUtils.show(getContext(), "请先选择账号");
        } else {
            saveSession();
            presenter.submitAccountSelection(acctId, mainAccount, captchaToken, loginType,
                    CustomerViewModelAccessor.getWorkType(getActivity()) == CustomerMode.FORGET_PASSWORD);
        }
    }

    @Override
    public void onRequestCodeLoaded(String mainAccount) {
        this.mainAccount = mainAccount;
        if(!TextUtils.isEmpty(mainAccount)) {
            presenter.startRiskConfirm(mainAccount);
        }
    }

    @Override
    public void onAccountsLoaded(List<CustomerAccountInfo.AccountInfo> list) {
        accountListLayout.setVisibility(View.VISIBLE);
        accounts.clear();
        accounts.addAll(list);
        showAccountList();
        ToastUtils.show(getContext(), "获取账号信息成功");
        switch (loginType){
            case 1:
                nameInput.setErrorViewState(false);
                idNumberInput.setErrorViewState(false);
                break;
            case 2:
                certNumberInput.setErrorViewState(false);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostCallback = (CustomerNavigator) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CustomerFindByIdPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fragmentFindById, container, false);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getActivity().setTitle("选择主账号");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(loginType == 1) {
            if (nameInput != null) {
                inputValue = nameInput.getText();
            }
            if (idNumberInput == null) {
                return;
            }
            inputExtra = idNumberInput.getText();
        } else {
            if (certNumberInput != null) {
                inputValue = certNumberInput.getText();
            }
            inputExtra = "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreInputs();
    }

    @Override
    public void onStart() {
        super.onStart();
        StatTracker.reportPageStart("42229656", "c_merchant_j97e6vks");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("选择主账号");
        bindViews(view);
        bindListeners();
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void showErrorMessage(Throwable throwable) {
        if(throwable instanceof ServerException) {
            ServerException ex = (ServerException) throwable;
            ToastUtils.show(getContext(), ex.getErrorMessage());
        }
    }

    @Override
    public void onSubmitError(Throwable throwable) {
        // Only server errors go to the host. Other throwables show a generic message.
        if(throwable instanceof ServerException) {
            if(hostCallback != null) {
                hostCallback.onError(throwable);
            }
        } else {
            ToastUtils.show(getContext(), "提交失败");
        }
    }

    @Override
    public void onLoadError(Throwable throwable) {
        if(throwable instanceof ServerException) {
            ServerException ex = (ServerException) throwable;
            String message = TextUtils.isEmpty(ex.errorMessage) ? "获取风控校验码失败" : ex.errorMessage;
            ToastUtils.show(getContext(), message);
        }
    }

    @Override
    public void showLoading() {
        showLoading(true);
    }

    @Override
    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public void onSubmitSuccess() {
        if(hostCallback != null) {
            hostCallback.navigateTo("CheckingFragment");
        }
    }

    @Override
    public void onAccountLoadFailed(Throwable throwable) {
        switch (loginType){
            case 1:
                nameInput.setErrorViewState(true);
                idNumberInput.setErrorViewState(true);
                break;
            case 2:
                certNumberInput.setErrorViewState(true);
                break;
        }
        ServerException ex = null;
        if(throwable instanceof ServerException) {
            ex = (ServerException) throwable;
        }
        ToastUtils.show(getContext(), ex == null ? "获取账号信息失败" : ex.getErrorMessage());
    }

    @Override
    public void onYodaError() {
        captchaToken = null;
        ToastUtils.show(getContext(), "风控校验失败");
    }
}
