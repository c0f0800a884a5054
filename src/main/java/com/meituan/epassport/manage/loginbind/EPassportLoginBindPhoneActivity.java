/*
 * Hosts the bind-phone fragment as the whole screen and turns its outcomes into a finished
 * activity with RESULT_OK. onCreate builds the fragment and installs a listener before committing
 * it. It then requests a window feature, sets the layout and swaps the fragment into the
 * container.
 */
package com.meituan.epassport.manage.loginbind;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringRes;
import com.meituan.epassport.manage.ViewIds;

/**
 * 登录并绑定手机号码页面。
 */
public class EPassportLoginBindPhoneActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Back reports RESULT_OK, the same code as a bind or "not bind", so the caller cannot tell
     * these apart by result code. The result is set before super, which may already finish.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LoginBindPhoneFragment fragment = LoginBindPhoneFragment.newInstance();
        // Both callbacks set RESULT_OK and finish the activity, and onBindSuccess also shows the
        // success toast. Each then returns false, so the fragment does not stop there and goes on
        // to its own handling as well.
        fragment.setListener(new BindResultListener() {
            @Override
            boolean onBindSuccess() {
                ToastUtils.show(EPassportLoginBindPhoneActivity.this,
                        I18nUtils.getText("ep_sdk_bind_success", ResourceUtils.getString(StringRes.bindSuccess)));
                setResult(RESULT_OK);
                finish();
                return false;
            }

            @Override
            boolean onNotBindSelected() {
                setResult(RESULT_OK);
                finish();
                return false;
            }
        });
        // Window features must be requested before setContentView, so this call has to stay above
        // the next line.
        supportRequestWindowFeature(1);
        setContentView(LayoutIds.activityLoginBindPhone);
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragment).commit();
    }

}
