/*
 * Bottom-anchored dialog that shows a list of accounts through AccountListAdapter and reports the
 * chosen one to an OnAccountSelectListener. The list must be supplied with setAccounts,
 * updateAccounts or selectAccount before the first show, because onCreate builds the adapter from
 * the accounts field only once. Confirm asks the adapter for its selection and then either shows a
 * toast or calls the listener. Cancel dismisses the dialog.
 */
package com.meituan.epassport.manage.customerv2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

import java.util.List;

public class AccountSelectDialog extends Dialog {
    
    private Activity activity;
    private TextView confirmButton;
    private TextView cancelButton;
    private OnAccountSelectListener listener;
    
    private RecyclerView accountList;
    private AccountListAdapter accountAdapter;
    
    private List<CustomerAccountInfo.AccountInfo> accounts;
    private View contentView;
    
    public AccountSelectDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
    }
    
    private void bindClickListeners() {
        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
    }
    
    /**
     * Runs after initViews in onCreate and reassigns accountList from a different view id. The
     * adapter receives the list reference held at this moment.
     */
    private void initRecyclerView(View contentView) {
        accountList = contentView.findViewById(ViewIds.accountRecyclerView);
        accountAdapter = new AccountListAdapter(getContext(), accounts);
        accountList.setLayoutManager(new LinearLayoutManager(getContext()));
        accountList.setAdapter(accountAdapter);
    }
    
    private void initViews(View contentView) {
        confirmButton = contentView.findViewById(ViewIds.confirmButton);
        cancelButton = contentView.findViewById(ViewIds.cancelButton);
        accountList = contentView.findViewById(ViewIds.recyclerView);
        
        bindClickListeners();
    }
    
    /**
     * The dialog stays open after a successful pick, so the listener has to call dismissDialog if
     * it should close. With no selection, a toast is shown with contentView and the listener is
     * not called.
     */
    private void onConfirmClick(View v) {
        CustomerAccountInfo.AccountInfo account = accountAdapter.getSelectedAccount();
        if (account == null) {
            ToastUtils.show(activity, "请选择要修改的账号", contentView);
            return;
        }
        if (listener != null)
            listener.onAccountSelected(account);
    }
    
    private void onCancelClick(View v) {
        dismissDialog();
    }
    
    /**
     * Takes the full screen width and 60% of its height, then pins the window to the bottom edge.
     * For example, a 1080x2400 display gives a 1080x1440 window.
     */
    private void configureWindow() {
        Window window = getWindow();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dm.widthPixels;
        params.height = (int) (dm.heightPixels * 0.6);
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }
    
    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
    
    public void setAccounts(List<CustomerAccountInfo.AccountInfo> accounts) {
        this.accounts = accounts;
    }
    
    /**
     * Only replaces the field; once onCreate has built the adapter, that adapter keeps showing the
     * list it was given.
     */
    public void updateAccounts(List<CustomerAccountInfo.AccountInfo> accounts) {
        setAccounts(accounts);
    }
    
    /**
     * Sets the flag on one item without clearing the others, and position must be within the list.
     * The adapter records that item as selectedPosition when its row is bound.
     */
    public void selectAccount(List<CustomerAccountInfo.AccountInfo> accounts, int position) {
        accounts.get(position).setSelect(true);
        setAccounts(accounts);
    }
    
    public void setListener(OnAccountSelectListener listener) {
        this.listener = listener;
    }
    
    /**
     * The isShowing checks here and in dismissDialog make repeated calls do nothing.
     */
    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(getContext()).inflate(LayoutIds.dialogAccountSelect, null);
        setContentView(contentView);
        initViews(contentView);
        initRecyclerView(contentView);
        configureWindow();
    }
    
    
    public interface OnAccountSelectListener {
        
        void onAccountSelected(CustomerAccountInfo.AccountInfo account);
    }
}
