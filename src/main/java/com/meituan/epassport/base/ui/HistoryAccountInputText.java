/*
 * Account input whose suggestions are the stored history accounts from AuthDataStore, optionally
 * filling a related password view. The parent constructor calls initDropdown, so the override here
 * runs before the auto-fill attributes are read. It loads the history, shows the right icon only
 * when history exists and prefills the latest account. A one-shot layout listener then finds the
 * password view among the ancestors' subtrees and fills in the password stored for the current
 * text. Later picks from the popup reach accountSelectListener, which fills the password for the
 * picked account when auto-fill is on.
 */
package com.meituan.epassport.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.meituan.epassport.base.StyleableAttrs;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.datastore.HistoryAccountInfo;

import java.util.List;

public class HistoryAccountInputText extends DropdownInputText {

    // whether the stored password of a history account is filled into the password view
    private boolean autoFillPassword;
    // the password view id which would set the auto filled password to
    private int passwordViewId;
    private TextView passwordView;

    public HistoryAccountInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAutoFillAttrs(context, attrs);
    }

    private void readAutoFillAttrs(Context context, AttributeSet attrs) {
        // Stays false when no attributes are given, so auto-fill is off unless it is enabled in
        // XML or through setAutoFillPwd.
        autoFillPassword = false;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.HistoryAccountInputText);
            passwordViewId = typedArray.getResourceId(StyleableAttrs.HistoryAccountInputText_passwordViewId, -1);
            autoFillPassword = typedArray.getBoolean(StyleableAttrs.HistoryAccountInputText_autoFillPassword, false);
            typedArray.recycle();
        }

        // look up the password view and fill it once the first layout is done
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (passwordViewId != -1) {
                    passwordView = findPasswordView(getParent(), passwordViewId);
                }
                if (autoFillPassword) {
                    HistoryAccountInfo accountInfo = AuthDataStore.getHistoryAccountInfo(getText().toString());
                    if (accountInfo != null && passwordView != null) {
                        passwordView.setText(accountInfo.getPassword());
                    }
                }
                // Removing itself makes the lookup and the first fill run only once, after the
                // first layout, when the sibling views exist.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // accountSelectListener is already set here, because subclass field initializers run after
        // the parent constructor returns and before this constructor body.
        addTextListener(accountSelectListener);
    }

    /**
     * Walks up the ancestors and searches each one's whole subtree for the id, so the nearest hit
     * wins; a hit that is not a TextView yields null instead of searching further.
     */
    private TextView findPasswordView(ViewParent parent, @IdRes int id) {
        if (parent instanceof ViewGroup) {
            View passwordView = ((ViewGroup) parent).findViewById(id);
            if (passwordView != null) {
                return passwordView instanceof TextView ? (TextView) passwordView : null;
            }
            return findPasswordView(parent.getParent(), id);
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Remove-then-add keeps a single registration across repeated attach cycles, because the
        // listener list allows duplicates and the constructor already added this listener.
        removeTextListener(accountSelectListener);
        addTextListener(accountSelectListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeTextListener(accountSelectListener);
    }

    public void setAutoFillPwd(boolean autofill) {
        this.autoFillPassword = autofill;
    }

    @Override
    protected void initDropdown() {
        super.initDropdown();
        // setup drawable status
        List<String> accountHistory = AuthDataStore.getHistoryAccounts();
        boolean hasHistory = accountHistory != null && !accountHistory.isEmpty();
        setRightCompoundDrawableVisibility(hasHistory);
        if (hasHistory) {
            setSuggestions(accountHistory);
        }
        // fill in the latest account unless this is a password field
        if (!passwordMode && accountHistory != null && accountHistory.size() > 0) {
            setText(accountHistory.get(0));
        }
    }

    @Override
    protected void onPrepareSuggestions() {
        List<String> accountHistory = AuthDataStore.getHistoryAccounts();
        setSuggestions(accountHistory);
    }

    private OnSuggestionSelectedListener accountSelectListener = new OnSuggestionSelectedListener() {
        @Override
        public void onSuggestionSelected(String suggestion) {
            HistoryAccountInfo accountInfo = AuthDataStore.getHistoryAccountInfo(suggestion);
            if (autoFillPassword && accountInfo != null && passwordView != null) {
                passwordView.setText(accountInfo.getPassword());
            }
        }
    };
}
