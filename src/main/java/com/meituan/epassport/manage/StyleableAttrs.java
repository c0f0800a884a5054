package com.meituan.epassport.manage;

/**
 * Exposes the account-management views' styleable arrays and attribute indexes as plain constants.
 */
public final class StyleableAttrs {

    public static final int[] customerFormEditText;
    public static final int boldText;
    public static final int errorText;
    public static final int focusableOnFocus;
    public static final int hint;
    public static final int inputType;
    public static final int labelText;
    public static final int layoutType;
    public static final int maxLength;
    public static final int showLine;
    public static final int singleLine;
    public static final int[] imageUploadView;
    public static final int title;
    public static final int[] stepStatusView;
    public static final int stepIndex;

    static {
        customerFormEditText = R.styleable.EPassportCustomerFormEditText;
        boldText = R.styleable.EPassportCustomerFormEditText_ep_manage_boldText;
        errorText = R.styleable.EPassportCustomerFormEditText_ep_manage_errorText;
        focusableOnFocus = R.styleable.EPassportCustomerFormEditText_ep_manage_focusableOnFocus;
        hint = R.styleable.EPassportCustomerFormEditText_ep_manage_hint;
        inputType = R.styleable.EPassportCustomerFormEditText_ep_manage_inputType;
        labelText = R.styleable.EPassportCustomerFormEditText_ep_manage_labelText;
        layoutType = R.styleable.EPassportCustomerFormEditText_ep_manage_layoutType;
        maxLength = R.styleable.EPassportCustomerFormEditText_ep_manage_maxLength;
        showLine = R.styleable.EPassportCustomerFormEditText_ep_manage_showLine;
        singleLine = R.styleable.EPassportCustomerFormEditText_ep_manage_singleLine;
        imageUploadView = R.styleable.EPassportImageUploadView;
        title = R.styleable.EPassportImageUploadView_ep_manage_title;
        stepStatusView = R.styleable.EPassportStepStatusView;
        stepIndex = R.styleable.EPassportStepStatusView_ep_manage_stepIndex;
    }
}
