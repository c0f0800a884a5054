/*
 * Shows the verification modes available for the account chosen in the previous step and opens the
 * one the user taps. onViewCreated sets the title from the stored check type and asks
 * VerificationPresenter for the categories of the stored account id. showCategories turns the
 * returned mode strings into a grouped RecyclerView list. A tap saves the mode through
 * FindAccountViewModelHelper and then either adds a child fragment into childContainer or, for
 * personal face verification, runs a FaceVerifyPresenter with this fragment as its view. The
 * confirm button or an empty mode moves the StepNavigator host back, popFragment moves it forward,
 * and the back key pops child fragments first.
 */
package com.meituan.epassport.manage.customerv2.verification;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.thirdparty.ThirdPartyManager;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.BackPressHandler;
import com.meituan.epassport.manage.customerv2.CustomerTrackUtils;
import com.meituan.epassport.manage.customerv2.StepNavigator;
import com.meituan.epassport.manage.customerv2.model.CategoryInfo;
import com.meituan.epassport.manage.customerv2.model.VerificationAdapterInfo;
import com.meituan.epassport.manage.customerv2.verification.adapter.VerificationAdapter;
import com.meituan.epassport.manage.customerv2.verification.face.FaceVerifyPresenter;
import com.meituan.epassport.manage.customerv2.verification.face.FaceVerifyView;
import com.meituan.epassport.manage.customerv2.verification.face.LegalPersonVerifyFragment;
import com.meituan.epassport.manage.customerv2.verification.phone.PhoneVerificationFragment;
import com.meituan.epassport.manage.customerv2.verification.telicense.ElicenseVerifyFragment;
import com.meituan.epassport.manage.customerv2.viewModel.FindAccountViewModelHelper;

import java.util.ArrayList;

public class VerificationFragment extends ProgressFragment implements CategoryVerificationView, BackPressHandler, FaceVerifyView {

    private RecyclerView recyclerView;

    private TextView titleText;
    private TextView confirmButton;

    /**
     * The activity cast in onAttach; it is null-checked before each use.
     */
    private StepNavigator host;

    private VerificationAdapter adapter;

    private VerificationContract presenter;

    /**
     * Stores the legal person name and hide flag for later steps, then builds the list for the
     * stored check type: company items for 2, personal items for 1, and an empty list for any
     * other value. Null data returns early, leaving the list as it was.
     */
    private void showCategory(CategoryInfo data) {
        if (data == null) {
            return;
        }
        // 记录全局信息
        FindAccountViewModelHelper.setLegalPersonName(getFragmentActivity(), data.getLegalPersonName());
        FindAccountViewModelHelper.setHideLegalPersonInfo(getFragmentActivity(), data.isHideLegalPersonInfo());
        // 构建adapter
        ArrayList<VerificationAdapterInfo> adapterData = new ArrayList<>();
        int checkType = FindAccountViewModelHelper.getCheckType(getFragmentActivity());
        // 公司
        if (checkType == 2) {
            // 构造法定代表人大组
            ArrayList<VerificationAdapterInfo> companyList = buildCompanyItems(data);
            adapterData.addAll(companyList);

        } else if (checkType == 1) { // 个人
            ArrayList<VerificationAdapterInfo> personalList = buildPersonItems(data);
            adapterData.addAll(personalList);
        }

        // A new adapter is made on each call and replaces any earlier one.
        adapter = new VerificationAdapter(adapterData);
        adapter.setItemClickListener(new VerificationAdapter.ItemClickListener() {
            @Override
            public void onItemClick(VerificationAdapterInfo findCategoryInfo) {
                // The item's mode goes to openVerificationMode, where an empty mode sends the host
                // back.
                openVerificationMode(findCategoryInfo.getFindCategoryMode());
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 构建公司adapter条目
     */
    private ArrayList<VerificationAdapterInfo> buildCompanyItems(final CategoryInfo data) {
        // Splits the modes into a legal-person group and an agent group, each led by a title item
        // (type 1) above its option items (type 2). For example, [COMPANY_LEGAL_PERSON_MOBILE,
        // COMPANY_AGENT_MOBILE] gives [我是法定代表人, mobile item, 我是代理人, agent item]. With only
        // COMPANY_AGENT_MOBILE the result is [我是代理人, agent item].
        final ArrayList<VerificationAdapterInfo> companyList = new ArrayList<>();
        final ArrayList<VerificationAdapterInfo> agentList = new ArrayList<>();
        // 判断公司下是否有可用选项
        if (data.getCompany() != null && data.getCompany().length > 0) {
            for (final String strings : data.getCompany()) {
                // The electronic licence mode is left out unless ThirdPartyManager reports its
                // provider as enabled.
                if ("COMPANY_LEGAL_PERSON_TELICENSE".equals(strings) && !ThirdPartyManager.isProviderEnabled()) {
                    continue;
                }
                VerificationAdapterInfo adapterInfo = new VerificationAdapterInfo();
                Pair<String, String> pair = itemTexts(strings, data.getLegalPersonName());
                adapterInfo.setFindCategoryModeName(pair.first);
                adapterInfo.setFindCategoryMode(strings);
                adapterInfo.setFindCategoryName(data.getLegalPersonName());
                adapterInfo.setFindCategoryHint(pair.second);
                adapterInfo.setItemType(2);
                // 代理人大组独占一组
                if ("COMPANY_AGENT_MOBILE".equals(strings)) {
                    agentList.add(adapterInfo);
                } else {
                    companyList.add(adapterInfo);
                }

            }
        }

        if (companyList.size() > 0) {
            // 构造法定代表人大组
            VerificationAdapterInfo legalPersonTitleInfo = new VerificationAdapterInfo();
            legalPersonTitleInfo.setItemType(1);
            legalPersonTitleInfo.setFindCategoryModeName("我是法定代表人");
            companyList.add(0, legalPersonTitleInfo);
        }

        if (agentList.size() > 0) {
            // 构造代理人大组
            VerificationAdapterInfo agentTitleInfo = new VerificationAdapterInfo();
            agentTitleInfo.setItemType(1);
            agentTitleInfo.setFindCategoryModeName("我是代理人");
            agentList.add(0, agentTitleInfo);
        }
        // After the title is inserted, a size above 1 means at least one agent item exists, so a
        // lone title is never appended.
        if (agentList.size() > 1) {
            companyList.addAll(agentList);
        }
        return companyList;
    }

    /**
     * 构建个人adapter条目
     */
    private ArrayList<VerificationAdapterInfo> buildPersonItems(final CategoryInfo data) {
        final ArrayList<VerificationAdapterInfo> personalList = new ArrayList<>();
        // Person modes keep their order and get no title item; a null or empty array gives an
        // empty list.
        if (data.getPerson() != null && data.getPerson().length > 0) {
            for (final String strings : data.getPerson()) {
                Pair<String, String> pair = itemTexts(strings, data.getLegalPersonName());
                VerificationAdapterInfo adapterInfo = new VerificationAdapterInfo();
                adapterInfo.setFindCategoryModeName(pair.first);
                adapterInfo.setFindCategoryMode(strings);
                adapterInfo.setFindCategoryName(data.getLegalPersonName());
                adapterInfo.setFindCategoryHint(pair.second);
                adapterInfo.setItemType(2);
                personalList.add(adapterInfo);
            }
        }
        return personalList;
    }

    /**
     * Replaces any child fragment already held under this tag. The lookup runs first, then pending
     * transactions are executed, then the old instance is removed. The new fragment is added to
     * childContainer on the back stack under the same tag, giving onBackPressed an entry to pop.
     * Both commits allow state loss, so they do not throw after the state has been saved.
     */
    private void showChildFragment(final Fragment fragment, final String tag) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment startFrg = childFragmentManager.findFragmentByTag(tag);
        childFragmentManager.executePendingTransactions();
        if (startFrg != null) {
            childFragmentManager.beginTransaction().remove(startFrg).commitAllowingStateLoss();
        }
        childFragmentManager.beginTransaction().add(ViewIds.childContainer, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * Returns the title and hint for a mode. Four hints are formatted with the legal person name;
     * the agent and licence hints are fixed. Any other mode returns null, and both builders read
     * pair.first without a check, so every mode the server can send needs a case here.
     */
    private Pair<String, String> itemTexts(String activeMode, String legalPersonName) {
        switch (activeMode) {
            case "COMPANY_LEGAL_PERSON_MOBILE":
                // Uses getActivity(), so this only works while the fragment is attached.
                return new Pair<String, String>("手机号码验证", String.format(getActivity().getResources().getString(StringRes2.companyMobileHint), legalPersonName));
            case "COMPANY_LEGAL_PERSON_FACE":
                return new Pair<String, String>("人脸识别验证", String.format(getActivity().getResources().getString(StringRes2.companyFaceHint), legalPersonName));
            case "PERSONAL_LEGAL_PERSON_FACE":
                return new Pair<String, String>("人脸识别验证", String.format(getActivity().getResources().getString(StringRes2.personalFaceHint), legalPersonName));
            case "PERSONAL_LEGAL_PERSON_MOBILE":
                return new Pair<String, String>("身份信息验证", String.format(getActivity().getResources().getString(StringRes2.personalMobileHint), legalPersonName));
            case "COMPANY_AGENT_MOBILE":
                return new Pair<String, String>("公司资质 + 授权书验证", getActivity().getResources().getString(StringRes2.agentMobileHint));
            case "COMPANY_LEGAL_PERSON_TELICENSE":
                return new Pair<String, String>("电子营业执照验证", getActivity().getResources().getString(StringRes2.telicenseHint));

        }
        return null;
    }

    private void bindPresenter() {
        // The account id is the one FindAccountFragment saved when the user picked an account.
        presenter.queryCategories(FindAccountViewModelHelper.getAccountId(getActivity()));
    }

    /**
     * 注册观察事件
     */
    private void bindClicks() {
        confirmButton.setOnClickListener(view -> onConfirmClick(view));
    }

    private void bindViews(final View view) {
        recyclerView = (RecyclerView) view.findViewById(ViewIds.recyclerView);
        titleText = (TextView) view.findViewById(ViewIds.titleText);
        confirmButton = (TextView) view.findViewById(ViewIds.confirmButton);
        final int checkType = FindAccountViewModelHelper.getCheckType(getFragmentActivity());
        // Check type 1 gets the personal title; any other value gets the company one.
        if (checkType == 1) {
            titleText.setText("若您店铺的负责人已更换，请联系销售或客服处理");
        } else {
            titleText.setText("若您公司的营业执照已更换，请联系销售或客服处理");
        }
    }

    /**
     * 后退一步
     */
    private void onConfirmClick(final View view) {
        // The confirm button returns the host to the previous step.
        if (host != null) {
            host.goBack();
        }
    }

    private void saveCategory(final String mode) {
        FindAccountViewModelHelper.setFindCategory(getActivity(), mode);
    }

    private void openVerificationMode(String mode) {
        // An empty or null mode goes back a step without saving. Any other mode is saved before
        // anything opens; a value the switch does not handle is saved and then opens nothing.
        if (TextUtils.isEmpty(mode)) {
            if (host != null) {
                host.goBack();
            }
            return;
        }
        saveCategory(mode);
        switch (mode) {
            case "COMPANY_LEGAL_PERSON_MOBILE":
            // Company and personal mobile modes open the same phone verification screen, each
            // added under its own mode as the tag.
            case "PERSONAL_LEGAL_PERSON_MOBILE":
                showChildFragment(new PhoneVerificationFragment(), mode);
                // 跳转验证手机号页面
                break;

            case "COMPANY_LEGAL_PERSON_FACE":
                // 跳转法人人脸识别页面
                showChildFragment(new LegalPersonVerifyFragment(), mode);
                break;
            case "PERSONAL_LEGAL_PERSON_FACE":
                // 执行面部识别。
                FaceVerifyPresenter faceVerifyPresenter = new FaceVerifyPresenter(this);
                faceVerifyPresenter.checkVerify();
                break;
            case "COMPANY_AGENT_MOBILE":
                // 跳转验证代理人手机号页面
                showChildFragment(new com.meituan.epassport.manage.customerv2.verification.proxy.VerificationFragment(), mode);
                break;
            case "COMPANY_LEGAL_PERSON_TELICENSE":
                // 跳转电子营业执照验证页面
                showChildFragment(new ElicenseVerifyFragment(), mode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCategoryError(final Throwable e) {
        // Only a ServerException shows its message; any other error leaves the screen as it is.
        if (e instanceof ServerException) {
            ToastUtils.show(getContext(), ((ServerException) e).getErrorMessage());
        }
    }

    @Override
    public void showCategories(final CategoryInfo data) {
        showCategory(data);
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void popFragment() {
        if (host != null) {
            // Moves the host to the next step.
            host.goNext();
        }
    }


    @Override
    public void showLoading() {
        // showLoading() passes false and hideLoading() passes true to
        // ProgressFragment.showLoading, matching FindAccountFragment.
        showLoading(false);
    }

    @Override
    public void hideLoading() {
        showLoading(true);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        host = (StepNavigator) context;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new VerificationPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentVerification, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is created in onCreate, so it is set by the time this runs.
        presenter.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        CustomerTrackUtils.trackView(getFragmentActivity(), "42252051", "c_merchant_040rjogi");
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the clicks and before the query, whose result is drawn into
        // recyclerView.
        bindViews(view);
        bindClicks();
        bindPresenter();
    }

    @Override
    public boolean onBackPressed() {
        // Back first pops an open child verification screen; when none is open it returns false
        // and leaves the key press unhandled here.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
