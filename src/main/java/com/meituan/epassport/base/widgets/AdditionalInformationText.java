/*
 * A vertical LinearLayout that shows a list of AccountExData entries as rows, with each row's left
 * text set to the key followed by ": " and its right text set to the value.
 */
package com.meituan.epassport.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;
import com.meituan.epassport.base.network.model.AccountExData;

import java.util.List;

public class AdditionalInformationText extends LinearLayout {
    private Context context;

    public AdditionalInformationText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(VERTICAL);
    }

    /**
     * Clears the existing rows first, so each call replaces the list instead of appending to it.
     * An empty list leaves the layout empty, and the list must not be null.
     */
    public void setInfoList(List<AccountExData> infoList) {
        this.removeAllViews();

        for (AccountExData data : infoList) {
            // The row is inflated with this as parent but not attached, so it gets this layout's
            // params before addView attaches it.
            View v = LayoutInflater.from(context).inflate(LayoutRes2.ep_layout_login_result_ex_info_item, this, false);
            TextView leftText = v.findViewById(IdRes2.ep_login_interface_ex_tv_left);
            TextView rightText = v.findViewById(IdRes2.ep_login_interface_ex_tv_right);

            leftText.setText(data.getTagKey() + ": ");
            rightText.setText(data.getTagValue());

            this.addView(v);

        }
    }

}
