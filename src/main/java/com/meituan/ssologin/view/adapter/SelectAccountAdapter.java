/*
 * Lists accounts to choose from, each row showing an enterprise name and an account line. Taps on
 * the whole row and on the avatar both reach OnAccountItemClickListener with the clicked view, the
 * account and its position, so the listener can tell them apart by the view. Both go through
 * SafeClickListener's onSafeClick. addAccounts appends to the internal list that binding and
 * getItemCount read.
 */
package com.meituan.ssologin.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.entity.SelectAccountInfo;
import com.meituan.ssologin.utils.SafeClickListener;
import com.meituan.ssologin.view.widget.OnAccountItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectAccountAdapter extends RecyclerView.Adapter<SelectAccountAdapter.SelectAccountViewHolder>{

    private List<SelectAccountInfo> accounts = new ArrayList<>();

    private OnAccountItemClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull SelectAccountViewHolder holder, final int position) {
        // 添加点击事件
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (listener != null) {
                    listener.onAccountItemClick(v, accounts.get(position),position);
                }
            }
        });
        holder.bind(accounts.get(position),position);
    }

    @NonNull
    @Override
    public SelectAccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes2.item_select_account,parent,false);
        return new SelectAccountViewHolder(view);
    }

    /**
     * Appends to the existing entries rather than replacing them, and calls no notify method, so
     * the caller refreshes the view after adding.
     */
    public void addAccounts(List<SelectAccountInfo> accounts) {
        this.accounts.addAll(accounts);
    }


    class SelectAccountViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        TextView accountView;
        ImageView  avatarView;

        public SelectAccountViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(IdRes2.ent_name);
            accountView = (TextView) itemView.findViewById(IdRes2.detail_text);
            avatarView = (ImageView)itemView.findViewById(IdRes2.account_avatar);
        }

        public void bind(SelectAccountInfo account,int position) {
            // For a null account nothing is set, so the views keep whatever this recycled holder
            // showed before.
            if (account != null) {
                nameView.setText(account.getEntName());
                // With name "Sales" and account "s001" the line reads "Sales s001"; with an empty
                // name it reads just "s001".
                accountView.setText(TextUtils.isEmpty(account.getName()) ? account.getAccount():account.getName()+" "+account.getAccount());
                avatarView.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        if (listener != null) {
                            listener.onAccountItemClick(v, account,position);
                        }
                    }
                });
            }
        }
    }

    public SelectAccountAdapter() {

    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public void setListener(OnAccountItemClickListener listener) {
        this.listener = listener;
    }
}
