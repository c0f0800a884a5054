/*
 * Builds the login pager's pages once, in the constructor, choosing from the theme's login type
 * which of a password page and a verification-code page appear and in what order. Each page's
 * title goes into a parallel list at the same index, and getItem, getCount and getPageTitle read
 * those two lists. Results from the password page go out through the pager listener, and login
 * actions from the code page go through the login action listener. Both listeners are looked up
 * when an event fires, so they can be set after construction.
 */
package com.meituan.epassport.base.login;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meituan.epassport.base.StringRes2;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginPagerAdapter extends FragmentPagerAdapter {
    private String source;
    private boolean passwordFlag;
    private boolean codeFlag;

    LoginPagerAdapter(FragmentManager fm, boolean passwordFlag, boolean codeFlag, String source) {
        super(fm);
        // The flags and source are stored before the switch because createPasswordFragment reads
        // them while the pages are built.
        this.passwordFlag = passwordFlag;
        this.codeFlag = codeFlag;
        this.source = source;
        // Example: MOBILE_ACCOUNT gives the code page at 0 and the password page at 1. ACCOUNT
        // gives only the password page, MOBILE gives only the code page, and any other type gives
        // password at 0 and code at 1.
        switch (ThemeConfig.INSTANCE.getLoginType()) {
            case MOBILE_ACCOUNT:
                fragments.add(createCodeFragment());
                pageTitles.add(I18nUtils.getText("ep_sdk_verification_code_login",
                        ResourceUtils.getString(StringRes2.verification_code_login)));
                // fall through: the password page follows the code page
            case ACCOUNT:
                fragments.add(createPasswordFragment());
                pageTitles.add(I18nUtils.getText("ep_sdk_password_login",
                        ResourceUtils.getString(StringRes2.password_login)));
                break;
            case MOBILE:
                fragments.add(createCodeFragment());
                pageTitles.add(I18nUtils.getText("ep_sdk_verification_code_login",
                        ResourceUtils.getString(StringRes2.verification_code_login)));
                break;
            default:
                fragments.add(createPasswordFragment());
                pageTitles.add(I18nUtils.getText("ep_sdk_password_login",
                        ResourceUtils.getString(StringRes2.password_login)));
                fragments.add(createCodeFragment());
                pageTitles.add(I18nUtils.getText("ep_sdk_verification_code_login",
                        ResourceUtils.getString(StringRes2.verification_code_login)));
                break;
        }
    }

    /**
     * Forwards a password-page result to pagerListener, or drops it when no listener is set.
     */
    private void notifyResult(String type, String mobile, boolean done, int status) {
        if (pagerListener != null) {
            pagerListener.onResult(type, mobile, done, status);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance built in the constructor for that position; no new fragment is
        // created here.
        return fragments.get(position);
    }

    /**
     * Protected and called from the constructor, so an override runs before the subclass's own
     * fields are initialized.
     */
    protected AccountLoginFragment createPasswordFragment() {
        AccountLoginFragment fg = AccountLoginFragment.newInstance(passwordFlag, codeFlag, source);
        // The listener goes through notifyResult, so pagerListener is read when a result arrives,
        // not captured now.
        fg.setListener((type, mobile, done, status) -> notifyResult(type, mobile, done, status));
        return fg;
    }

    @NonNull
    protected SmsLoginFragment createCodeFragment() {
        SmsLoginFragment fg = SmsLoginFragment.newInstance();
        fg.setLoginListener(new LoginActionListener() {
            // loginListener is read at callback time. Requests that arrive while it is null are
            // dropped.
            @Override
            public void onWaitingVoiceRequested(int interCode, String phone) {
                if (loginListener != null) {
                    loginListener.onWaitingVoiceRequested(interCode, phone);
                }
            }

            @Override
            public void onVoiceCodeRequested(int interCode, String phone) {
                if (loginListener != null) {
                    loginListener.onVoiceCodeRequested(interCode, phone);
                }
            }

            @Override
            public void onLoginRequested(int interCode, String phone, String code, String ticketSource) {
                if (loginListener != null) {
                    loginListener.onLoginRequested(interCode, phone, code, ticketSource);
                }
            }
        });
        return fg;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles and fragments are added in pairs, so the sizes match. A position past the titles
        // gets an empty title instead of an IndexOutOfBoundsException.
        if (pageTitles.size() <= position) {
            return "";
        }
        return pageTitles.get(position);
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller's changes also change what getItem
     * and getCount report.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Initialized at declaration, which runs before the constructor body, so the lists exist when
     * the switch adds to them.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> pageTitles = new ArrayList<>();

    private PagerListener pagerListener;

    public void setPagerListener(PagerListener pagerListener) {
        this.pagerListener = pagerListener;
    }

    private LoginActionListener loginListener;

    public void setLoginListener(LoginActionListener loginInListener) {
        this.loginListener = loginInListener;
    }
}
