/*
 * Banner that shows the result of an image-selection check as an icon, a message and a background.
 * It inflates its child layout into itself at construction and keeps the three child views.
 * setState maps codes 0, 1 and 2 to fixed messages for pass, too-frequent refresh and failure.
 * updateState then applies the matching text color, icon and banner drawable; any other code
 * changes nothing. updateState can also be called directly to show custom text in one of the three
 * styles.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.meituan.android.yoda.YodaResources;

/**
 * 根据检验状态改变对应的Icon、文字和背景资源
 */
public class NewImgSelectionVerifyStateView extends FrameLayout {

    private BaseImageView stateIcon;  //验证状态icon
    private BaseTextView stateText;  //验证状态文字
    private RelativeLayout bannerLayout;  //验证状态背景和外框

    public NewImgSelectionVerifyStateView(@NonNull Context context) {
        this(context, null);
    }

    public NewImgSelectionVerifyStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewImgSelectionVerifyStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true adds the inflated views under this FrameLayout and returns this view,
        // so the lookups below search its own children.
        View stateLayout = inflater.inflate(YodaResources.layout.yoda_new_img_selection_caption_layout, this, true);

        // findViewById returns null for an id missing from the layout, and every use in
        // updateState checks for that.
        stateIcon = (BaseImageView) stateLayout.findViewById(YodaResources.id.img_verify_states);
        stateText = (BaseTextView) stateLayout.findViewById(YodaResources.id.tv_verify_states);
        bannerLayout = (RelativeLayout) stateLayout.findViewById(YodaResources.id.rl_states_banner);
    }

    public void setState(int state) {
        // Stays null for any code other than 0, 1 or 2, and updateState then does nothing.
        String text = null;
        switch (state) {
            case 0:
                text = "验证通过";
                break;

            case 1:
                text = "刷新频繁, 请稍后重试";
                break;

            case 2:
                text = "验证失败, 请稍后重试";
                break;
        }
        updateState(state, text);
    }

    /**
     * res picks the style: 0 is success, 1 is warning and 2 is error. text is shown exactly as
     * given.
     */
    public void updateState(int res, String text) {
        switch (res) {
            case 0:
                if (stateText != null) {
                    stateText.setText(text);
                    stateText.setTextColor(getResources().getColor(YodaResources.color.yoda_new_img_selection_verify_text_state_success));
                }
                if (stateIcon != null) {
                    stateIcon.setImageDrawable(getContext().getResources().getDrawable(YodaResources.drawable.yoda_verify_status_success));
                }
                if (bannerLayout != null) {
                    bannerLayout.setBackgroundResource(YodaResources.drawable.yoda_new_img_selection_state_success);
                }
                break;

            // Warning style, which setState uses for the too-frequent-refresh message.
            case 1:
                if (stateText != null) {
                    stateText.setText(text);
                    stateText.setTextColor(getResources().getColor(YodaResources.color.yoda_new_img_selection_verify_text_state_warning));
                }
                if (stateIcon != null) {
                    stateIcon.setImageDrawable(getContext().getResources().getDrawable(YodaResources.drawable.yoda_verify_status_warning));
                }
                if (bannerLayout != null) {
                    bannerLayout.setBackgroundResource(YodaResources.drawable.yoda_new_img_selection_state_warning);
                }
                break;

            // Error style, which setState uses for the failure message.
            case 2:
                if (stateText != null) {
                    stateText.setText(text);
                    stateText.setTextColor(getResources().getColor(YodaResources.color.yoda_new_img_selection_verify_text_state_error));
                }
                if (stateIcon != null) {
                    stateIcon.setImageDrawable(getContext().getResources().getDrawable(YodaResources.drawable.yoda_verify_status_error));
                }
                // For 2 the error background goes on bannerLayout, as for the other states.
                if (bannerLayout != null) {
                    bannerLayout.setBackgroundResource(YodaResources.drawable.yoda_new_img_selection_state_error);
                }
                break;
        }
    }

}
