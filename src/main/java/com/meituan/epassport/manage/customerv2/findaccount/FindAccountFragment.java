/*
 * Lets a user look up their accounts, either as a person by name and ID code or as a company by an
 * agent phone number, then pick one account and move to the next step. Clicks on the two tabs and
 * the submit button go through one-second throttles into selectTab and submit. submit checks the
 * fields and hands the query to FindAccountPresenter, which calls back showAccounts or
 * showAccountError. Picking an account in the dialog stores its details and accountType through
 * FindAccountViewModelHelper and asks the presenter for its categories; onCategoriesLoaded then
 * tells the StepNavigator host to go to the next step. accountType decides which fields show,
 * which are checked and which query runs.
 */
package com.meituan.epassport.manage.customerv2.findaccount;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.track.StatTracker;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringIds;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.view.CustomerFormEditText;
import com.meituan.epassport.manage.customerv2.AccountSelectDialog;
import com.meituan.epassport.manage.customerv2.CustomerTrackUtils;
import com.meituan.epassport.manage.customerv2.StepNavigator;
import com.meituan.epassport.manage.customerv2.model.CategoryInfo;
import com.meituan.epassport.manage.customerv2.viewModel.FindAccountViewModelHelper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FindAccountFragment extends ProgressFragment implements FindAccountView {
    private TextView companyTab;
    private TextView personalTab;
    private CustomerFormEditText nameField;
    private CustomerFormEditText idField;
    private CustomerFormEditText agentPhoneField;
    private TextView submitButton;
    /**
     * Created in onCreate, so it is set before onViewCreated binds the clicks that use it.
     */
    private FindAccountContract presenter;
    // 1: 个人, 2: 企业
    private int accountType;

    /**
     * The attaching activity, cast in onAttach; onCategoriesLoaded null-checks it before use.
     */
    private StepNavigator host;

    /**
     * Switches between the personal layout (1) and the company layout (any other value). The
     * personal case shows the name and ID fields and hides the agent phone field; the other case
     * does the reverse. Each call builds a new StateBinder that ties the submit button to the text
     * fields now in use, and the binder is not kept in a field.
     */
    private void selectTab(int checkType) {
        this.accountType = checkType;
        final StateBinder binder;
        if (checkType == 1) {
            companyTab.setSelected(false);
            personalTab.setSelected(true);
            setFieldsVisibility(View.VISIBLE);
            setAgentVisibility(View.GONE);
            binder = new StateBinder()
                    .bindTextView(nameField.getEditText());
            binder.bindTextView(idField.getEditText())
                    .bindView(submitButton);
        } else {
            companyTab.setSelected(true);
            personalTab.setSelected(false);
            setFieldsVisibility(View.GONE);
            setAgentVisibility(View.VISIBLE);
            binder = new StateBinder();
            binder.bindTextView(agentPhoneField.getEditText())
                    .bindView(submitButton);
        }

    }

    private void setAgentVisibility(final int visibility) {
        agentPhoneField.setVisibility(visibility);
    }

    /**
     * 注册观察者事件
     */
    private void bindClicks() {
        //选择公司
        RxView.clicks(companyTab)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onCompanyTabClick);
        //选择个人
        RxView.clicks(personalTab)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onPersonalTabClick);

        // throttleFirst passes the first click and drops any others within one second, so a double
        // tap sends one query.
        RxView.clicks(submitButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onSubmitClick);

        // Gives the submit button the same binding to the agent phone field that selectTab(2)
        // builds, since the company tab is the starting state.
        new StateBinder()
                .bindTextView(agentPhoneField.getEditText())
                .bindView(submitButton);
    }

    private void bindViews(final View view) {
        // Starts in company mode: accountType 2, company tab selected, name and ID fields hidden.
        // The agent phone field keeps whatever visibility the layout gives it.
        accountType = 2; // 默认企业用户
        companyTab = (TextView) view.findViewById(ViewIds.companyTab);
        companyTab.setSelected(true);
        personalTab = (TextView) view.findViewById(ViewIds.personalTab);
        personalTab.setSelected(false);
        nameField = (CustomerFormEditText) view.findViewById(ViewIds.nameField);
        idField = (CustomerFormEditText) view.findViewById(ViewIds.idField);
        agentPhoneField = (CustomerFormEditText) view.findViewById(ViewIds.agentPhoneField);
        submitButton = (TextView) view.findViewById(ViewIds.submitButton);
        setFieldsVisibility(View.GONE);
    }

    /**
     * 点击事件
     */
    private void onCompanyTabClick(Void aVoid) {
        selectTab(2);
    }

    private void onPersonalTabClick(Void aVoid) {
        selectTab(1);
    }

    private void onSubmitClick(Void aVoid) {
        submit();
    }

    /**
     * Reports a click event whose custom map holds result = code. For example, it sends {custom:
     * {result: 0}} after accounts are shown, or the server error code after a failure.
     */
    private void trackResult(String bid, int code) {
        HashMap<String, Object> val = new HashMap<>();
        HashMap<String, Integer> lab = new HashMap<>();
        lab.put("result", code);
        val.put("custom", lab);
        StatTracker.reportClickWithParams("42252049", "c_merchant_uxisyvvf", bid, val);
    }

    private void setFieldsVisibility(final int visibility) {
        nameField.setVisibility(visibility);
        idField.setVisibility(visibility);
    }

    /**
     * Personal mode needs both name and ID; company mode needs the agent phone. An empty field
     * shows a toast and sends no request. An accountType other than 1 or 2 does nothing.
     */
    private void submit() {
        if (accountType == 1) {
            final String name = nameField.getText();
            final String id = idField.getText();
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
                ToastUtils.show(getContext(), "请完善个人信息");
                return;
            }
            // The ID goes as customerCode and the name as customerName.
            presenter.queryAccountsByCode(accountType, id, name);
        } else if (accountType == 2) {
            final String phone = agentPhoneField.getText();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(getContext(), "请完善身份信息");
                return;
            }
            // The phone text is passed as the customerName argument; the presenter adds an empty
            // customer code.
            presenter.queryAccountsByName(accountType, phone);
        }
    }

    /**
     * Stores the chosen account and the current accountType for later steps. VerificationFragment
     * reads the account id and check type back from FindAccountViewModelHelper, so this runs
     * before queryCategories and the step change.
     */
    private void saveAccountArgs(CustomerAccountInfo.AccountInfo data) {
        FindAccountViewModelHelper.setAccountId(getActivity(), data.getAcctId());
        FindAccountViewModelHelper.setCheckType(getActivity(), accountType);

        FindAccountViewModelHelper.setLogin(getActivity(), data.getLogin());
        FindAccountViewModelHelper.setCustomerId(getActivity(), data.getCustomerId());
        FindAccountViewModelHelper.setCustomerName(getActivity(), data.getCustomerName());
        FindAccountViewModelHelper.setPhone(getActivity(), data.getPhone());

    }

    /**
     * Handles errors from the category query. Only a ServerException shows its message and is
     * tracked with its code; any other throwable is dropped here.
     */
    @Override
    public void showRequestError(final Throwable throwable) {
        if (throwable instanceof ServerException) {
            ToastUtils.show(getContext(), ((ServerException) throwable).getErrorMessage());
            trackResult("b_merchant_duzyuibv_mc", ((ServerException) throwable).code);
        }
    }

    @Override
    public void showAccountError(final Throwable throwable) {
        if (throwable instanceof ServerException) {
            ToastUtils.show(getContext(), ((ServerException) throwable).getErrorMessage());
            trackResult("b_merchant_duzyuibv_mc", ((ServerException) throwable).code);
        }
    }

    /**
     * The loaded categories are not used here; reaching this callback only moves the host forward.
     * VerificationFragment queries the categories again using the saved account id.
     */
    @Override
    public void onCategoriesLoaded(final CategoryInfo response) {
        if (host != null) {
            host.goNext();
        }
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    /**
     * Maps the view contract onto ProgressFragment.showLoading: showLoading() passes false and
     * hideLoading() passes true. The presenter calls hideLoading when a request starts and
     * showLoading when it ends.
     */
    @Override
    public void showLoading() {
        showLoading(false);
    }

    @Override
    public void hideLoading() {
        showLoading(true);
    }

    /**
     * Opens the account picker. With exactly one account, selectAccount(data, 0) is used;
     * otherwise updateAccounts fills the list. The presenter only calls this with a non-empty
     * list.
     */
    @Override
    public void showAccounts(List<CustomerAccountInfo.AccountInfo> data) {
        AccountSelectDialog dialog = new AccountSelectDialog(getFragmentActivity(), StringIds.stringIdA);
        if (data.size() == 1) {
            dialog.selectAccount(data, 0);
        } else {
            dialog.updateAccounts(data);
        }
        // On a pick, the dialog closes, the account's fields are saved first, and then categories
        // are queried for its acctId. The selection is tracked with result 0.
        dialog.setListener(new AccountSelectDialog.OnAccountSelectListener() {
            @Override
            public void onAccountSelected(CustomerAccountInfo.AccountInfo info) {
                dialog.dismissDialog();
                saveAccountArgs(info);
                presenter.queryCategories(info.getAcctId());
                CustomerTrackUtils.trackEventWithResult(getFragmentActivity(), "42252049", "c_merchant_uxisyvvf", "b_merchant_q69zd2v1_mc", 0);
            }
        });
        dialog.showDialog();
        // Tracks a successful lookup with result 0, using the same event id that server errors use
        // with their code.
        trackResult("b_merchant_duzyuibv_mc", 0);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The activity must implement StepNavigator, or this cast throws ClassCastException.
        host = (StepNavigator) context;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FindAccountPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentFindAccount, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        StatTracker.reportPageStart("42252049", "c_merchant_uxisyvvf");
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because bindClicks uses the views it looks up.
        bindViews(view);
        bindClicks();
    }

}
