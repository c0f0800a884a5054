/*
 * Lets the user add an account by entering an account name and a password. bindViews wires the
 * inputs, a show-password toggle built by createPasswordToggle, and the submit button, whose click
 * passes both texts to the presenter created in onCreate. The presenter reports back through
 * showError and onAddAccountSuccess. Each of these first offers the outcome to the plugin callback
 * and falls back to a toast only when the plugin returns false. onCreate runs before
 * onViewCreated, so the presenter exists before any click can reach it, and onDestroy clears the
 * presenter's requests.
 */
package com.meituan.epassport.manage.addaccount;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.manage.DrawableIds;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.plugins.PluginCallbacks;

public class AddAccountFragment extends ProgressFragment implements AddAccountView {

    private SimpleActionBar actionBar;
    private EPassportFormEditText accountInput;
    private EPassportFormEditText passwordInput;
    private AddAccountPresenter presenter;

    /**
     * Builds a square checkbox used as the show-password switch; the transparent button drawable
     * leaves only the background resource visible. The listener is attached before
     * setChecked(false), but that call changes nothing on a box that is already unchecked, so the
     * listener does not fire.
     */
    private View createPasswordToggle() {
        CheckBox checkBox = new CheckBox(getContext());
        int size = DensityUtils.dp2px(getContext(), 24.0F);
        checkBox.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        checkBox.setButtonDrawable(new ColorDrawable(0));
        checkBox.setBackgroundResource(DrawableIds.checkboxBackground);
        checkBox.setOnCheckedChangeListener(this::onPasswordVisibilityChanged);
        checkBox.setChecked(false);
        return checkBox;
    }

    private void bindViews(View contentView) {
        actionBar = (SimpleActionBar) contentView.findViewById(ViewIds.actionBar);
        accountInput = (EPassportFormEditText) contentView.findViewById(ViewIds.accountInput);
        passwordInput = (EPassportFormEditText) contentView.findViewById(ViewIds.passwordInput);
        // The toggle is created only after passwordInput is assigned, so its listener can reach
        // the field; the field starts masked, matching the unchecked box.
        passwordInput.addStartView(createPasswordToggle());
        passwordInput.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        actionBar.setupBackButton();
        Button submitButton = (Button) contentView.findViewById(ViewIds.submitButton);
        submitButton.setOnClickListener(this::submit);
        new StateBinder().bind(accountInput.getEditText()).bind(passwordInput.getEditText())
                .bindView(submitButton);
    }

    public static AddAccountFragment newInstance() {
        return new AddAccountFragment();
    }

    /**
     * Checked shows the password as plain text and unchecked masks it again; the null checks cover
     * a call before bindViews has run.
     */
    private void onPasswordVisibilityChanged(CompoundButton compoundButton, boolean isChecked) {
        if (passwordInput != null) {
            EditText target = passwordInput.getEditText();
            if (target != null) {
                target.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the transformation is swapped.
                target.setSelection(target.length());
            }
        }
    }

    /**
     * Sends the raw texts, untrimmed, which the presenter puts into the login and password request
     * parameters.
     */
    private void submit(View view) {
        presenter.login(accountInput.getText(), passwordInput.getText());
    }

    /**
     * Every error is offered to the plugin first. If the plugin does not intercept it, a
     * ServerException shows its own message and any other error shows a generic one.
     */
    @Override
    public void showError(Throwable error) {
        if (!PluginCallbacks.getPluginCallback().onFailure(getActivity(), error)) {
            if (error instanceof ServerException) {
                showToast(((ServerException) error).getErrorMessage());
            } else {
                showToast("账号添加失败");
            }
        }
    }

    @Override
    public android.support.v4.app.FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AddAccountPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentAddAccount, container, false);
    }

    /**
     * Clearing the presenter's subscriptions drops any request still in flight, so its callbacks
     * are not delivered to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onAddAccountSuccess(TokenBaseModel data) {
        // A plugin returning true takes over the success handling; otherwise a success toast is
        // shown and the host activity closes, ending the flow.
        if (!PluginCallbacks.getPluginCallback().onTokenSuccess(getActivity(), data)) {
            showToast("账号添加成功");
            getActivity().finish();
        }

    }

    /**
     * The presenter calls hideLoading before each request and showLoading once it ends; the two
     * forward to ProgressFragment.showLoading with opposite flags.
     */
    @Override
    public void showLoading() {
        showLoading(false);
    }

    @Override
    public void hideLoading() {
        showLoading(true);
    }
}
