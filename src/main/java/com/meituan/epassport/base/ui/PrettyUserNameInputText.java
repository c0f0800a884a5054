/*
 * Account input that binds the inherited dropdown to the pretty account item layout. When the
 * dropdown would be shown, it opens only if the right icon is visible and suggestions exist.
 */
package com.meituan.epassport.base.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.epassport.base.LayoutRes2;

/**
 * Title: 账户输入框
 * <p/>
 * Description: 美化后的界面，显示历史账户列表
 *
 */

public class PrettyUserNameInputText extends HistoryAccountInputText {


    public PrettyUserNameInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showDropdownIfNeeded() {
        refreshNameState();
    }

    protected void refreshNameState() {
        // Never hides the dropdown; when either condition fails the call does nothing.
        if (isRightIconVisible() && !isSuggestionsEmpty()) {
            dropdown.setVisible(true);
        }

    }

    @Override
    protected void attachDropdown() {
        dropdown.bind(this, suggestions, LayoutRes2.prettyAccountItem);
    }

}
