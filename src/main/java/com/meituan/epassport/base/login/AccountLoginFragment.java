/*
 * Builds the account-and-password login form: onCreate reads three flags from the arguments, and
 * initViews wires the views once the layout is inflated. Saved accounts from AuthDataStore fill a
 * drop-down that sets both fields, and an optional country drop-down updates interCode. Login taps
 * are throttled, checked for non-empty fields, and then passed with the remember flag and
 * interCode to the AccountLoginListener given through setListener, which must be set before the
 * button is tapped. The forget link opens an AccountActionDialog whose two choices go to the
 * plugin callback named by hookName.
 */
package com.meituan.epassport.base.login;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meituan.epassport.base.widgets.AccountActionDialog;
import com.meituan.epassport.base.DrawableRes2;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.IdRes2;
import com.meituan.epassport.base.LayoutRes2;
import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.ResIds;
import com.meituan.epassport.base.StringRes2;
import com.meituan.epassport.base.constants.CountryOptions;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.datastore.HistoryAccountInfo;
import com.meituan.epassport.base.plugins.PluginManager;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.ui.DropDownHelper;
import com.meituan.epassport.base.ui.PrivacyView;
import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.widgets.EPassportFormEditText;
import com.meituan.epassport.base.widgets.dropdown.AccountHistoryItem;
import com.meituan.epassport.base.widgets.dropdown.CountryCodeItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * 账号密码密码输入页
 **/

public class AccountLoginFragment extends ProgressFragment {

  private EPassportFormEditText accountInput;
  private EPassportFormEditText passwordInput;
  private CheckBox rememberCheckBox;
  private LinearLayout rememberLayout;
  private Button loginButton;
  private TextView forgetAccountText;
  private EPassportDropDown countryDropDown;
  private PrivacyView privacyView;

  /**
   * Read from "remember_pw"; when false the remember row is hidden and the checkbox keeps its
   * default unchecked state.
   */
  private boolean rememberPassword;
  private boolean showInterCode;
  /**
   * Key handed to PluginManager.getOrCreateCallback for both forget actions; it may be null when
   * the arguments lack it.
   */
  private String hookName;

  /**
   * Country code sent with every login. It stays at the int default 0 unless setupCountryDropDown
   * runs, which loads the SDK value; each later country selection replaces it.
   */
  private int interCode;
  private AccountLoginListener listener;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // Without arguments both flags stay false and hookName stays null, so neither the remember row
    // nor the country drop-down is built.
    if (args == null) {
      return;
    }

    rememberPassword = args.getBoolean("remember_pw");
    showInterCode = args.getBoolean("show_intercode");
    hookName = args.getString("epassport_hook");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(LayoutRes2.account_login_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initViews runs after super so that the inflated view passed in is the one the lookups
    // search.
    initViews(view);
  }

  protected void initViews(View view) {
    accountInput = view.findViewById(IdRes2.account_input);
    passwordInput = view.findViewById(IdRes2.password_input);
    rememberCheckBox = view.findViewById(IdRes2.remember_check_box);
    rememberLayout = view.findViewById(IdRes2.remember_layout);
    loginButton = view.findViewById(IdRes2.login_button);
    forgetAccountText = view.findViewById(IdRes2.forget_account_text);
    loginButton.setBackgroundResource(ThemeConfig.INSTANCE.getButtonBackground());
    privacyView = view.findViewById(IdRes2.privacy_view);

    // The toggle is added as a start view, and masking is set explicitly so the password is hidden
    // before the toggle is ever touched.
    passwordInput.addStartView(createPasswordToggle());
    passwordInput.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());

    // Called after accountInput is assigned, because the history drop-down is attached to it.
    loadHistoryAccounts();

    // throttleFirst drops any further tap within one second of the first, so a double tap cannot
    // start two logins.
    RxView
            .clicks(loginButton)
            .throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe(this::onLoginClicked);

    RxView
            .clicks(forgetAccountText)
            .throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe(this::onForgetClicked);

    // setupCountryDropDown depends on accountInput having been looked up above; it returns early
    // when that field is null.
    if (showInterCode) {
      setupCountryDropDown();
    }

    if (rememberPassword) {
      rememberLayout.setVisibility(View.VISIBLE);
      rememberCheckBox.setBackgroundResource(ThemeConfig.INSTANCE.getCheckBoxBackground());
      // Tapping anywhere on the row toggles the checkbox through performClick, so the row behaves
      // like the box itself.
      rememberLayout.setOnClickListener(this::onRememberLayoutClicked);
      TextView rememberText = view.findViewById(IdRes2.remember_text);
      rememberText.setTextColor(ThemeConfig.INSTANCE.getTextColor());
      rememberText.setText(I18nUtils.getText("ep_sdk_remember_password", "记住密码"));
    } else {
      rememberLayout.setVisibility(View.GONE);
    }

    // Ties the login button's state to the privacy view and both text fields through StateBinder.
    new StateBinder()
            .bind(privacyView)
            .bind(accountInput.getEditText())
            .bind(passwordInput.getEditText())
            .bindView(loginButton);

    // Each label comes from I18nUtils by key, with the second argument used as fallback text.
    accountInput.setContentViewHint(I18nUtils.getText("ep_sdk_input_rule_characters", "可由数字、字母、下划线组成"));
    accountInput.setLabelViewText(I18nUtils.getText("ep_sdk_account_number", "账号"));
    passwordInput.setContentViewHint(I18nUtils.getText("ep_sdk_password_requirements", "6～16位必需含数字、字母"));
    passwordInput.setLabelViewText(I18nUtils.getText("ep_sdk_password", "密码"));
    loginButton.setText(I18nUtils.getText("ep_sdk_sign_in", "登录"));
    forgetAccountText.setText(I18nUtils.getText("ep_sdk_forget_account_and_password", "忘记账号和密码"));

  }

  public void setListener(AccountLoginListener listener) {
    this.listener = listener;
  }

  /**
   * Builds a 24dp square checkbox with a transparent button drawable, so only the password_toggle
   * background is drawn and its checked state selects the image.
   */
  private View createPasswordToggle() {
    CheckBox button = new CheckBox(getContext());
    int size = DensityUtils.dp2px(getContext(), 24.0F);
    button.setLayoutParams(new ViewGroup.LayoutParams(size, size));
    button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
    button.setBackgroundResource(DrawableRes2.password_toggle);
    button.setOnCheckedChangeListener(this::togglePasswordVisibility);
    button.setChecked(false);
    return button;
  }

  /**
   * Checked shows plain text, unchecked masks it; the guards cover a call before passwordInput or
   * its EditText exists.
   */
  private void togglePasswordVisibility(CompoundButton buttonView, boolean isChecked) {
    if (passwordInput != null) {
      EditText editText = passwordInput.getEditText();
      if (editText != null) {
        editText.setTransformationMethod(isChecked ?
                HideReturnsTransformationMethod.getInstance() :
                PasswordTransformationMethod.getInstance());
      // Moves the cursor back to the end of the text after the transformation changes, so typing
      // continues at the end.
      editText.setSelection(editText.length());

      }
    }
  }

  /**
   * Adds no drop-down when the store returns null or an empty list; otherwise a drop-down with no
   * initial text goes at the start of the account field.
   */
  private void loadHistoryAccounts() {
    List<String> histories = AuthDataStore.getHistoryAccounts();
    if (histories == null || histories.size() == 0) {
      return;
    }

    List items = DropDownHelper.toDropDownItems(histories);
    EPassportDropDown dropDown = DropDownHelper.createDropDown(getActivity(), items, null, this::onAccountSelected);
    accountInput.addStartView(dropDown);

  }

  /**
   * Only AccountHistoryItem selections are handled; any other object is ignored and leaves the
   * fields unchanged.
   */
  private void onAccountSelected(Object data) {
    if (data instanceof AccountHistoryItem) {
      String account = ((AccountHistoryItem) data).getAccount();
      accountInput.setText(account);
      fillPassword(account);
    }
  }

  /**
   * Writes the stored password, or an empty string when none is stored, and checks the remember
   * box only when a password was found. For example, an account saved without a password clears
   * the field and unchecks the box.
   */
  private void fillPassword(String account) {
    HistoryAccountInfo info = AuthDataStore.getHistoryAccountInfo(account);
    String pw = "";
    if (info != null && !TextUtils.isEmpty(info.getPassword())) {
      pw = info.getPassword();
    }

    passwordInput.setText(pw);
    rememberCheckBox.setChecked(!TextUtils.isEmpty(pw));
  }

  private void onLoginClicked(Void aVoid) {
    doLogin();
  }

  private void onForgetClicked(Void aVoid) {
    showPluginDialog();
  }

  private void onRememberLayoutClicked(View view) {
    rememberCheckBox.performClick();
  }

  /**
   * Loads the SDK's current code and display name so the drop-down and interCode agree before any
   * selection.
   */
  private void setupCountryDropDown() {

    if (accountInput == null) {
      return;
    }

    interCode = EPassportSdkManager.getInterCode();
    countryDropDown = DropDownHelper.createDropDown(getActivity(), CountryOptions.countryOptions,
        EPassportSdkManager.getInterCodeShowName(), this::onCountrySelected);

    // If no drop-down is created, interCode still holds the SDK value loaded above.
    if (countryDropDown != null) {
      accountInput.addEndView(countryDropDown);
    }
  }

  private void onCountrySelected(Object option) {
    if (option instanceof CountryCodeItem) {
      CountryCodeItem item = (CountryCodeItem) option;
      countryDropDown.setText(item.getDisplayName());
      this.interCode = item.getCode();
    }
  }

  /**
   * A new dialog is built on every tap; each intercept method returns the plugin callback's
   * boolean for the current activity.
   */
  private void showPluginDialog() {
    AccountActionDialog dialog = new AccountActionDialog(getContext(), ResIds.titleRes);
    dialog.setActionListener(new AccountActionDialog.AccountActionListener() {
      @Override
      public boolean interceptForgetPassword() {
        return PluginManager.getOrCreateCallback(hookName).forgetPassword(getActivity());
      }

      @Override
      public boolean interceptForgetAccount() {
        return PluginManager.getOrCreateCallback(hookName).forgetAccount(getActivity());

      }
    });
    dialog.showSafely();
  }

  /**
   * Reads the current field values and the checkbox at tap time; listener.login runs only after
   * validation passes, and listener must have been set beforehand.
   */
  protected void doLogin() {
    String account = accountInput.getText();
    String password = passwordInput.getText();
    boolean remember = rememberCheckBox.isChecked();

    if (validateInput(account, password)) {
      listener.login(account, password, remember, interCode);
    }
  }

  /**
   * The account is checked first, so when both fields are empty only the account toast appears;
   * each toast falls back to a string resource when no translation exists.
   */
  private boolean validateInput(String account, String password) {
    if (TextUtils.isEmpty(account)) {
      showToast(I18nUtils.getText("ep_sdk_please_enter_account", getString(StringRes2.account)));
      return false;
    }

    if (TextUtils.isEmpty(password)) {
      showToast(I18nUtils.getText("ep_sdk_please_enter_password", getString(StringRes2.password)));
      return false;
    }
    return true;
  }

  /**
   * The argument keys written here are the ones onCreate reads back.
   */
  public static AccountLoginFragment newInstance(boolean showInterCode, boolean remember, String hookName) {
    AccountLoginFragment fragment = new AccountLoginFragment();
    Bundle arguments = new Bundle();
    arguments.putBoolean("remember_pw", remember);
    arguments.putBoolean("show_intercode", showInterCode);
    arguments.putString("epassport_hook", hookName);
    fragment.setArguments(arguments);
    return fragment;
  }
}
