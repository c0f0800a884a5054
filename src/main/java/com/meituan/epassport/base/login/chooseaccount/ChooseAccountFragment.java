/*
 * Dialog that lists the accounts bound to one mobile number and logs in with the account the user
 * taps. A caller uses the static show method, which stores the server's switch response, the
 * mobile info, the login type and the ticket source in fields before adding the dialog. When the
 * view is created, the accounts pass through the presenter and come back in showAccounts, which
 * fills the list. A tap passes the chosen account's ticket to the presenter's login call for the
 * current login type. The presenter reports back through the ChooseAccountView callbacks, and a
 * successful login is handed to the login result callback.
 */
package com.meituan.epassport.base.login.chooseaccount;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.BaseDialogFragment;
import com.meituan.epassport.base.DrawableRes2;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;
import com.meituan.epassport.base.StringRes2;
import com.meituan.epassport.base.login.LoginResultCallback;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.AccountExData;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.NeedAcctSwitch;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.widgets.AdditionalInformationText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseAccountFragment extends BaseDialogFragment implements ChooseAccountView {
    private ChooseAccountPresenter presenter;
    private RecyclerView recyclerView;
    private AccountAdapter accountAdapter;
    private MobileSwitchResponse switchResponse;
    private MobileInfoNew mobileInfo;
    private String ticketSource;
    /**
     * Compared against THIRDPARTY_WX and THIRDPARTY_NATION in onAccountSelected; this default, and
     * any other value, leads to the default login.
     */
    private String loginType = "THIRDPARTY_DEFAULT";

    /**
     * Does nothing when the response or its account list is null or empty, which leaves the list
     * without an adapter.
     */
    private void sendAccountsToPresenter() {
        if (switchResponse != null && switchResponse.getNeedAcctSwitch() != null
                && !switchResponse.getNeedAcctSwitch().isEmpty()) {
            presenter.onSwitchAccounts(switchResponse.getNeedAcctSwitch());
        }
    }

    private void initViews(View root) {
        SimpleActionBar actionBar = (SimpleActionBar) root.findViewById(IdRes2.action_bar);
        actionBar.setupBackButton();
        actionBar.setTitle(I18nUtils.getText("ep_sdk_select_account",
                ResourceUtils.getString(StringRes2.select_account)));
        actionBar.setNavigationOnClickListener(view -> onCloseClicked(view));

        recyclerView = (RecyclerView) root.findViewById(IdRes2.account_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        TextView phoneTip = root.findViewById(IdRes2.phone_tip);
        // With no mobile info, the tip shows an empty number.
        String mobile = mobileInfo != null ? mobileInfo.getMobile() : "";
        mobile = maskMobile(mobile);
        Map<String, Object> map = new HashMap<>();
        map.put("phoneNumber", mobile);
        // The text built here is only the fallback for getFormattedText; the localized template
        // receives the masked number under the phoneNumber key.
        String globalI18THumanNotFound = String.format("\u60a8\u7684\u624b\u673a\u53f7 %s \u7ed1\u5b9a\u4e86\u591a\u4e2a\u8d26\u53f7\uff0c\u8bf7\u9009\u62e9\u9700\u8981\u767b\u5f55\u7684\u8d26\u53f7", mobile);
        phoneTip.setText(I18nUtils.getFormattedText("ep_sdk_multiple_accounts_bind_phone_number", map, globalI18THumanNotFound));
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * The adapter position picks the account, and that account's ticket is the login ticket.
     * ticketSource goes only to the WeChat and nation logins, where the presenter keeps it for the
     * binding call made after the login succeeds.
     */
    private void onAccountSelected(int position) {
        if (loginType.equals("THIRDPARTY_WX")) {
            presenter.loginWithWechat(mobileInfo, accountAdapter.getAccount(position).getTicket(), ticketSource);
        } else if (loginType.equals("THIRDPARTY_NATION")) {
            presenter.loginWithNation(mobileInfo, accountAdapter.getAccount(position).getTicket(), ticketSource);
        } else {
            presenter.loginWithDefault(mobileInfo, accountAdapter.getAccount(position).getTicket());
        }
    }

    /**
     * Keeps the first three characters and everything from index 7, replacing the four between
     * them. Example: "12345678901" becomes "123****8901". A null or shorter string comes back
     * unchanged.
     */
    private String maskMobile(String mobile) {
        if (mobile != null && mobile.length() >= 11) {
            return String.format("%s****%s", mobile.substring(0, 3), mobile.substring(7));
        }

        return mobile;
    }

    /**
     * Holds its own copy of the accounts, filled once in the constructor and not changed
     * afterwards.
     */
    private static class AccountAdapter extends RecyclerView.Adapter<AccountViewHolder> {
        public interface OnItemClickListener {
            void onItemClick(int position);
        }

        private List<NeedAcctSwitch> accounts = new ArrayList<>();
        private OnItemClickListener itemClickListener;

        private AccountAdapter(List<NeedAcctSwitch> accounts) {
            // Because of the copy, later changes to the caller's list do not reach the adapter.
            this.accounts.addAll(accounts);
        }

        /**
         * The clicked view is not passed on; the listener gets only the position.
         */
        private void onItemClick(int position, View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }

        public NeedAcctSwitch getAccount(int position) {
            return accounts.get(position);
        }

        @Override
        public void onBindViewHolder(AccountViewHolder holder, int position) {
            holder.bind(getAccount(position));
            // The click handler captures the position it was bound with. That stays correct
            // because the adapter's list never changes after construction.
            holder.setItemClickListener(v -> onItemClick(position, v));
        }

        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AccountViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes2.choose_account_item, parent, false));
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }
    }

    private static class AccountViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private View divider;
        private AdditionalInformationText infoView;
        private LinearLayout tagsContainer;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(IdRes2.account_login);
            divider = itemView.findViewById(IdRes2.info_divider);
            tagsContainer = (LinearLayout) itemView.findViewById(IdRes2.biz_lines);
            infoView = (AdditionalInformationText) itemView.findViewById(IdRes2.additional_info);
        }

        /**
         * Builds one business-line tag with the tag background, 4dp side padding, 2dp top and 1dp
         * bottom padding, a fixed text color and 12sp text.
         */
        private TextView createTagView(String content) {
            TextView textView = new TextView(itemView.getContext());
            textView.setText(content);
            textView.setBackgroundResource(DrawableRes2.biz_line_tag_bg);
            textView.setPadding(dpToPx(4), dpToPx(2), dpToPx(4), dpToPx(1));
            textView.setTextColor(Color.parseColor("#555555"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            return textView;
        }

        private int dpToPx(int dp) {
            return DensityUtils.dp2px(itemView.getContext(), dp);
        }

        /**
         * Holders are recycled, so every bind clears the old tags and sets the info and divider
         * visibility in both branches; otherwise views from a previously bound account would
         * remain.
         */
        public void bind(NeedAcctSwitch account) {
            titleView.setText(account.getLogin());
            tagsContainer.removeAllViews();

            if (account.getBizLines() != null) {
                for (int index = 0; index < account.getBizLines().size(); index++) {
                    TextView textView = createTagView(account.getBizLines().get(index));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Only tags after the first get a 5dp left margin, which spaces them apart
                    // without indenting the row.
                    if (index != 0) {
                        params.leftMargin = dpToPx(5);
                    }
                    tagsContainer.addView(textView, params);
                }
            }

            // Info rows are ordered merchant name, last login time, then any extra rows from the
            // server. The first two are skipped when null or empty.
            List<AccountExData> exDatas = new ArrayList<>();
            if (!TextUtils.isEmpty(account.getName())) {
                exDatas.add(new AccountExData(I18nUtils.getText("ep_sdk_merchant_name", "\u5546\u6237\u540d\u79f0"), account.getName()));
            }
            if (!TextUtils.isEmpty(account.getLasLoginTime())) {
                exDatas.add(new AccountExData(I18nUtils.getText("ep_sdk_last_login", "\u4e0a\u6b21\u767b\u5f55"), account.getLasLoginTime()));
            }
            if (account.getExData() != null) {
                exDatas.addAll(account.getExData());
            }

            // With no rows, the divider and info view are hidden and setInfoList is not called.
            if (exDatas.size() > 0) {
                infoView.setInfoList(exDatas);
                infoView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                infoView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }

        public void setItemClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }
    }

    /**
     * Returns true only when the fragment was added. Returns false when fm is null, when fm.isStateSaved() is
     * true, or when any step throws; in the last case a toast is shown.
     */
    public static boolean show(FragmentManager fm, Bundle bundle,
                                        MobileInfoNew mobileInfo, MobileSwitchResponse switchResponse,
                                        String loginType, String ticketSource, LoginResultCallback
                                                loginListener) {

        if (fm == null || fm.isStateSaved()) {
            return false;
        }

        try {
            // Runs pending transactions first, so that an instance added by an earlier,
            // still-pending call can be found by tag and removed before a second one is added.
            fm.executePendingTransactions();
            ChooseAccountFragment fragment = (ChooseAccountFragment) fm.findFragmentByTag(ChooseAccountFragment.class.getSimpleName());
            if (fragment != null) {
                // Only one instance is kept under the class's simple name as its tag, and the old
                // one is removed before the new one is added.
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }

            // Class.newInstance uses the public no-argument constructor; anything it throws is
            // caught below.
            ChooseAccountFragment chooseAccountFragment = ChooseAccountFragment.class.newInstance();
            chooseAccountFragment.setLoginListener(loginListener);
            chooseAccountFragment.setArguments(bundle);
            // Set before the add is committed, so the fields are already filled when onCreateView
            // reads them.
            chooseAccountFragment.setData(switchResponse, mobileInfo, loginType, ticketSource);
            fm.beginTransaction().add(chooseAccountFragment, ChooseAccountFragment.class.getSimpleName()).commitAllowingStateLoss();

            return true;
        } catch (Throwable e) {
            String text = I18nUtils.getText("ep_sdk_data_abnormal_voice_verification_code_sending_failed",
                    ResourceUtils.getString(StringRes2.voice_code_send_failed));
            ToastUtils.show(EPassportSdkManager.getContext(), text);
        }

        return false;
    }

    /**
     * Only stores the values. Nothing reads them until onCreateView runs and the user taps the
     * list.
     */
    private void setData(MobileSwitchResponse switchResponse, MobileInfoNew mobileInfo, String loginType, String ticketSource) {
        this.switchResponse = switchResponse;
        this.mobileInfo = mobileInfo;
        this.ticketSource = ticketSource;
        this.loginType = loginType;
    }

    @Override
    public void showAccounts(List<NeedAcctSwitch> accounts) {
        // Each call builds a fresh adapter with its own copy of the list and replaces the previous
        // one. recyclerView must already exist, which onCreateView ensures by calling initViews
        // before sendAccountsToPresenter.
        accountAdapter = new AccountAdapter(accounts);
        accountAdapter.setOnItemClickListener(position -> onAccountSelected(position));
        recyclerView.setAdapter(accountAdapter);
    }

    @Override
    public void showError(Throwable error) {
        // Server errors show the server's own message, and every other error shows the generic
        // login-failure text; both toasts are tied to recyclerView.
        if (error instanceof ServerException) {
            ToastUtils.show(getFragmentActivity(), ((ServerException) error).errorMessage, recyclerView);
        } else {
            String text = I18nUtils.getText("epassport_login_fail", ResourceUtils.getString(StringRes2.login_fail));
            ToastUtils.show(getFragmentActivity(), text, recyclerView);
        }
    }

    @Override
    public void onThirdPartySuccess() {

    }

    @Override
    public void onLoginStart() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public android.support.v4.app.FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because sendAccountsToPresenter and the tap handler
        // both use the presenter.
        presenter = new ChooseAccountPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @
            Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes2.choose_account_fragment, container, false);
        // initViews must run first, because sendAccountsToPresenter leads straight to
        // showAccounts, which sets an adapter on recyclerView.
        initViews(root);
        sendAccountsToPresenter();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's subscriptions, so login or binding responses still in flight no
        // longer reach this fragment.
        presenter.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.setLoadingVisible(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.dismissLoading();
    }

    @Override
    public void onSwitchError(Throwable throwable) {

    }

    @Override
    public void onLoginSuccess(TokenBaseModel data) {
        // When the callback returns false, the fragment shows the success toast and finishes the
        // host activity itself. A true result leaves both to the caller.
        if (!loginListener.onLoginResult(data)) {
            String text = I18nUtils.getText("ep_sdk_login_successful", ResourceUtils.getString(StringRes2.login_successful));
            ToastUtils.show(getFragmentActivity(), text, recyclerView);
            getFragmentActivity().finish();
        }
    }

    @Override
    public void onThirdPartyError(Throwable throwable) {

    }

    /**
     * Starts as a plain LoginResultCallback and the setter ignores null, so this field is never
     * null when onLoginSuccess calls it.
     */
    private LoginResultCallback loginListener = new LoginResultCallback();

    public void setLoginListener(LoginResultCallback loginListener) {

        if (loginListener == null) {
            return;
        }

        this.loginListener = loginListener;
    }
}
