/*
 * Hosts a multi-step flow with a step indicator, a tip line and a container that shows one step
 * fragment at a time. Intent data is first copied into the activity-scoped FindAccountViewModel.
 * Its work type decides whether the flow starts with the account-confirmation fragment or skips to
 * verification. Fragments move the flow through StepNavigator, and goNext hides the current
 * fragment and shows the next one on the back stack. The back key, the action bar and goBack all
 * go through navigateBack, which lets the fragment intercept, then pops the stack or closes the
 * page.
 */
package com.meituan.epassport.manage.customerv2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.LogUtils2;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StepViewV2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.BackPressHandler;
import com.meituan.epassport.manage.customer.CustomerMode;
import com.meituan.epassport.manage.customerv2.bindphone.CustomerBindPhoneFragment;
import com.meituan.epassport.manage.customerv2.findaccount.FindAccountFragment;
import com.meituan.epassport.manage.customerv2.verification.VerificationFragment;
import com.meituan.epassport.manage.customerv2.viewModel.FindAccountViewModel;
import com.meituan.epassport.manage.customerv2.viewModel.FindAccountViewModelHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class CustomerFindManagerActivity extends AppCompatActivity implements StepNavigator {

    private SimpleActionBar actionBar;

    private StepViewV2 stepView;

    private StepViewV2.StepAdapter stepAdapter;

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Index into fragments of the one on screen; it can reach fragments.size() after goNext on the
     * last fragment.
     */
    private int stepIndex;

    /**
     * Index into the indicator's four labels. It equals stepIndex plus one when the flow skips
     * account confirmation, and equals stepIndex otherwise.
     */
    private int stepPosition;

    private TextView tipView;

    public static Intent newIntent(Context context, FindAccountViewModel viewModel) {

        Intent intent = new Intent(context, CustomerFindManagerActivity.class);
        intent.putExtra("customer_info", viewModel);
        return intent;

    }

    @Override
    public void goNext() {

        // Example for the three-fragment flow: from stepIndex 2 both counters become 3 and the
        // indicator moves to its fourth label. Since fragments.size() is 3, no transaction runs
        // and the last fragment stays visible.
        Fragment current = fragments.get(stepIndex);

        stepIndex++;
        stepPosition++;

        stepView.setStepPosition(stepPosition);
        updateTipVisibility();

        if (fragments.size() > stepIndex) {
            Fragment target = fragments.get(stepIndex);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!target.isAdded()) {
                transaction.add(ViewIds.fragmentContainer, target);
            }
            // Adding to the back stack lets popBackStack in navigateBack undo this hide and show.
            // Only a fragment not yet added is added, so revisiting a step reuses its instance.
            transaction.hide(current).show(target).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    @Override
    public void goBack() {
        navigateBack();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish does not stop this method, so the rest of onCreate still runs before the activity
        // closes.
        if (savedInstanceState != null) {
            LogUtils2.e("CustomerFindManagerActivity", "epassport CustomerFindManagerActivity onCreate savedInstanceState != null");
            finish();
        }

        // A window feature has to be requested before setContentView, so this call must stay ahead
        // of it.
        supportRequestWindowFeature(1);

        setContentView(LayoutIds.activityCustomerFindManager);

        loadIntentData();

        actionBar = (SimpleActionBar) findViewById(ViewIds.actionBar);
        stepView = (StepViewV2) findViewById(ViewIds.stepView);
        tipView = (TextView) findViewById(ViewIds.tipText);

        initActionBar();
        initTip();
        initStepView();
        initFragments();

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        LogUtils2.e("CustomerFindManagerActivity", "epassport CustomerFindManagerActivity onSaveInstanceState");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the system's default back handling never runs
        // and navigateBack alone decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setTitle(int titleId) {
        actionBar.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    private void navigateBack() {
        // Outside this range the method does nothing, for example when stepIndex equals
        // fragments.size() after the last goNext.
        if (stepIndex >= 0 && stepIndex < fragments.size()) {

            Fragment current = fragments.get(stepIndex);

            if (current instanceof BackPressHandler) {
                boolean intercept = ((BackPressHandler) current).onBackPressed();
                if (intercept) {
                    return;
                }
            }

            // The first fragment is added without addToBackStack, so on the first step the count
            // is 0 and the page finishes.
            int stackSize = getSupportFragmentManager().getBackStackEntryCount();
            if (stackSize != 0) {
                try {
                    getSupportFragmentManager().popBackStack();
                    stepIndex--;
                    stepPosition--;
                    stepView.setStepPosition(stepPosition);
                    updateTipVisibility();
                    return;
                } catch (NoSuchElementException e) {
                    // fall through and close the page
                }
            }

            finish();
        }

    }

    private void initActionBar() {

        // setTitle is overridden to write into actionBar, so this call needs actionBar to be
        // looked up first.
        setTitle("修改手机号");

        actionBar.setBackground(android.support.v4.content.ContextCompat.getDrawable(this, ThemeConfig.INSTANCE.getActionBarResId()));

        actionBar.setNavigationOnClickListener(this::onBackClick);

    }

    private void initTip() {

        String tip = ThemeConfig.INSTANCE.getManagerTip();

        tipView.setText(TextUtils.isEmpty(tip) ? "仅支持修改超级管理员账号" : tip);

    }

    private void updateTipVisibility() {
        // In REBIND or FORGET_PASSWORD mode stepPosition starts at 1, and going back from the
        // first fragment finishes the page, so the tip is never shown in that mode.
        tipView.setVisibility(stepPosition == 0 ? View.VISIBLE : View.GONE);
    }

    private void onBackClick(View v) {
        navigateBack();
    }

    private void loadIntentData() {
        FindAccountViewModel viewModel = (FindAccountViewModel) getIntent().getSerializableExtra("customer_info");
        if (viewModel == null) {
            return;
        }
        FindAccountViewModelHelper.copyFrom(this, viewModel);
    }

    private void initStepView() {

        stepAdapter = new StepViewV2.StepAdapter() {

            private String[] steps = {
                    "确认账号", "身份验证", "绑定新号码", "修改完成"
            };

            @Override
            public int getCount() {
                // Fixed at four while the fragment list has two or three entries, so the last
                // label has no fragment of its own.
                return 4;
            }

            @Override
            public String getStepText(int index) {
                if (index < steps.length) {
                    return steps[index];
                }
                return null;
            }
        };

        stepView.setAdapter(stepAdapter);

    }

    private void initFragments() {

        CustomerMode workType = FindAccountViewModelHelper.getWorkType(this);

        // Example: REBIND gives two fragments and stepPosition 1, so the indicator starts on its
        // second label. Any other work type, null included, gives three fragments and starts at
        // label 0.
        if (workType == CustomerMode.REBIND || workType == CustomerMode.FORGET_PASSWORD) {
            fragments.add(new VerificationFragment());
            fragments.add(new CustomerBindPhoneFragment());
        } else {
            fragments.add(new FindAccountFragment());
            fragments.add(new VerificationFragment());
            fragments.add(new CustomerBindPhoneFragment());
        }

        if (fragments.size() == 0) {
            finish();
            return;
        }

        getSupportFragmentManager().beginTransaction().add(ViewIds.fragmentContainer, fragments.get(0)).commitAllowingStateLoss();


        if (workType == CustomerMode.REBIND || workType == CustomerMode.FORGET_PASSWORD) {
            stepPosition = 1;
        } else {
            stepPosition = 0;
        }

        stepIndex = 0;
        stepView.setStepPosition(stepPosition);
        updateTipVisibility();

    }

}
