/*
 * Lists country calling codes, each row showing the entry's getZh text and its code prefixed with
 * "+". Each row view carries its CountryCode as its tag, so the single View.OnClickListener given
 * to the constructor can read which entry was tapped from the clicked view's tag. A null list
 * given to the constructor is replaced by an empty one, so getItemCount starts at 0.
 */
package com.meituan.ssologin.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.entity.CountryCode;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryCodeViewHolder>{

    public List<CountryCode> countryCodes;
    private View.OnClickListener clickListener;

    class CountryCodeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView codeView;
        View rootView;

        public CountryCodeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(IdRes2.country_name);
            codeView = (TextView) itemView.findViewById(IdRes2.country_code);
            rootView = (View) itemView.findViewById(IdRes2.country_item);
        }

        /**
         * For an entry whose code is 86, the code view shows "+86" and the row's tag holds that
         * CountryCode.
         */
        public void bind(CountryCode countryCode) {
            // Null entries show an empty row, and no click handler is set for them.
            if (countryCode != null) {
                nameView.setText(countryCode.getZh());
                codeView.setText("+" + countryCode.getCode());
                // The tag is set on the same view that receives the click, so the shared listener
                // can fetch the entry with v.getTag().
                rootView.setTag(countryCode);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                    }
                });
            } else {
                // Clearing text, tag and listener matters because holders are recycled: a reused
                // row would otherwise keep the previous entry's text and click target.
                nameView.setText("");
                codeView.setText("");
                rootView.setTag(null);
                rootView.setOnClickListener(null);
            }
        }
    }

    public CountryCodeAdapter(List<CountryCode> countryCodes, View.OnClickListener listener) {
        this.countryCodes = countryCodes;
        this.clickListener = listener;
        // A null list becomes an empty list, so onBindViewHolder and getItemCount can use
        // countryCodes without a null check.
        if (countryCodes == null) {
            ArrayList<CountryCode> listCode = new ArrayList<>();
            this.countryCodes = listCode;
        }
    }

    @Override
    public void onBindViewHolder(CountryCodeViewHolder holder, int position) {
        holder.bind(countryCodes.get(position));
    }

    @Override
    public CountryCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes2.item_country_code, parent, false);
        return new CountryCodeViewHolder(view);
    }

    /**
     * Replaces the list reference without calling any notify method, so the RecyclerView shows the
     * new list only after the caller triggers a refresh.
     */
    public void setCountryCodes(List<CountryCode> countryCodes) {
        this.countryCodes = countryCodes;
    }

    @Override
    public int getItemCount() {
        return countryCodes.size();
    }
}
