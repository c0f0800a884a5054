/*
 * Builds a horizontal row of login-option icon buttons inside a caller-supplied LinearLayout and
 * forwards taps to a single registered listener. The constructor copies the items and takes its
 * Context from the container. show() clears the container, builds one 43 dp square layout spec
 * whose side margins depend on the item count, and adds one ImageView per item through
 * createItemView. Each button's click handler reads the listener field only when tapped, so
 * setListener works whether it is called before or after show().
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.MainThread;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meituan.passport.PassportResourceIds;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.plugins.ConfigPlugins;
import com.meituan.passport.plugins.SsoPlugins;
import com.meituan.passport.sso.SSOInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OAuthButtonList {
    /**
     * Private copy of the caller's list, so later changes to the caller's list do not change the
     * row; it is never null after construction.
     */
    private List<OAuthItem> items;
    private Context context;
    private LinearLayout container;
    /**
     * Package-private so OAuthItemClickListener can read it on every click; while it is null, taps
     * do nothing.
     */
    OnItemClickListener listener;


    /**
     * The container must be non-null, because initContext reads its Context straight away and
     * every later step needs that Context.
     */
    public OAuthButtonList(List<OAuthItem> items, LinearLayout container) {
        if(items != null) {
            this.items = new ArrayList<>(items);
        }else {
            this.items = new ArrayList<>();
        }

        this.container = container;
        initContext();
    }

    private Context getContext() {
        return context;
    }

    /**
     * Builds the accessibility description for a button and returns null when there is no Context.
     * For example, "same_account" with a non-empty SSO list yields the first entry's appShowName
     * followed by the generic login text.
     */
    private String getItemDescription(OAuthItem item) {
        if (context == null) {
            return null;
        }
        if (item == null) {
            return context.getString(PassportResourceIds.passport_oauth_login);
        }

        // Types not listed here fall through to the generic login text.
        switch (item.type) {
            case "password_free":
                return context.getString(PassportResourceIds.passport_oauth_password_free_login);
            case "verification_code/password":
                return context.getString(PassportResourceIds.passport_oauth_account_login);
            case "same_account":
                // Only the first SSO entry is used; an empty or null list gives the generic text.
                if (SsoPlugins.getInstance().getSsoInfoList() != null && SsoPlugins.getInstance().getSsoInfoList().size() > 0) {
                    return ((SSOInfo) SsoPlugins.getInstance().getSsoInfoList().get(0)).appShowName + context.getString(PassportResourceIds.passport_oauth_login);
                }
                return context.getString(PassportResourceIds.passport_oauth_login);
            case "weixin":
                return context.getString(PassportResourceIds.passport_oauth_weixin_login);
            case "tencent":
                return context.getString(PassportResourceIds.passport_oauth_tencent_login);
            default:
                return context.getString(PassportResourceIds.passport_oauth_login);
        }

    }

    private void initContext() {
        context = container.getContext();
    }

    /**
     *
     * 根据按钮个数设置左右间距。
     *
     */
    private void layoutItems() {
        // Clearing first makes repeated show() calls replace the buttons instead of appending
        // duplicates.
        container.removeAllViews();
        if (items == null) {
             return;
        }

        final int itemCount = items.size();

        // Width and height in dp, converted to pixels for the Context's screen density by
        // Utils.dpToPx.
        final int buttonWith = 43;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dpToPx(getContext(), buttonWith), Utils.dpToPx(getContext(), buttonWith));

        // Equal left and right margins on each button. With 3 buttons, 12.5 dp per side gives 25
        // dp between neighbours and 12.5 dp at each end. Counts of 0, 1 or more than 5 get no
        // margins.
        switch (itemCount) {
            case 2:
                layoutParams.setMargins(Utils.dpToPx(getContext(), 25), 0, Utils.dpToPx(getContext(), 25), 0);
                break;
            case 3:
                layoutParams.setMargins(Utils.dpToPx(getContext(), 12.5f), 0, Utils.dpToPx(getContext(), 12.5f), 0);
                break;
            case 4:
                layoutParams.setMargins(Utils.dpToPx(getContext(), 11), 0, Utils.dpToPx(getContext(), 11), 0);
                break;
            case 5:
                layoutParams.setMargins(Utils.dpToPx(getContext(), 7.5f), 0, Utils.dpToPx(getContext(), 7.5f), 0);
                break;
            default:
                break;
        }

        // A read-only view is handed on, so adding the views cannot change the stored items.
        List<OAuthItem> copy = Collections.unmodifiableList(items);
        addItemViews(container, copy, layoutParams);
    }

    /**
     * Adds the views in list order, all sharing the same layout params.
     */
    private void addItemViews(LinearLayout layoutContainer, List<OAuthItem> items, LinearLayout.LayoutParams params) {
        final int size = items.size();
        for (int index = 0 ; index < size ; ++index) {
            OAuthItem item = items.get(index);
            View itemView = createItemView(item);
            layoutContainer.addView(itemView, params);
        }
    }


    /**
     * Must run on the main thread because it removes and adds views in the container.
     */
    @MainThread
    public OAuthButtonList show() {
        layoutItems();
        return this;
    }

    /**
     * Public builder for a single button. A null item yields a bare ImageView with no image, click
     * handler, tag or description.
     */
    public View createItemView(OAuthItem item) {
        ImageView imageView = new ImageView(getContext());

        if(item != null) {
            try {
                Drawable image;

                if (TextUtils.equals(item.type, "same_account")) {
                    // A drawable already set on the item takes precedence over its imageRes.
                    image = item.listDrawable != null ? item.listDrawable : ContextCompat.getDrawable(getContext(), item.imageRes);
                } else if (TextUtils.equals(item.type, "password_free")) {
                    String operatorType = ConfigPlugins.getInstance().getOperatorHook().getOperatorType();
                    // The operator type picks the icon: "0" uses telephoneRes, "1" uses mobileRes,
                    // and any other value, including null, uses unicomRes.
                    if (TextUtils.equals(operatorType, "0")) {
                        image = ContextCompat.getDrawable(getContext(), item.telephoneRes);
                    } else if (TextUtils.equals(operatorType, "1")) {
                        image = ContextCompat.getDrawable(getContext(), item.mobileRes);
                    } else {
                        image = ContextCompat.getDrawable(getContext(), item.unicomRes);
                    }
                } else {
                    image = ContextCompat.getDrawable(getContext(), item.imageRes);
                }

                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageDrawable(image);
            } catch (Resources.NotFoundException e) {
                DebugThrow.throwIfDebug(e);
            }
            imageView.setOnClickListener(OAuthItemClickListener.create(this, item));
            // The tag holds the item's type string.
            imageView.setTag(item.type);
            imageView.setContentDescription(getItemDescription(item));
        }
        return imageView;
    }

    /**
     * Returns this so calls can be chained, for example new OAuthButtonList(items,
     * row).setListener(l).show().
     */
    public OAuthButtonList setListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(OAuthItem item);
    }

}
