/*
 * Hosts the customer flow as fragments kept in a tag-to-fragment map and switched by tag, acting
 * as the CustomerNavigator those fragments call. onCreate copies the customer data from the
 * launching intent into CustomerViewModelAccessor, builds the fragments, then either submits at
 * once in REBIND mode or shows the find-account fragment. Forward moves hide the current fragment,
 * show the next one and record both a fragment-manager back stack entry and the tag in backStack.
 * Back presses from the key, the action bar icon or onBack all go through popFragment, where a
 * BackPressHandler fragment may intercept first. Server error codes 1070 and 1069 route to the
 * operator and qualification fragments.
 */
package com.meituan.epassport.manage.customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;

import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.find.byid.CustomerFindByIdFragment;
import com.meituan.epassport.manage.customer.operator.LegalPersonFragment;
import com.meituan.epassport.manage.customer.qualification.QualificationFragment;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModel;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModelAccessor;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;

public class CustomerManagerActivity extends AppCompatActivity implements CustomerNavigator {

    /**
     * Keyed by the tag strings used in navigateTo and showFragment; filled once in initFragments.
     */
    private final ArrayMap<String, Fragment> fragments = new ArrayMap<>();
    private SimpleActionBar actionBar;
    private ProgressDialog progressDialog;
    private String currentTag;
    /**
     * Newest tag at the front: navigateTo pushes to the front and popFragment removes from it,
     * while showFragment appends at the end.
     */
    private LinkedList<String> backStack = new LinkedList<>();
    /**
     * Held so onDestroy can unsubscribe the REBIND submission if the activity is destroyed before
     * the result arrives.
     */
    private rx.Subscription submitSubscription;


    public static Intent createIntent(Context context, CustomerViewModel viewModel) {
        Intent intent = new Intent(context, CustomerManagerActivity.class);
        intent.putExtra("customer_info", viewModel);
        return intent;
    }

    @Override
    public void exit() {
        // Dismiss before finish(): once the activity is finishing, showLoading returns early and
        // would leave the dialog on screen.
        showLoading(false);
        finish();
        currentTag = null;
        fragments.clear();
        backStack.clear();
    }

    /**
     * Relies on progressDialog, which onCreate creates before startFlow first calls this.
     */
    public synchronized void showLoading(boolean show) {
        if (isFinishing()) {
            return;
        }
        if (show && !progressDialog.isShowing()) {
            progressDialog.show();
        } else if (!show && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance is finished, but the rest of setup still runs during this call.
        if (savedInstanceState != null) {
            finish();
        }
        this.supportRequestWindowFeature(1);
        setContentView(LayoutIds.activityCustomerManager);
        // Must come before startFlow, which reads the work type and ids from
        // CustomerViewModelAccessor.
        readCustomerInfo();
        actionBar = findViewById(ViewIds.actionBar);
        initProgressDialog();
        initActionBar();
        initFragments();
        startFlow();
    }

    @Override
    protected void onDestroy() {
        if (submitSubscription != null) {
            submitSubscription.unsubscribe();
            submitSubscription = null;
        }
        super.onDestroy();
    }

    /**
     * 开始流程
     **/
    private void startFlow() {
        CustomerMode mode = CustomerViewModelAccessor.getWorkType(this);
        if (mode == CustomerMode.REBIND) {
            showLoading(true);
            // Request body built from accessor fields; customerType is sent as a string and
            // resetPassword as false.
            Map<String, Object> map = new HashMap<>();
            map.put("accountId", CustomerViewModelAccessor.getAccountId(this));
            map.put("requestCode", CustomerViewModelAccessor.getRequestCode(this));
            map.put("responseCode", CustomerViewModelAccessor.getResponseCode(this));
            map.put("customerType", String.valueOf(CustomerViewModelAccessor.getCheckType(this)));
            map.put("resetPassword", false);
            // The call runs on the io scheduler and its result is delivered on the main thread,
            // where the success and error handlers touch views.
            submitSubscription = ManagerApiService.getInstance().infoSubmit(map)
                    .compose(RxTransformer.errorMappingTransformer())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(res -> {
                        onSubmitSuccess(res);
                    }, throwable -> {
                        onSubmitError(throwable);
                    });
        } else {
            showFragment("FindManagerAccountFragment");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popFragment();
            // Every back key press is consumed here, so the default back handling never runs.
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

    @Override
    public void onBack() {
        popFragment();
    }

    @Override
    public void navigateTo(String tag) {
        // Expects currentTag and tag both to be keys in fragments. A fragment is added to the
        // container only on its first visit; later visits just unhide it.
        Fragment currentFragment = fragments.get(currentTag);
        Fragment newFragment = fragments.get(tag);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!newFragment.isAdded()) {
            transaction.add(ViewIds.fragmentContainer, newFragment);
        }
        currentTag = tag;
        backStack.addFirst(tag);
        // addToBackStack gives popFragment a fragment-manager entry that undoes this hide and
        // show; commitAllowingStateLoss lets the commit go through even after state has been
        // saved.
        transaction.hide(currentFragment).show(newFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onError(Throwable error) {
        // Unlike onSubmitError, this expects a ServerException. Any mobile number and verify
        // request code in its data model are stored before routing, for the next fragment to read.
        final ServerException ex = (ServerException) error;
        if (ex.getDataModel() != null) {
            CustomerViewModelAccessor.setPhone(this, ex.getDataModel().getMobile());
            if (ex.getDataModel().getNeedVerity() != null) {
                CustomerViewModelAccessor.setRequestCode(this, ex.getDataModel().getNeedVerity().getVerifyRequestCode());
            }
        }
        int code = ex.code;
        String tag;
        switch (code) {
            case 1070:
                tag = "OperatorAuthenticationFragment";
                break;
            case 1069:
                tag = "SubmitQualificationFragment";
                break;
            // Other codes only show the message, and the current fragment stays in place.
            default:
                ToastUtils.show(this, ex.getErrorMessage());
                return;
        }
        navigateTo(tag);
    }

    private void showFragment(String next) {
        // Adds without a fragment-manager back stack entry, so back from a fragment shown this way
        // finishes the activity unless a later navigateTo has pushed entries.
        getSupportFragmentManager().beginTransaction().add(ViewIds.fragmentContainer, fragments.get(next)).commitAllowingStateLoss();
        currentTag = next;
        backStack.add(next);
    }

    private void popFragment() {
        // give the current fragment a chance to handle back first
        if (fragments.get(currentTag) instanceof BackPressHandler) {
            if (((BackPressHandler) fragments.get(currentTag)).onBackPressed()) {
                return;
            }
        }
        // Trace: Find is shown via showFragment, then navigateTo(Op) gives backStack [Op, Find]
        // and one entry. Back pops the entry, removes Op and makes Find current; the next back
        // sees zero entries and finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            try {
                getSupportFragmentManager().popBackStack();
                // removeFirst or getFirst throws NoSuchElementException when backStack runs empty,
                // which leads to finish().
                backStack.removeFirst();
                currentTag = backStack.getFirst();
                return;
            } catch (NoSuchElementException e) {
                // nothing left to go back to, finish below
            }
        }
        finish();
    }

    private void initActionBar() {
        actionBar.setNavigationIcon(ContextCompat.getDrawable(this, ThemeConfig.INSTANCE.getNavigationIconRes()));
        actionBar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        // Cancelable with the back key but not by touches outside the dialog.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(StringRes2.loadingMessage));
    }

    private void initFragments() {
        fragments.put("FindManagerAccountFragment", new CustomerFindByIdFragment());
        fragments.put("OperatorAuthenticationFragment", new LegalPersonFragment());
        fragments.put("SubmitQualificationFragment", new QualificationFragment());
        fragments.put("CheckingFragment", new SubmitSuccessFragment());
        if (fragments.size() == 0) {
            finish();
        }
    }

    private void onNavigationClick(View view) {
        popFragment();
    }

    private void onSubmitSuccess(EPassportApiResponse response) {
        showLoading(false);
        showFragment("CheckingFragment");
    }

    private void onSubmitError(Throwable throwable) {
        showLoading(false);
        // Non-server errors only hide the loading dialog.
        if (!(throwable instanceof ServerException)) {
            return;
        }
        final ServerException ex = (ServerException) throwable;
        if (ex.getDataModel() != null) {
            CustomerViewModelAccessor.setPhone(this, ex.getDataModel().getMobile());
            if (ex.getDataModel().getNeedVerity() != null) {
                CustomerViewModelAccessor.setRequestCode(this, ex.getDataModel().getNeedVerity().getVerifyRequestCode());
            }
        }
        int code = ex.code;
        String tag;
        switch (code) {
            case 1070:
                tag = "OperatorAuthenticationFragment";
                break;
            case 1069:
                tag = "SubmitQualificationFragment";
                break;
            default:
                // In this path no earlier fragment is showing to fall back to, so an unrouted
                // error ends the activity.
                ToastUtils.show(this, ex.getErrorMessage());
                finish();
                return;
        }
        // showFragment rather than navigateTo, because in REBIND mode no fragment is current yet.
        showFragment(tag);
    }

    private void readCustomerInfo() {
        CustomerViewModel viewModel = (CustomerViewModel) getIntent().getSerializableExtra("customer_info");
        if (viewModel == null) {
            return;
        }
        // Hands the serialized view model's fields to the accessor for this activity; without the
        // extra, nothing is copied.
        CustomerViewModelAccessor.copyFields(this, viewModel);
    }
}
