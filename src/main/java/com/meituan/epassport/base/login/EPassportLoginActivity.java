/*
 * Hosts the login screen with a LoginFragment built from the launching intent's extras. Activity
 * results go to a fragment tagged sso when one exists, otherwise to the login fragment. While the
 * keyboard is shown, the container slides up by a fixed offset. A plugin callback looked up by the
 * hook key can consume the back press.
 */
package com.meituan.epassport.base.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.meituan.epassport.base.DimenIds;
import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.thirdparty.ThirdPartyManager;
import com.meituan.epassport.base.plugins.PluginManager;
import com.meituan.epassport.base.utils.KeyboardObserver;

public class EPassportLoginActivity extends AppCompatActivity implements KeyboardObserver.KeyboardListener {

    private String hookKey;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(1);

        setContentView(LayoutRes2.activity_login);
        slidingView = findViewById(IdRes2.login_container);
        translationOffset = getResources().getDimensionPixelSize(DimenIds.keyboard_translation_offset);

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // hide_close defaults to false when absent. Without extras, hookKey stays null and
            // that null is still used for the plugin lookup on back press.
            final boolean hideClose = bundle.getBoolean("hide_close");
            hookKey = bundle.getString("epassport_hook");
            // The remember-password and third-party flags come from global config, not from the
            // intent.
            loginFragment = LoginFragment.newInstanceWithArgs(false,
                    ThemeConfig.INSTANCE.isRememberPasswordEnabled(),
                    ThirdPartyManager.isProviderEnabled(),
                    hideClose, hookKey
            );
        } else {
            loginFragment = LoginFragment.newDefaultInstance();
        }

        // replace runs on every creation, including after recreation, so any fragment restored
        // into the container is swapped for a new one.
        getSupportFragmentManager().beginTransaction()
                .replace(IdRes2.login_container,
                        loginFragment)
                .commit();

        KeyboardObserver keyboardObserver = new KeyboardObserver();
        keyboardObserver.attach(this);
        keyboardObserver.setKeyboardListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sso fragment takes priority, and when it exists the login fragment receives nothing.
        if (getSupportFragmentManager().findFragmentByTag("sso") != null) {
            getSupportFragmentManager().findFragmentByTag("sso").onActivityResult(requestCode, resultCode,
                    data);
            return;
        }

        if (loginFragment != null) {
            loginFragment.onActivityResult(requestCode, resultCode,
                    data);
        }
    }

    LoginFragment loginFragment;

    private View slidingView;
    private int translationOffset;

    @Override
    public void onKeyboardChanged(boolean show) {
        // A negative offset moves the container up and 0 puts it back, each over 100 ms.
        slidingView.animate()
                .translationY(show ? -translationOffset : 0)
                .setDuration(100);
    }


    @Override
    public void onBackPressed() {

        // A true return consumes the back press, so the activity stays open.
        if (PluginManager.getOrCreateCallback(hookKey).handleBackPressed(this)) {
            return;
        }

        super.onBackPressed();
    }

}
