/*
 * Shows the accounts found for a verified phone number as a list and lets the user pick one. When
 * the view is created, the adapter reads the AccInfo list from the activity's shared view model.
 * Tapping a row stores that account's ticket back in the view model and calls onClose on the host,
 * which moves the flow to the next step. Page info, page start and page end go to StatTracker
 * under the cid and label for step 1 of the current launch type.
 */
package com.meituan.epassport.manage.forgot.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.ViewLifecycle;
import com.meituan.epassport.base.network.model.AccountExData;
import com.meituan.epassport.base.track.StatTracker;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.widgets.AdditionalInformationText;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.forgot.ForgotTrackHelper;
import com.meituan.epassport.manage.forgot.model.AccInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountSelectFragment extends ProgressFragment {
    private AccountAdapter adapter;
    /**
     * Defaults to 2, the launch type under which the activity adds this fragment, when no
     * launch_type argument is given.
     */
    private int launchType = 2;
    /**
     * Host activity, set only if it implements ViewLifecycle.
     */
    private ViewLifecycle listener;
    private RecyclerView recyclerView;

    /**
     * Carries a row tap from the static adapter back to the fragment.
     */
    private interface AccountClickListener {
        void onAccountClick(AccInfo.Account account);
    }

    private static class AccountViewHolder extends RecyclerView.ViewHolder {
        View container;
        AdditionalInformationText infoText;
        TextView loginText;

        AccountViewHolder(View view) {
            super(view);
            this.loginText = (TextView) view.findViewById(ViewIds.accountLogin);
            this.infoText = (AdditionalInformationText) view.findViewById(ViewIds.accountInfo);
            this.container = view.findViewById(ViewIds.accountInfoContainer);
        }
    }

    private static class AccountAdapter extends RecyclerView.Adapter<AccountViewHolder> {
        private List<AccInfo.Account> accounts;
        private final AccountClickListener listener;

        AccountAdapter(List<AccInfo.Account> list, AccountClickListener accountClickListener) {
            this.accounts = list;
            this.listener = accountClickListener;
        }

        /**
         * Does nothing when no listener was given; the view argument is not passed on.
         */
        private void dispatchClick(AccInfo.Account account, View view) {
            AccountClickListener accountClickListener = this.listener;
            if (accountClickListener != null) {
                accountClickListener.onAccountClick(account);
            }
        }

        @Override
        public void onBindViewHolder(AccountViewHolder accountViewHolder, int i) {
            final AccInfo.Account account = this.accounts.get(i);
            accountViewHolder.loginText.setText(account.login);
            // Rows are built in a fixed order: merchant name, then last login time, then any extra
            // data from the server. For example, an account with a name, no last login time and
            // two exData entries shows three rows. When there are no rows at all, the container is
            // hidden.
            ArrayList arrayList = new ArrayList();
            if (!TextUtils.isEmpty(account.name)) {
                arrayList.add(new AccountExData(I18nUtils.getText("ep_sdk_merchant_name", "商户名称"), account.name));
            }
            if (!TextUtils.isEmpty(account.lastLoginTime)) {
                arrayList.add(new AccountExData(I18nUtils.getText("ep_sdk_last_login", "上次登录"), account.lastLoginTime));
            }
            List<AccountExData> list = account.exData;
            if (list != null) {
                arrayList.addAll(list);
            }
            if (arrayList.size() > 0) {
                accountViewHolder.infoText.setInfoList(arrayList);
                accountViewHolder.container.setVisibility(View.VISIBLE);
            } else {
                accountViewHolder.container.setVisibility(View.GONE);
            }
            // Set on every bind because holders are recycled, so a tap reports the account
            // currently bound to this row.
            accountViewHolder.itemView.setOnClickListener(view -> AccountAdapter.this.dispatchClick(account, view));
        }

        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AccountViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.itemAccountSelect, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the RecyclerView shows no rows.
            List<AccInfo.Account> list = this.accounts;
            if (list != null) {
                return list.size();
            }
            return 0;
        }
    }

    /**
     * Passes the launch type through the arguments Bundle, so it is restored when the system
     * re-creates the fragment.
     */
    public static AccountSelectFragment newInstance(int i) {
        AccountSelectFragment accountSelectFragment = new AccountSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("launch_type", i);
        accountSelectFragment.setArguments(bundle);
        return accountSelectFragment;
    }

    /**
     * The ticket has to be stored before onClose, because the reset step reads it through
     * getTicket when the user submits.
     */
    private void onAccountSelected(AccInfo.Account account) {
        EPassportFindPasswordActivity.setVerifyTicket(getActivity(), account.ticket);
        this.listener.onClose();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ViewLifecycle) {
            this.listener = (ViewLifecycle) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.launchType = getArguments().getInt("launch_type", 2);
        }
        StatTracker.reportPageInfo(ForgotTrackHelper.getCid(this.launchType, 1));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(LayoutIds.fragmentAccountSelect, viewGroup, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        StatTracker.reportPageStart(ForgotTrackHelper.getCid(this.launchType, 1), ForgotTrackHelper.getPageLabel(this.launchType, 1));
    }

    @Override
    public void onStop() {
        super.onStop();
        StatTracker.reportPageEnd(ForgotTrackHelper.getCid(this.launchType, 1), ForgotTrackHelper.getPageLabel(this.launchType, 1));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.recyclerView = (RecyclerView) view.findViewById(ViewIds.accountList);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Requires the view model's AccInfo to be set before this view is created. The list
        // reference is taken once, so a later replacement of AccInfo is not shown.
        AccountAdapter accountAdapter = new AccountAdapter(EPassportFindPasswordActivity.getAccInfo(getActivity()).getList(), account -> AccountSelectFragment.this.onAccountSelected(account));
        this.adapter = accountAdapter;
        this.recyclerView.setAdapter(accountAdapter);
    }
}
