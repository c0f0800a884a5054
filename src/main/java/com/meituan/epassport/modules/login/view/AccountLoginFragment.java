/*
 * Shows the account and password login form, with an optional tenant field, and turns the field
 * contents into an AccountLoginInfo. That info goes either to a click listener supplied through
 * newInstance or to the LoginPresenter. onViewCreated fixes the order of setup: create the
 * presenter, build the history popup, apply behavior-based view state, look up views, wire the
 * reactive streams and click listeners, then prefill the last account. The inner LoginKeepState
 * holds four display flags, taken first from ThemeConfig.Current and then overridable through
 * applyViewState. These flags decide which containers show, whether the tenant field joins the
 * input streams, and whether passwords are saved to and refilled from LoginStorage. The presenter
 * reports back through the LoginView methods to save users, open SMS verification or log errors.
 */
package com.meituan.epassport.modules.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dianping.codelog.CodeLogger;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.R;
import com.meituan.epassport.base.ServiceFactory;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.hook.core.HookManager;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.modules.login.contract.LoginPresenter;
import com.meituan.epassport.modules.login.contract.LoginView;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.AccountLoginViewState;
import com.meituan.epassport.modules.login.model.AccountSavingInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.login.presenter.AccountLoginPresenter;
import com.meituan.epassport.network.errorhanding.ErrorInfo;
import com.meituan.epassport.theme.ThemeConfig;
import com.meituan.epassport.utils.CaptchaRequest;
import com.meituan.epassport.utils.KeyboardUtils;
import com.meituan.epassport.utils.LoginStorage;
import com.meituan.epassport.widgets.BizCheckBox;
import com.meituan.epassport.widgets.history.HistoryPopup;
import com.meituan.epassport.widgets.history.HistoryUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.FuncN;

public class AccountLoginFragment extends BaseLoginFragment implements LoginView {

    private ViewGroup tenantContainer;
    private ViewGroup usernameContainer;
    private ViewGroup passwordContainer;

    private ImageView historyArrow;

    private TextView tenantLabel;
    private TextView usernameLabel;
    private TextView passwordLabel;

    private AutoCompleteTextView tenantInput;
    private AutoCompleteTextView usernameInput;
    private AutoCompleteTextView passwordInput;

    private ImageView clearTenantIcon;
    private ImageView clearUsernameIcon;
    private ImageView clearPasswordIcon;

    private ToggleButton passwordEyeToggle;
    private Button loginButton;
    private TextView warningText;
    private TextView waimaiSignUpText;
    private ImageView waimaiIcon;

    /**
     * Read from LoginStorage in initViews; a non-empty list shows the history arrow and attaches
     * the popup, and fillLastAccount treats entry 0 as the last account.
     */
    private List<String> historyAccounts;
    private BizCheckBox keepPwdCheckBox;

    private HistoryPopup historyPopup;
    /**
     * Caption from the arguments; initViews falls back to the default login string when it is
     * null.
     */
    private String loginBtnText;

    private LoginKeepState keepState = new LoginKeepState();

    /**
     * May be supplied through setPresenter before the view is created; createPresenter builds a
     * default only when this is still null.
     */
    private LoginPresenter presenter;
    private ViewGroup keepPwdContainer;
    private TextView keepPwdHintText;
    /**
     * Read from the arguments in onCreate. Value 1 turns off tenant input and password keeping in
     * applyBehavior. Any nonzero value hides the history arrow and the waimai hint, and keeps the
     * activity open after SMS verification starts.
     */
    private int behavior = 0;

    /**
     * The listener is kept only on this instance, not in the arguments Bundle, so only the caption
     * and behavior travel with the arguments.
     */
    public static AccountLoginFragment newInstance(String loginBtnTxt, EPassportSDK.LoginBtnClickListener loginBtnClickListener,
                                                   int behavior) {
        AccountLoginFragment fragment = new AccountLoginFragment();

        Bundle args = new Bundle();
        args.putString("loginBtnTxt", loginBtnTxt);
        args.putInt("Behavior", behavior);
        fragment.setArguments(args);
        fragment.loginBtnClickListener = loginBtnClickListener;
        return fragment;
    }

    /**
     * Only behavior 1 changes anything; other values keep the ThemeConfig flags. applyViewState
     * copies all four flags from the built state, so the warn and waimai hints take whatever the
     * builder gives them by default. This must run before initViews and bindRxObservables, because
     * both read keepState.
     */
    private static void applyBehavior(int behavior, AccountLoginFragment fragment) {
        switch (behavior) {
            case 1:
                fragment.applyViewState(new AccountLoginViewState.Builder()
                        .keepTenantInput(false)
                        .keepPassword(false)
                        .keepTenantInput(false)
                        .build());
                break;
        }
    }

    private void bindEditTexts(EditText... editTexts) {
        HookManager.getInstance().getKeyboardHelper().bindEditTexts(getActivity(), editTexts);
    }

    /**
     * Each field click is forwarded to the keyboard helper. bindInputClicks runs later in
     * onViewCreated and installs equivalent listeners that replace these.
     */
    private void setInputClickListeners() {
        tenantInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HookManager.getInstance().getKeyboardHelper().onEditTextClick(getActivity(), (EditText) v);
            }
        });

        usernameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HookManager.getInstance().getKeyboardHelper().onEditTextClick(getActivity(), (EditText) v);
            }
        });

        passwordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HookManager.getInstance().getKeyboardHelper().onEditTextClick(getActivity(), (EditText) v);
            }
        });
    }

    /**
     * The checkbox is assigned only when keepState binds views, so before that this reports false.
     */
    public boolean isKeepPwdChecked() {
        if (keepPwdCheckBox == null) {
            return false;
        }
        return keepPwdCheckBox.isChecked();
    }

    @Override
    public void showLoginInfo(AccountLoginInfo accountLoginInfo) {
        keepState.saveLoginInfo(accountLoginInfo);
    }

    @Override
    public int getBehavior() {
        return behavior;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            loginBtnText = getArguments().getString("loginBtnTxt");
            behavior = getArguments().getInt("Behavior", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.biz_account_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = createPresenter();
        initHistoryPopup();
        AccountLoginFragment.applyBehavior(behavior, this);
        initViews(view);
        bindRxObservables();
        bindInputClicks();
        fillLastAccount();
    }

    /**
     * Copies the four flags; a null state changes nothing. The flags decide visibility and stream
     * wiring during onViewCreated, so a call after that does not change what is already shown.
     */
    public AccountLoginFragment applyViewState(AccountLoginViewState state) {
        if (state != null) {
            keepState.setKeepPassword(state.isKeepPassword());
            keepState.setKeepTenantInput(state.isKeepTenantInput());
            keepState.setKeepWarnHint(state.isKeepWarnHint());
            keepState.setKeepWaimaiHint(state.isKeepWaimaiHint());
        }
        return this;
    }

    public AccountLoginFragment setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    /**
     * If nothing was supplied, builds a default presenter bound to this view. Injection runs in
     * both cases and needs an attached activity.
     */
    protected LoginPresenter createPresenter() {
        if (presenter == null) {
            presenter = new AccountLoginPresenter(this, ServiceFactory.getInstance());
        }
        InjectManager.getInstance(getActivity().getApplicationContext()).inject(presenter);
        return presenter;
    }

    private void bindRxObservables() {

        // Stays null unless tenant input is kept; that null later decides whether the input list
        // has two or three streams.
        Observable<CharSequence> tenantObs = null;
        Observable<CharSequence> usernameObs = RxTextView.textChanges(usernameInput);
        Observable<CharSequence> pwdObs = RxTextView.textChanges(passwordInput);

        Observable<Boolean> usernameFocus = RxView.focusChanges(usernameInput);
        Observable<Boolean> pwdFocus = RxView.focusChanges(passwordInput);
        // Clear icons follow each field's text and focus, and clicking an icon clears its own
        // field.
        CaptchaRequest.bindClearIcon(clearUsernameIcon, usernameObs, usernameFocus);
        CaptchaRequest.bindClearIcon(clearPasswordIcon, pwdObs, pwdFocus);

        CaptchaRequest.bindClearAction(clearUsernameIcon, usernameInput);
        CaptchaRequest.bindClearAction(clearPasswordIcon, passwordInput);

        // An Enter key-down on the password field clicks the login button, so it passes through
        // the same emptiness check as a tap. Returning false still lets the field handle the key.
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    loginButton.performClick();
                }
                return false;
            }
        });
        if (keepState.isKeepTenantInput()) {
            tenantObs = RxTextView.textChanges(tenantInput);
            Observable<Boolean> tenantFocus = RxView.focusChanges(tenantInput);
            CaptchaRequest.bindClearAction(clearTenantIcon, tenantInput);
            CaptchaRequest.bindClearIcon(clearTenantIcon, tenantObs, tenantFocus);
        }

        // The popup is attached only if history existed when initViews read it. Each arrow click
        // reloads the accounts from LoginStorage, so accounts saved since then also appear.
        if (historyAccounts != null && historyAccounts.size() > 0) {
            historyPopup.attachTo(usernameContainer, HistoryUtils.buildItems(historyAccounts, false));
            RxView.clicks(historyArrow)
                    .c(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            historyPopup.updateItems(HistoryUtils.buildItems(
                                    LoginStorage.getHistoryAccounts(getActivity()), false));
                            historyPopup.show();
                        }
                    });
        }

        // The order matters: buildLoginInfo tells the cases apart by length. Three values are
        // tenant, username and password; two are username and password.
        List<Observable<CharSequence>> inputObs = new ArrayList<>();
        if (tenantObs != null) {
            inputObs.add(tenantObs);
        }
        inputObs.add(usernameObs);
        inputObs.add(pwdObs);
        Observable<AccountLoginInfo> loginInfo = Observable.a(inputObs, args -> buildLoginInfo(args));

        // Switching between the visible and hidden password input types keeps the cursor at the
        // end of any existing text.
        RxView.clicks(passwordEyeToggle)
                .c(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        return passwordEyeToggle.isChecked();
                    }
                })
                .c(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean checked) {
                        if (checked) {
                            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        Editable text = passwordInput.getText();
                        if (!TextUtils.isEmpty(text)) {
                            Selection.setSelection(text, text.length());
                        }
                    }
                });

        // One emptiness flag per watched field, added in the same order as the input streams.
        List<Observable<Boolean>> atLeastOneNotEmpty = new ArrayList<>();

        if (keepState.isKeepTenantInput()) {
            atLeastOneNotEmpty.add(tenantObs.c(new Func1<CharSequence, Boolean>() {
                @Override
                public Boolean call(CharSequence charSequences) {
                    return !TextUtils.isEmpty(charSequences);
                }
            }));
        }

        atLeastOneNotEmpty.add(usernameObs.c(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequences) {
                return !TextUtils.isEmpty(charSequences);
            }
        }));
        atLeastOneNotEmpty.add(pwdObs.c(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequences) {
                return !TextUtils.isEmpty(charSequences);
            }
        }));

        // enabled only while every watched field is non-empty
        Observable.a(atLeastOneNotEmpty, new FuncN<Boolean>() {
            @Override
            public Boolean b(Object... argsCovmp) {
                boolean res = true;
                for (Object item : argsCovmp) {
                    if ((boolean) item == false) {
                        res = false;
                        break;
                    }
                }
                return res;
            }
        }).c(new Action1<Boolean>() {
            @Override
            public void call(Boolean minTwoNotEmpty) {
                loginButton.setEnabled(minTwoNotEmpty);
            }
        });

        // Each login click is paired with the current login info. isLoginEnabled then checks the
        // fields again before doLogin runs.
        RxView.clicks(loginButton).g().a(loginInfo, new Func2<Void, AccountLoginInfo, AccountLoginInfo>() {
            @Override
            public AccountLoginInfo call(Void aVoid, AccountLoginInfo loginInfo) {
                return loginInfo;
            }
        }).a(info -> isLoginEnabled(info)).c(info -> doLogin(info));

        RxView.clicks(warningText).c(aVoid -> onSubmitClicked(aVoid));

        // The keep-password row toggles the checkbox only when the theme enables the feature and
        // the container was found by keepState.bindViews.
        if (ThemeConfig.Current.isKeepPasswordEnabled() && keepPwdContainer != null) {
            RxView.clicks(keepPwdContainer).c(aVoid -> toggleKeepPwd(aVoid));
        }

        setInputClickListeners();
        HookManager.getInstance().getKeyboardHelper().bindButton(loginButton);

    }

    /**
     * Example with three values "t1", "alice", "pw": partKey "t1", login "alice", partType 1. With
     * two values, ERP mode takes partKey from LoginStorage and sets partType 1; otherwise partKey
     * is "0" and partType is 0.
     */
    private static AccountLoginInfo buildLoginInfo(Object[] args) {
        AccountLoginInfo loginInfo = new AccountLoginInfo();
        if (args.length == 3) {
            loginInfo.setPartKey((CharSequence) args[0]);
            loginInfo.setLogin((CharSequence) args[1]);
            loginInfo.setPassword((CharSequence) args[2]);
            loginInfo.setPartType(1);
        } else {
            if (AccountGlobal.INSTANCE.isERP()) {
                loginInfo.setPartKey(LoginStorage.getPartKey(EPassportSDK.getInstance().getContext()));
                loginInfo.setLogin((CharSequence) args[0]);
                loginInfo.setPassword((CharSequence) args[1]);
                loginInfo.setPartType(1);
            } else {
                loginInfo.setLogin((CharSequence) args[0]);
                loginInfo.setPassword((CharSequence) args[1]);
                loginInfo.setPartType(0);
                loginInfo.setPartKey("0");
            }
        }
        return loginInfo;
    }

    /**
     * The tenant key is checked only when tenant input is shown. In the two-field ERP case the
     * stored partKey is not checked.
     */
    private Boolean isLoginEnabled(AccountLoginInfo loginInfo) {
        if (keepState.isKeepTenantInput()) {
            return !TextUtils.isEmpty(loginInfo.getPartKey()) && !TextUtils.isEmpty(loginInfo.getLogin()) && !TextUtils.isEmpty(loginInfo.getPassword());
        } else {
            return !TextUtils.isEmpty(loginInfo.getLogin()) && !TextUtils.isEmpty(loginInfo.getPassword());
        }
    }

    /**
     * Hides the keyboard and records the checkbox as rememberPwd 1 or 0. A supplied listener takes
     * precedence, and then the presenter is not called.
     */
    private void doLogin(AccountLoginInfo accountLoginInfo) {
        KeyboardUtils.hideKeyboard(getActivity(), passwordInput);
        accountLoginInfo.setRememberPwd(isKeepPwdChecked() ? 1 : 0);
        if (loginBtnClickListener != null) {
            loginBtnClickListener.onAccountLoginClick(accountLoginInfo);
        } else {
            presenter.login(accountLoginInfo);
        }
    }

    private void onSubmitClicked(Void aVoid) {
        showFindAccountDialog();
    }

    private void toggleKeepPwd(Void aVoid) {
        keepPwdCheckBox.toggle();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    /**
     * The arrow image points up while the popup is open and down once it closes.
     */
    private void initHistoryPopup() {
        historyPopup = new HistoryPopup(getActivity());
        historyPopup.setListener(new HistoryPopup.HistoryListener() {
            @Override
            public void onPopupOpened() {
                historyArrow.setImageResource(R.drawable.biz_ic_arrow_up);
            }

            @Override
            public void onItemSelected(HistoryUtils.HistoryItem item) {
                usernameInput.setText(item.getAccount());
                // The account must be non-null here, since its length is read before the emptiness
                // check.
                usernameInput.setSelection(item.getAccount().length());

                // A saved password is refilled only when password keeping is on, inside
                // fillSavedPassword.
                if (!TextUtils.isEmpty(item.getAccount())) {
                    keepState.fillSavedPassword(item.getAccount());
                }
            }

            @Override
            public void onPopupClosed() {
                historyArrow.setImageResource(R.drawable.biz_ic_arrow_down);
            }
        });
    }

    private void initViews(View view) {
        // 配置头部露出情况
        View header = view.findViewById(R.id.biz_account_header_driver);
        // The header divider shows only together with the tenant field.
        if (!keepState.keepTenantInput) {
            header.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.VISIBLE);
        }

        usernameContainer = (ViewGroup) view.findViewById(R.id.biz_container_username);
        passwordContainer = (ViewGroup) view.findViewById(R.id.biz_container_pwd);

        historyArrow = (ImageView) view.findViewById(R.id.biz_iv_login_history_arrow);
        historyAccounts = LoginStorage.getHistoryAccounts(getActivity());
        // The arrow shows only for behavior 0 and when at least one history account exists.
        if (historyAccounts != null && !historyAccounts.isEmpty() && behavior == 0) {
            historyArrow.setVisibility(View.VISIBLE);
        } else {
            historyArrow.setVisibility(View.GONE);
        }

        tenantLabel = (TextView) view.findViewById(R.id.biz_tv_tenant_left);
        usernameLabel = (TextView) view.findViewById(R.id.biz_tv_username_left);
        passwordLabel = (TextView) view.findViewById(R.id.biz_tv_password_left);

        tenantInput = (AutoCompleteTextView) view.findViewById(R.id.biz_tv_tenant);

        // 设置上次输入的tenant
        String lastTenant = LoginStorage.getLastTenant(getContext());

        // The last tenant from LoginStorage prefills the field even when the tenant container is
        // hidden.
        if (!TextUtils.isEmpty(lastTenant)) {
            tenantInput.setText(lastTenant);
        }

        usernameInput = (AutoCompleteTextView) view.findViewById(R.id.biz_tv_username);
        passwordInput = (AutoCompleteTextView) view.findViewById(R.id.biz_tv_password);

        clearTenantIcon = (ImageView) view.findViewById(R.id.biz_iv_clear_tenant);
        clearUsernameIcon = (ImageView) view.findViewById(R.id.biz_iv_clear_username);
        clearPasswordIcon = (ImageView) view.findViewById(R.id.biz_iv_clear_password);

        tenantInput.setContentDescription(getString(R.string.biz_tenant_content_description));
        usernameInput.setContentDescription(getString(R.string.biz_user_content_description));
        passwordInput.setContentDescription(getString(R.string.biz_password_content_description));

        passwordEyeToggle = (ToggleButton) view.findViewById(R.id.biz_tb_password_eye);
        loginButton = (Button) view.findViewById(R.id.biz_login_btn_account);

        loginButton.setText(loginBtnText != null
                ? loginBtnText
                : getString(R.string.biz_account_login));
        loginButton.setBackgroundResource(ThemeConfig.Current.getLoginButtonBackground());

        warningText = (TextView) view.findViewById(R.id.biz_account_login_warning_tv);
        waimaiSignUpText = (TextView) view.findViewById(R.id.biz_waimai_sign_up_tv);
        waimaiIcon = (ImageView) view.findViewById(R.id.biz_waimai_icon);

        waimaiSignUpText.setTextColor(ContextCompat.getColor(getContext(), ThemeConfig.Current.getTextColor()));
        // Must run after warningText is assigned, because it can re-lay that view out.
        updateWaimaiVisibility(warningText);

        warningText.setTextColor(ContextCompat.getColor(getContext(), ThemeConfig.Current.getTextColor()));

        // Assigns tenantContainer, keepPwdContainer and keepPwdCheckBox, which bindRxObservables,
        // isKeepPwdChecked and toggleKeepPwd use later.
        keepState.bindViews(view);

        bindEditTexts(tenantInput, usernameInput, passwordInput);
    }

    /**
     * When the hint shows, warningText gets new layout params built from the generic params. Only
     * its width and height carry over, then a 16dp right margin and right alignment are set.
     */
    private void updateWaimaiVisibility(TextView warningText) {
        if (keepState.isKeepWaimaiHint() && behavior == 0) {
            waimaiSignUpText.setVisibility(View.VISIBLE);
            waimaiIcon.setVisibility(View.VISIBLE);
            waimaiSignUpText.setOnClickListener(v -> onHelpClick(v));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(warningText.getLayoutParams());
            lp.rightMargin = dpToPx(16);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            warningText.setLayoutParams(lp);
        } else {
            waimaiSignUpText.setVisibility(View.GONE);
            waimaiIcon.setVisibility(View.GONE);
        }
    }

    final void onHelpClick(View v) {
        HookManager.getInstance().getKeyboardHelper().showHelp(getActivity());
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 16dp at density 2.0
     * gives 32.5, stored as 32, and at density 1.5 gives 24.5, stored as 24.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Runs only when password keeping is on. It fills the first history account, for example
     * "alice", and then that account's saved password if one was remembered.
     */
    private void fillLastAccount() {
        if (historyAccounts != null && !historyAccounts.isEmpty() && keepState.isKeepPassword()) {
            String lastAccount = historyAccounts.get(0);
            usernameInput.setText(lastAccount);
            keepState.fillSavedPassword(lastAccount);
        }
    }

    private void bindInputClicks() {
        tenantInput.setOnClickListener(v -> onTenantFieldClick(v));
        usernameInput.setOnClickListener(v -> onUsernameFieldClick(v));
        passwordInput.setOnClickListener(v -> onPasswordFieldClick(v));
    }

    final void onUsernameFieldClick(View v) {
        HookManager.getInstance().getKeyboardHelper().onEditTextClick(getActivity(), (EditText) v);
    }

    private void onPasswordFieldClick(View v) {
        HookManager.getInstance().getKeyboardHelper().onEditTextClick(getActivity(), (EditText) v);
    }

    private void onTenantFieldClick(View v) {
        HookManager.getInstance().getKeyboardHelper().onEditTextClick(getActivity(), (EditText) v);
    }

    @Override
    public void saveUser(User user) {
        LoginStorage.saveUser(getContext(), user);
        LoginStorage.saveLastLogin(getContext(), user.getLogin());
    }

    @Override
    public void openSmsVerify(String login, String password, String maskMobile, String partKey, String bgSource, String partType) {
        Intent intent = new Intent(getContext(), SmsVerifyActivity.class);
        intent.putExtra("login", login);
        intent.putExtra("password", password);
        intent.putExtra("maskmobile", maskMobile);
        intent.putExtra("partKey", partKey);
        intent.putExtra("partType", partType);
        intent.putExtra("mBgSource", bgSource);
        intent.putExtra("behavior", behavior);
        startActivity(intent);
        if (behavior == 0) {
            getActivity().finish();
        }
    }

    @Override
    public void onLoginError(ErrorInfo errorInfo) {
        if (errorInfo == null || errorInfo.getTag() == null) {
            return;
        }
        CodeLogger
                .log(errorInfo.getTag(), errorInfo.toString());

        CodeLogger.flush();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The flags are read from ThemeConfig.Current when the fragment instance is constructed.
     * applyViewState can change them until onViewCreated uses them.
     */
    private final class LoginKeepState {
        private boolean keepPassword = ThemeConfig.Current.isKeepPasswordEnabled();
        private boolean keepTenantInput = ThemeConfig.Current.isKeepTenantInputEnabled();
        private boolean keepWarnHint = ThemeConfig.Current.isKeepWarnHintEnabled();
        private boolean keepWaimaiHint = ThemeConfig.Current.isKeepWaimaiHintEnabled();

        public boolean isKeepWaimaiHint() {
            return keepWaimaiHint;
        }

        public void setKeepWaimaiHint(boolean keepWaimaiHint) {
            this.keepWaimaiHint = keepWaimaiHint;
        }

        void setKeepWarnHint(boolean keepWarnHint) {
            this.keepWarnHint = keepWarnHint;
        }

        boolean isKeepPassword() {
            return keepPassword;
        }

        void setKeepPassword(boolean keepPassword) {
            this.keepPassword = keepPassword;
        }

        boolean isKeepTenantInput() {
            return keepTenantInput;
        }

        void setKeepTenantInput(boolean keepTenantInput) {
            this.keepTenantInput = keepTenantInput;
        }

        /**
         * bindKeepViews must find the containers first. Visibility then follows the flags, and the
         * warning text is hidden when keepWarnHint is false.
         */
        void bindViews(View view) {
            bindKeepViews(view);
            keepPwdContainer.setVisibility(keepPassword ? View.VISIBLE : View.GONE);
            tenantContainer.setVisibility(keepTenantInput ? View.VISIBLE : View.GONE);
            warningText.setVisibility(!keepWarnHint ? View.GONE : View.VISIBLE);
        }

        private void bindKeepViews(View parent) {
            tenantContainer = (ViewGroup) parent.findViewById(R.id.biz_container_tenant);
            keepPwdContainer = (ViewGroup) parent.findViewById(R.id.biz_container_keep_pwd);
            keepPwdCheckBox = (BizCheckBox) parent.findViewById(R.id.biz_checkbox);
            // The hint label is looked up and colored only when password keeping is on.
            if (keepPassword) {
                keepPwdHintText = (TextView) parent.findViewById(R.id.biz_tv_keep_pwd_hint);
                keepPwdHintText.setTextColor(ContextCompat.getColor(getContext(), ThemeConfig.Current.getKeepHintColor()));
            }
        }

        /**
         * The field is cleared unless the saved info has a nonzero rememberPwd and a non-empty
         * password. The checkbox ends up checked exactly when a password was filled. Nothing
         * happens when keeping is off.
         */
        private void fillSavedPassword(String account) {
            if (keepPassword) {
                AccountSavingInfo savingInfo = LoginStorage.getSavingInfo(getContext(), account);
                String pwd = "";
                if (savingInfo != null && savingInfo.getRememberPwd() != 0) {
                    pwd = TextUtils.isEmpty(savingInfo.getPassword())
                            ? ""
                            : savingInfo.getPassword();
                }

                passwordInput.setText(pwd);
                keepPwdCheckBox.setChecked(!TextUtils.isEmpty(pwd));
            }
        }

        public void saveLoginInfo(AccountLoginInfo accountLoginInfo) {
            if (keepPassword) {
                LoginStorage.saveLoginInfo(getContext(), accountLoginInfo);
            }
        }
    }

}
