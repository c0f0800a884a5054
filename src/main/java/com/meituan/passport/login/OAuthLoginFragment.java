/*
 * Shows the third-party login buttons for one login mode and routes each click. readArguments
 * loads the items for the mode named by arg_fragment_type. initViews renders them into the
 * container through OAuthButtonList and reports one exposure per item. A click is tracked and then
 * either navigates to another login page or, through startOAuthLogin, launches the provider's
 * intent with request code 1, whose result returns through onActivityResult to OAuthUtils. The
 * externally set loginCallback decides whether a provider is enabled; without it, provider clicks
 * do nothing beyond the click report.
 */
package com.meituan.passport.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.passport.PassportBaseFragment;
import com.meituan.passport.PassportResourceIds;
import com.meituan.passport.LayoutIds;
import com.meituan.passport.ViewIds;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.BundleBuilder;
import com.meituan.passport.utils.LoadingDialogManager;
import com.meituan.passport.utils.OAuthButtonList;
import com.meituan.passport.utils.OAuthTracker;
import com.meituan.passport.utils.OAuthUtils;
import com.meituan.passport.utils.SnackbarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方登录。
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class OAuthLoginFragment extends PassportBaseFragment {
    /**
     * Login mode name read from the arguments; also passed to every tracker call and to
     * OAuthUtils.
     */
    private String fragmentType;
    private LoginRepository.LoginCallback loginCallback;
    private OAuthButtonList oauthAdapter;
    private List<OAuthItem> oauthItems;
    /**
     * Holds the buttons and is also the view used to find the navigation controller, so navigation
     * depends on initViews having run.
     */
    private LinearLayout container;
    OAuthButtonList.OnItemClickListener itemClickListener = new OAuthButtonList.OnItemClickListener() {
        @Override
        public void onItemClick(OAuthItem item) {
            handleOAuthItemClick(item);
        }
    };

    /**
     * 当前三方账号无法登录，导航至密码或验证码登录页面
     */
    private void navigateToLogin() {
        // Carries the session's account and region code into the next page's arguments. ACCOUNT
        // mode goes to password login; every other mode goes to the dynamic-code page.
        String account = LoginSessionProvider.get(getActivity()).getAccount();
        String regionCode = LoginSessionProvider.get(getActivity()).getRegionCode();
        Bundle bundle = new BundleBuilder()
                .setAccount(account)
                .setRegionCode(regionCode)
                .build();
        LoginSessionProvider.LoginMode mode = LoginSessionProvider.get(getActivity()).getLoginMode();
        switch (mode) {
            case ACCOUNT: {
                com.sankuai.meituan.navigation.Navigation.findNavController(container).navigate(LoginPage.AccountPassword.getDestinationId(), bundle);
                break;
            }
            default: {
                com.sankuai.meituan.navigation.Navigation.findNavController(container).navigate(LoginPage.DynamicAccount.getDestinationId(), bundle);
                break;
            }
        }
    }

    /**
     * 处理三方登录项的点击，按类型跳转到对应的登录页面或启动三方登录
     */
    private void handleOAuthItemClick(OAuthItem item) {
        if (item == null) {
            return;
        }
        String type = item.type;
        String typeName = item.name;
        /** 点击了item之后，上报点击事件track */
        OAuthTracker.getInstance().trackClick(getActivity(), fragmentType, type);
        // On the china_mobile page itself, the password_free item falls back to account login
        // instead of reopening the same page.
        if (TextUtils.equals(type, "password_free")) {
            if (!TextUtils.equals("china_mobile", fragmentType)) {
                //不是移动认证的本机号登录页面，切换上移动的页面
                com.sankuai.meituan.navigation.Navigation.findNavController(container).navigate(LoginPage.ChinaMobile.getDestinationId());
            } else {
                navigateToLogin();
            }
        } else if (TextUtils.equals(type, "same_account")) {
            com.sankuai.meituan.navigation.Navigation.findNavController(container).navigate(LoginPage.UnionLogin.getDestinationId());
        } else if (TextUtils.equals(type, "password_free")) {
            com.sankuai.meituan.navigation.Navigation.findNavController(container).navigate(LoginPage.ChinaMobile.getDestinationId());
        } else if (TextUtils.equals(type, "verification_code/password")) {
            navigateToLogin();
        } else {
            // Any other type is treated as a provider. With no callback nothing happens, and when
            // the callback reports it disabled, a failed attempt is reported under the label of
            // the item name followed by 登录.
            if (loginCallback != null) {
                if (loginCallback.isOAuthEnabled(type)) {
                    startOAuthLogin(item);
                } else {
                    LoadingDialogManager.getInstance().reportLoginAttempt(getActivity(), false, (typeName + "登录"));
                }
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.passport_fragment_oauth_login;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        // Missing arguments leave fragmentType null, which is still handed to LoginMode.from.
        Bundle args = getArguments();
        if (args != null) {
            this.fragmentType = args.getString("arg_fragment_type");
        }
        oauthItems = LoginRepository.INSTANCE.getOAuthItems(LoginSessionProvider.LoginMode.from(fragmentType));
        // A null item list becomes empty, so initViews can render and iterate it without a null
        // check.
        if (oauthItems == null) {
            oauthItems = new ArrayList<>();
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        container = (LinearLayout) view.findViewById(ViewIds.passport_oauth_container);
        oauthAdapter = new OAuthButtonList(oauthItems, container).setListener(itemClickListener).show();
        /** 曝光上报所有展示的item */

        for (OAuthItem item : oauthItems) {
            OAuthTracker.getInstance().trackExposure(getActivity(), fragmentType, item.type);
        }
    }

    /**
     * 启动第三方登录。
     */
    public void startOAuthLogin(OAuthItem oAuthItem) {
        if (oAuthItem == null) {
            return;
        }

        String oauthType = oAuthItem.type;
        String oauthTypeName = oAuthItem.name;
        Intent intent = OAuthUtils.getOAuthIntent(oauthType);
        // A null intent means the provider cannot be launched; a snackbar naming the provider is
        // shown instead.
        if (intent == null) {
            String errorMsg = getResources().getString(PassportResourceIds.passport_oauth_unavailable, oauthTypeName);
            SnackbarHelper.makeSnackbar(getView(), errorMsg).show();
        } else {
            // A non-empty mmpMultiTaskLogin extra on the host intent is copied onto the provider
            // intent.
            if (getActivity() != null && getActivity().getIntent() != null && !TextUtils.isEmpty(getActivity().getIntent().getStringExtra("mmpMultiTaskLogin"))) {
                intent.putExtra("mmpMultiTaskLogin", getActivity().getIntent().getStringExtra("mmpMultiTaskLogin"));
            }
            startActivityForResult(intent, 1);
        }
        // The attempt is reported after either branch, labelled with the provider name followed by
        // 登录.
        LoadingDialogManager.getInstance().reportLoginAttempt(getActivity(), true, (oauthTypeName + "登录"));
    }

    public void setLoginCallback(LoginRepository.LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, goes to OAuthUtils together with this fragment
        // and its type for interpretation.
        OAuthUtils.onActivityResult(this, fragmentType, requestCode, resultCode, data);
    }
}
