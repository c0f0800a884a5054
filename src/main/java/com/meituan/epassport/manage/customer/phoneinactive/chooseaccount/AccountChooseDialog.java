/*
 * Shows a dialog that lists a customer's accounts and lets the user pick one. newInstance stores
 * the CustomerAccountInfo in the fragment arguments, and onViewCreated calls initList to read it
 * back. initList sorts the accounts by bizLine and picks one of three adapters for the
 * RecyclerView. A layout listener caps the list height. The confirm button asks the adapter for
 * its selection, passes it to the listener given through setListener, then dismisses; onConfirm
 * calls that listener directly, so setListener has to be called first.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter.BaseAccountAdapter;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter.GroupAccountAdapter;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter.MixedAccountAdapter;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter.SingleAccountAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择帐号的对话框
 */
public class AccountChooseDialog extends DialogFragment {

    private OnAccountChooseListener listener;
    /**
     * Chosen in initList from the bizLine split; stays null when the arguments, the data or its
     * account list are missing or empty.
     */
    private BaseAccountAdapter<AccountViewHolder> adapter;
    private final View.OnLayoutChangeListener layoutChangeListener;

    public AccountChooseDialog() {
        // Built once per dialog and registered on the list in initList; it only forwards the
        // layout bounds to resizeHeight.
        layoutChangeListener = (v, l, t, r, b, ol, ot, or, ob) -> resizeHeight(v, l, t, r, b, ol, ot, or, ob);
    }

    private void initList(@NonNull View view) {
        // Each early return leaves the list without an adapter.
        if (getArguments() == null) {
            return;
        }
        CustomerAccountInfo data = (CustomerAccountInfo) getArguments().getSerializable("data");
        if (data == null) {
            return;
        }
        List<CustomerAccountInfo.AccountInfo> accountInfos = data.getCustomerAcctInfos();
        if (accountInfos == null || accountInfos.size() == 0) {
            return;
        }


        // accounts are grouped by bizLine
        List<CustomerAccountInfo.AccountInfo> groupA = new ArrayList<>();
        List<CustomerAccountInfo.AccountInfo> groupB = new ArrayList<>();
        List<CustomerAccountInfo.AccountInfo> others = new ArrayList<>();
        for (CustomerAccountInfo.AccountInfo info : accountInfos) {
            String bizLine = info.getBizLine();
            if (TextUtils.equals(bizLine, "1")) {
                groupA.add(info);
            } else if (TextUtils.equals(bizLine, "2")) {
                groupB.add(info);
            } else {
                others.add(info);
            }
        }
        // Any account whose bizLine is neither "1" nor "2" sends only those other accounts to a
        // flat list with no titles, leaving groupA and groupB out: bizLines "1" and "3" list only
        // the "3" account. Otherwise one nonempty group gets a single-title GroupAccountAdapter.
        if (others.size() != 0) {
            adapter = new SingleAccountAdapter(others);
        } else if (groupA.size() > 0 && groupB.size() == 0) {
            adapter = new GroupAccountAdapter(groupA, getString(StringRes2.bizLineOneTitle));
        } else if (groupA.size() == 0 && groupB.size() > 0) {
            adapter = new GroupAccountAdapter(groupB, getString(StringRes2.bizLineTwoTitle));
        } else {
            // The list was checked to be nonempty and others is empty, so both groups are nonempty
            // here; groupA goes under the first title and groupB under the second.
            adapter = new MixedAccountAdapter(groupA, groupB, getString(StringRes2.bizLineOneTitle), getString(StringRes2.bizLineTwoTitle));
        }
        RecyclerView list = view.findViewById(ViewIds.accountList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Fires after every layout pass of the list, so the height cap is applied again whenever
        // the content grows.
        list.addOnLayoutChangeListener(layoutChangeListener);
    }

    private void resizeHeight(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        // The limit is 60% of the display height in pixels, truncated: a 1921 px tall display
        // gives 1152.
        int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
        // Only shrinks the list, so a shorter list keeps its own height. After params.height is
        // set, the next layout reports maxHeight, which is not above the limit, so the listener
        // stops changing it.
        if (v.getHeight() > maxHeight) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = maxHeight;
            v.setLayoutParams(params);
        }
    }

    private void onConfirm(View view) {
        // The adapter returns null until a row has been tapped, so confirming without a choice
        // shows a toast and keeps the dialog open.
        CustomerAccountInfo.AccountInfo selected = adapter.getSelectedAccount();
        if (selected != null) {
            listener.onAccountChosen(selected);
            // dismissAllowingStateLoss lets the dismiss go through even after the host has saved
            // its state, instead of throwing.
            dismissAllowingStateLoss();
        } else {
            Toast.makeText(getContext(), getString(StringRes2.chooseAccountTip), Toast.LENGTH_SHORT).show();
        }
    }

    private void onCancel(View view) {
        dismissAllowingStateLoss();
    }

    public static AccountChooseDialog newInstance(CustomerAccountInfo data) {
        AccountChooseDialog dialog = new AccountChooseDialog();
        Bundle args = new Bundle();
        // Kept in the arguments Bundle, which the fragment framework restores if it re-creates the
        // dialog; the key "data" must match the one read in initList.
        args.putSerializable("data", data);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnAccountChooseListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.dialogChooseAccount, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the list on the layout inflated by onCreateView before the buttons are wired.
        initList(view);
        view.findViewById(ViewIds.btnConfirm).setOnClickListener(v -> onConfirm(v));
        view.findViewById(ViewIds.btnCancel).setOnClickListener(v -> onCancel(v));
        // The confirm button colour comes from the shared theme config rather than from the
        // layout.
        view.findViewById(ViewIds.btnConfirm).setBackgroundColor(ThemeConfig.INSTANCE.getButtonColor());
    }

}
