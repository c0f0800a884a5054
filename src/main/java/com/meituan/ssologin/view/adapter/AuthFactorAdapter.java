/*
 * Shows a list of authentication factors in a RecyclerView, each row with the factor's name and an
 * icon loaded through Glide, and reports taps on a row to a registered listener. The adapter keeps
 * its own list: setFactors replaces its contents and triggers a full rebind, and
 * onCreateViewHolder and onBindViewHolder then fill rows from that list. The Context given to the
 * constructor is what Glide is bound to when it loads icons, so it must be set before any row is
 * bound.
 */
package com.meituan.ssologin.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meituan.ssologin.DrawableRes2;
import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.entity.AuthFactor;

import java.util.ArrayList;
import java.util.List;

public class AuthFactorAdapter extends RecyclerView.Adapter<AuthFactorAdapter.AuthFactorViewHolder>{

    /**
     * Internal list that setFactors fills with the entries of the caller's list, so adding or
     * removing items in the caller's list afterwards does not change what the adapter shows.
     */
    private List<AuthFactor> factors = new ArrayList<>();
    private OnAuthFactorClickListener listener;
    Context context;

    /**
     * Looks up the name, icon and clickable container views once per inflated row, so binding only
     * sets their content.
     */
    class AuthFactorViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;
        View container;

        public AuthFactorViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes2.auth_factor_name);
            iconView = itemView.findViewById(IdRes2.auth_factor_icon);
            container = itemView.findViewById(IdRes2.auth_factor_item);
        }
    }

    @Override
    public void onBindViewHolder(AuthFactorViewHolder holder, final int position) {
        AuthFactor factor = factors.get(position);
        holder.nameView.setText(factor.getName());

        // 使用 Glide 加载图标
        Glide.with(context).load(factor.getIcon())
                .placeholder(DrawableRes2.auth_factor_default_icon)
                .into(holder.iconView);

        // 设置点击事件
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is checked against the current list size
                // before use, so a tap after the list has shrunk does nothing instead of throwing
                // an IndexOutOfBoundsException.
                if (listener != null && position >=0 && position < factors.size()) {
                    AuthFactor factor1 = factors.get(position);
                    listener.onAuthFactorClick(position, factor1);
                }
            }
        });
    }

    @Override
    public AuthFactorAdapter.AuthFactorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AuthFactorViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes2.item_auth_factor,parent,false));
    }

    /**
     * Clears, then adds every entry, then calls notifyDataSetChanged so all visible rows are
     * rebound; passing an empty list leaves the view empty.
     */
    public void setFactors(List<AuthFactor> newFactors) {
        this.factors.clear();
        this.factors.addAll(newFactors);
        notifyDataSetChanged();
    }

    public void setOnAuthFactorClickListener(OnAuthFactorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return factors.size();
    }

    public AuthFactorAdapter(Context context) {
        this.context = context;
    }

    public interface OnAuthFactorClickListener {
        void onAuthFactorClick(int position, AuthFactor factor);
    }
}
