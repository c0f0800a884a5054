/*
 * Binds a list of customer accounts to RecyclerView rows and keeps at most one row selected. A tap
 * goes through onItemClick, which turns away accounts whose isSubmit is true with a toast.
 * Otherwise it records selectedPosition, passes the account to the listener and rebinds every row.
 * onBindViewHolder then shows the check icon only on the selected row and dims the text of
 * submitted accounts. clearSelection puts the index back to -1, so no row matches it.
 */
package com.meituan.epassport.manage.customer.find;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

import java.util.List;

public class CustomerFindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Looks up the row's views once per inflated row, so binding reuses them instead of searching
     * the layout each time.
     */
    static class AccountViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout layout;
        TextView loginText;
        TextView phoneText;
        ImageView selectedIcon;
        TextView statusText;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(ViewIds.accountItemLayout);
            loginText = itemView.findViewById(ViewIds.loginText);
            phoneText = itemView.findViewById(ViewIds.phoneText);
            selectedIcon = itemView.findViewById(ViewIds.selectedIcon);
            statusText = itemView.findViewById(ViewIds.statusText);
        }
    }

    public interface OnAccountSelectedListener {
        void onAccountSelected(CustomerAccountInfo.AccountInfo info);
    }

    /**
     * -1 means nothing is selected; it matches no adapter position, so every row binds as
     * unselected.
     */
    private int selectedPosition = -1;
    private List<CustomerAccountInfo.AccountInfo> accounts;
    private Context context;

    private void onItemClick(final AccountViewHolder viewHolder, View view) {
        // getAdapterPosition can return NO_POSITION while a row is being removed or before layout
        // catches up, and indexing accounts with it would fail, hence the early return.
        final int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // An account with isSubmit true cannot be chosen: only the toast appears, and
        // selectedPosition and the listener are left untouched.
        if (accounts.get(position) != null   && accounts.get(position).isSubmit() == true) {
            ToastUtils.show(context, "该账号有待审核的变更申请，请勿重复提交");
            return;
        }

        selectedPosition = position;
        if (listener != null) {
            listener.onAccountSelected(accounts.get(position));
        }
        // The icon appears at once on the tapped row, and the full notifyDataSetChanged that
        // follows rebinds every row, which hides the icon on the previously selected one.
        viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        notifyDataSetChanged();

    }
    /**
     * Rebinds all rows with no position matching, so every highlight and icon is removed.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }
    /**
     * Keeps the current RGB and sets only the alpha: 255 when alpha is true, 100 otherwise;
     * 0xFF333333 with false becomes 0x64333333. Alpha is set outright, not scaled, so a recycled
     * dimmed row returns to full opacity when it is rebound with true.
     */
    private void setTextColorAlpha(TextView textView, boolean alpha){
        int color = textView.getCurrentTextColor();
        textView.setTextColor(Color.argb(alpha ? 255 : 100, Color.red(color), Color.green(color), Color.blue(color)));
    }


    private OnAccountSelectedListener listener;

    /**
     * The activity is the context for inflating rows and showing toasts; the list is kept as
     * given, so later changes to it need a notify call.
     */
    public CustomerFindAdapter(Activity activity, List<CustomerAccountInfo.AccountInfo> accounts) {
        this.context = activity;
        this.accounts = accounts;
    }

    public void setOnAccountSelectedListener(final OnAccountSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Ids are simply positions, so an item's id changes when items above it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Skips binding when the list is missing or the position lies past its end.
        if (accounts == null || accounts.size() <= position) { return; }
        CustomerAccountInfo.AccountInfo account = accounts.get(position);
        ((AccountViewHolder)holder).loginText.setText(account.getLogin());
        ((AccountViewHolder)holder).phoneText.setText(account.getPhone());

        // The highlight also requires a non-submitted account, so a selectedPosition that points
        // at a blocked row still draws it unselected.
        if (position == selectedPosition && account.isSubmit() != true) {
            ((AccountViewHolder)holder).layout.setSelected(true);
            ((AccountViewHolder)holder).selectedIcon.setVisibility(View.VISIBLE);
        } else {
            ((AccountViewHolder)holder).layout.setSelected(false);
            ((AccountViewHolder)holder).selectedIcon.setVisibility(View.GONE);
        }

        // The three text views are dimmed for submitted accounts and restored for the rest;
        // statusText gets no text here, only its alpha.
        setTextColorAlpha(((AccountViewHolder)holder).loginText, !account.isSubmit());
        setTextColorAlpha(((AccountViewHolder)holder).phoneText, !account.isSubmit());
        setTextColorAlpha(((AccountViewHolder)holder).statusText, !account.isSubmit());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.customerAccountItem, parent, false);
        AccountViewHolder viewHolder = new AccountViewHolder(view);
        // The click handler is attached once per holder and reads the position at click time, so
        // recycling the holder does not tie it to an old row.
        viewHolder.itemView.setOnClickListener((v) -> onItemClick(viewHolder, v));

        return viewHolder;
    }


}
