/*
 * Elder-mode variant of the dynamic-code login screen that supplies its own layout and adjusts
 * views inherited from DynamicAccountLoginFragment. The label and status-color hooks first run the
 * parent logic and then override parts of it for specific states, while updateTip replaces the
 * parent's tip handling entirely. Within this class the tip view's visibility changes only through
 * showTipText, so an empty string hides it.
 */
package com.meituan.passport.login.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.passport.PassportColors;
import com.meituan.passport.PassportLayouts;
import com.meituan.passport.PassportStrings;
import com.meituan.passport.utils.Utils;

public class ElderDynamicAccountLoginFragment extends DynamicAccountLoginFragment {
    /**
     * 更新提示；文本为空时隐藏提示
     */
    private void showTipText(String text) {
        if (tipTextView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(text);
        }
    }

    @Override
    protected int getLayoutResId() {
        return PassportLayouts.elderDynamicAccountLogin;
    }

    //separate start：更新提示文本信息相关

    @Override
    protected void updateLabel(int state) {
        super.updateLabel(state);
        // 状态为 21 且类型不是 32 时才修改 label
        if (state == 21 && getAccountType() != 32) {
            labelTextView.setText(getContext().getResources().getString(PassportStrings.accountLabelFormat, getDisplayAccount()));
        }
    }

    @Override
    protected void resetStatusColor(int state) {
        super.resetStatusColor(state);
        // getContext() is only usable while the fragment is attached, so recoloring is skipped
        // once it is detached.
        if (isAdded()) {
            TextView statusTextView = this.statusTextView;
            if (statusTextView != null) {
                statusTextView.setTextColor(Utils.getTextColor(getContext()));
            }
        }
    }

    @Override
    protected void updateStatusColor(int state, int errorCode) {
        super.updateStatusColor(state, errorCode);
        if (isAdded()) {
            TextView statusTextView = this.statusTextView;
            if (statusTextView != null) {
                // Only state 14 gets a different color here; every other state keeps the color the
                // parent just applied.
                if (state == 14) {
                    statusTextView.setTextColor(Color.parseColor("#FF767676"));
                }
            }
        }
    }

    @Override
    protected void updateTip(int state, int errorCode) {
        if (tipTextView == null) {
            return;
        }
        String s;
        // States 0 and any unlisted state behave identically, while 1 and 2 show an error text in
        // the same fixed color.
        switch (state) {
            case 0:
                if (LoginSession.loginMode == 3) {
                    s = getString(PassportStrings.loginModeTip);
                    showTipText(s);
                    tipTextView.setTextColor(Utils.getColor(getContext(), PassportColors.tipColor));
                    return;
                }
                showTipText("");
                return;
            case 1:
                s = getString(PassportStrings.errorTip);
                showTipText(s);
                tipTextView.setTextColor(Color.parseColor("#FFFF352B"));
                return;
            case 2:
                // For example, errorCode 121008 shows the code-specific message, and any other
                // code such as 0 falls back to the general one.
                s = errorCode == 121008 ? getString(PassportStrings.codeSpecificErrorTip) : getString(PassportStrings.generalErrorTip);
                showTipText(s);
                tipTextView.setTextColor(Color.parseColor("#FFFF352B"));
                return;
            default:
                // Same as case 0: login mode 3 shows the mode tip in the tip color, otherwise the
                // tip is hidden.
                if (LoginSession.loginMode == 3) {
                    s = getString(PassportStrings.loginModeTip);
                    showTipText(s);
                    tipTextView.setTextColor(Utils.getColor(getContext(), PassportColors.tipColor));
                    return;
                }
                showTipText("");
                return;
        }
    }

    //separate end



}
