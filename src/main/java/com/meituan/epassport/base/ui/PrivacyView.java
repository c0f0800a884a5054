/*
 * Builds a consent row from a map of link titles to click handlers. The text starts with a
 * localised agreement prefix, then joins each usable title with a theme separator and makes it
 * clickable. With no links the view is hidden. Checking the box hides the hint and pushes the new
 * state to a single StateListener. The state is ENABLED when the box is checked or the view is
 * gone. styleMode 1 selects the pretty theme links, separator and link colour.
 */
package com.meituan.epassport.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;
import com.meituan.epassport.base.StyleableAttrs;
import com.meituan.epassport.base.staterx.ElementState;
import com.meituan.epassport.base.staterx.StateListener;
import com.meituan.epassport.base.staterx.StateObservable;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.I18nUtils;

import java.util.Map;

/**
 * Title: PrivacyView
 * <p>
 * Description: PrivacyView
 */

public class PrivacyView extends LinearLayout implements StateObservable {

    /**
     * Stays -1 without an AttributeSet and defaults to 0 from XML; any value other than 1 uses the
     * plain theme.
     */
    private int styleMode = -1;
    private TextView policyText, hintText;
    private CheckBox agreeCheckBox;
    private StateListener stateListener;
    /**
     * The iteration order of this map sets the order of titles in the text.
     */
    private Map<String, View.OnClickListener> privacyLinks;

    public PrivacyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void refreshPolicyText() {
        // Hiding the view also makes getState report ENABLED, so no consent is required when no
        // links exist.
        if (this.privacyLinks == null || this.privacyLinks.size() <= 0) {
            // 未配置隐私链接
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        SpannableStringBuilder spannablePrivacyText = new SpannableStringBuilder();
        // 当前第几条隐私条文
        int num = 0;
        for (Map.Entry<String, View.OnClickListener> item : this.privacyLinks.entrySet()) {
            String title = item.getKey();
            View.OnClickListener clickListener = item.getValue();

            if (TextUtils.isEmpty(title) || clickListener == null) {
                // 没有隐私标题及点击事件
                continue;
            }
            // Only kept entries are counted, so the prefix goes before the first usable title even
            // when earlier entries were skipped.
            num++;

            if (num == 1) {
                // 从第一条隐私开始添加"我已阅读并同意"
                spannablePrivacyText.append(I18nUtils.getText("ep_sdk_i_have_read_and_agree", "我已阅读并同意 "));
            } else {
                // 不是第一条
                spannablePrivacyText.append(styleMode == 1 ? ThemeConfig.INSTANCE.getPrettyPrivacySeparator() : ThemeConfig.INSTANCE.getPrivacySeparator());
            }
            // For titles A and B, the text becomes the prefix, A, the separator, then B.
            int titleStart = spannablePrivacyText.length();
            spannablePrivacyText.append(title);

            // The span covers the title only.
            spannablePrivacyText.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            // The cast requires an Activity context, and a tap is ignored while
                            // ActivityUtils reports that activity invalid.
                            if (ActivityUtils.isActivityInvalid((Activity) getContext())) {
                                return;
                            }
                            clickListener.onClick(view);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // super.updateDrawState is not called, so the link gets the theme
                            // colour without the default underline.
                            ds.setColor(styleMode == 1 ? ThemeConfig.INSTANCE.getPrettyPrivacyLinkColor() : ThemeConfig.INSTANCE.getPrivacyLinkColor());
                        }
                    },
                    titleStart,
                    spannablePrivacyText.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );
        }

        if (this.privacyLinks.toString().length() > 0) {
            policyText.setVisibility(VISIBLE);
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            policyText.setMovementMethod(LinkMovementMethod.getInstance());
            policyText.setText(spannablePrivacyText);
        }
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.privacyView);
            styleMode = typedArray.getInt(StyleableAttrs.privacyViewStyleMode, 0);
            typedArray.recycle();
        }

        // Inflating into this layout must come before the findViewById lookups below.
        LayoutInflater.from(context).inflate(LayoutRes2.privacyView, this);
        agreeCheckBox = (CheckBox) findViewById(IdRes2.privacyCheckBox);
        policyText = (TextView) findViewById(IdRes2.privacyText);
        hintText = (TextView) findViewById(IdRes2.privacyHint);
        agreeCheckBox.setBackgroundResource(ThemeConfig.INSTANCE.getCheckBoxBackground());
        agreeCheckBox.setOnCheckedChangeListener(this::onAgreeChanged);

        // Theme links are read once here; setDynamicPrivacyText may replace them later.
        privacyLinks = (styleMode == 1) ? ThemeConfig.INSTANCE.getPrettyPrivacyLinks() : ThemeConfig.INSTANCE.getPrivacyLinks();

        hintText.setText(I18nUtils.getText("ep_sdk_agree_privacy_policy_required", "请先确认同意隐私政策"));

        // 设置隐私管理文本
        refreshPolicyText();

    }

    private void onAgreeChanged(CompoundButton compoundButton, boolean checked) {
        // The required-consent hint shows whenever the box is unchecked.
        hintText.setVisibility(checked ? GONE : VISIBLE);

        if (stateListener != null) {
            stateListener.onStateChanged(getState());
        }

    }

    @Override
    public void subscribe(StateListener listener) {
        // A new subscriber replaces any earlier one and gets the current state at once.
        this.stateListener = listener;
        listener.onStateChanged(getState());
    }

    public CheckBox getCheckBox() {
        return agreeCheckBox;
    }

    @Override
    public ElementState getState() {
        if (getVisibility() == GONE) {
            return ElementState.ENABLED;
        }

        return agreeCheckBox.isChecked() ? ElementState.ENABLED : ElementState.DISABLED;
    }

    /**
     * 动态配置隐私信息
     *
     * @param privacyLinks 隐私标题及其点击事件
     */
    public void setDynamicPrivacyText(Map<String, View.OnClickListener> privacyLinks) {
        // Null or empty links hide the view. The state listener is not notified, though getState
        // reflects the change on its next call.
        this.privacyLinks = privacyLinks;

        // 设置隐私管理文本
        refreshPolicyText();
    }

}
