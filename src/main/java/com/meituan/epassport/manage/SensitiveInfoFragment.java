/*
 * Asks the user to edit whichever of login name, merchant name and contact the token's
 * NeedChangeModel flags, submits the edits and returns the updated token. onCreate hashes the
 * stored values, and onViewCreated shows only the flagged sections and prefills them. Each text
 * change reruns hasChanges, which marks fields still equal to their stored value and enables
 * confirm. submitChanges validates, sends one presenter request per flagged field and counts them
 * in pendingRequests, so onSuccess saves and returns the token only after every request succeeds.
 * Back logs the user out; the cancel link returns the token unchanged.
 */
package com.meituan.epassport.manage;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.DialogFragmentBase;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.extra.KeyboardUtils;
import com.meituan.epassport.base.network.LogoutCallback;
import com.meituan.epassport.base.network.model.AccountInfo;
import com.meituan.epassport.base.network.model.NeedChangeModel;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.I18nUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.TextCheckUtils;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.utils.ViewUtils;

/**
 * 敏感数据弹框
 */
public class SensitiveInfoFragment extends DialogFragmentBase implements LoadView, TextWatcher {

  private LinearLayout loginSection;// 是否要修改登录名
  private TextView loginError;// 登录名错误提示

  private LinearLayout nameSection;// 是否要修改商家名
  private TextView nameError;// 商家名错误提示

  private LinearLayout contactSection;// 是否要修改联系人
  private TextView contactError;// 联系人错误提示

  private EditText loginInput;
  private EditText nameInput;
  private EditText contactInput;

  /**
   * Hash of each stored value, or 0 when it is null or empty; hasChanges compares the trimmed
   * input's hash against these. Since the empty string also hashes to 0, leaving an empty stored
   * field empty counts as unchanged.
   */
  private int loginHash = 0;
  private int nameHash = 0;
  private int contactHash = 0;

  /**
   * The same object is mutated in place by onSuccess before it is saved and passed to the
   * callback.
   */
  private TokenBaseModel tokenModel;

  private AccountModifyPresenter presenter;
  private SimpleActionBar actionBar;
  private Button confirmButton;
  private TextView cancelView;

  /**
   * Requests of the current submit still awaiting a reply, and whether any of them has failed;
   * onSuccess and onFail use these to finish a submit only once.
   */
  private int pendingRequests = 0;
  private boolean requestFailed = false;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new AccountModifyPresenter(this);
    // The token arrives as the "user" argument; the hashes are taken from the values as stored,
    // before any trimming.
    tokenModel = (TokenBaseModel) getArguments().get("user");
    if (tokenModel != null && tokenModel.getBizAcct() != null) {
      AccountInfo info = tokenModel.getBizAcct();
      loginHash = TextUtils.isEmpty(info.getLogin()) ? 0 : info.getLogin().hashCode();
      nameHash = TextUtils.isEmpty(info.getName()) ? 0 : info.getName().hashCode();
      contactHash = TextUtils.isEmpty(info.getContact()) ? 0 : info.getContact().hashCode();
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
                           @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Transparent window background, so only the inflated layout's own shape is drawn.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    return inflater.inflate(LayoutIds.sensitiveInfoDialog, null);
  }

  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);

    // Without the flags or the account there is nothing to edit, so the dialog closes before any
    // view lookups.
    if (tokenModel == null
        || tokenModel.getNeedChange() == null
        || tokenModel.getBizAcct() == null) {
      dismiss();
      return;
    }

    actionBar = rootView.findViewById(ViewIds.actionBar);
    actionBar.setTitle(I18nUtils.getText("ep_sdk_modifying_sensitive_information", ResourceUtils.getString(StringRes2.modifySensitiveInfo)));
    loginSection = rootView.findViewById(ViewIds.loginSection);
    loginError = rootView.findViewById(ViewIds.loginError);
    loginError.setText(I18nUtils.getText("ep_sdk_login_name_contains_sensitive_information", ResourceUtils.getString(StringRes2.loginNameSensitive)));

    nameSection = rootView.findViewById(ViewIds.nameSection);
    nameError = rootView.findViewById(ViewIds.nameError);
    nameError.setText(I18nUtils.getText("ep_sdk_the_merchant_name_contains_sensitive_information_please_modify_it", ResourceUtils.getString(StringRes2.merchantNameSensitive)));

    contactSection = rootView.findViewById(ViewIds.contactSection);
    contactError = rootView.findViewById(ViewIds.contactError);
    contactError.setText(I18nUtils.getText("ep_sdk_the_contact_person_has_sensitive_information_please_modify_it", ResourceUtils.getString(StringRes2.contactSensitive)));

    TextView loginLabel = rootView.findViewById(ViewIds.loginLabel);
    loginLabel.setText(I18nUtils.getText("ep_sdk_login_name", ResourceUtils.getString(StringRes2.loginName)));

    TextView nameLabel = rootView.findViewById(ViewIds.nameLabel);
    nameLabel.setText(I18nUtils.getText("ep_sdk_merchant_namej23", ResourceUtils.getString(StringRes2.merchantName)));

    TextView contactLabel = rootView.findViewById(ViewIds.contactLabel);
    contactLabel.setText(I18nUtils.getText("ep_sdk_contact_person", ResourceUtils.getString(StringRes2.contactPerson)));

    loginInput = rootView.findViewById(ViewIds.loginInput);
    contactInput = rootView.findViewById(ViewIds.contactInput);
    nameInput = rootView.findViewById(ViewIds.nameInput);


    // The login section also covers the repetition flag, so a repeated login name is edited in the
    // same input.
    NeedChangeModel changeModel = tokenModel.getNeedChange();
    loginSection.setVisibility(
      (changeModel.isNeedChangeLogin() || changeModel.isNeedChangeRepetition()) ? View.VISIBLE : View.GONE);
    nameSection.setVisibility(changeModel.isNeedChangeName() ? View.VISIBLE : View.GONE);
    contactSection.setVisibility(changeModel.isNeedChangeContact() ? View.VISIBLE : View.GONE);

    AccountInfo info = tokenModel.getBizAcct();
    // Null values show as empty text, and the cursor is placed after the existing text.
    nameInput.setText(info.getName() == null ? "" : info.getName());
    loginInput.setText(info.getLogin() == null ? "" : info.getLogin());
    contactInput.setText(info.getContact() == null ? "" : info.getContact());
    nameInput.setSelection(info.getName() == null ? 0 : info.getName().length());
    loginInput.setSelection(info.getLogin() == null ? 0 : info.getLogin().length());
    contactInput.setSelection(info.getContact() == null ? 0 : info.getContact().length());

    confirmButton = rootView.findViewById(ViewIds.confirmButton);
    confirmButton.setText(I18nUtils.getText("ep_sdk_confirm_modifications", ResourceUtils.getString(StringRes2.confirmModifications)));
    confirmButton.setOnClickListener(this::submitChanges);
    cancelView = rootView.findViewById(ViewIds.cancelButton);
    cancelView.setText(I18nUtils.getText("ep_sdk_not_modify_temporarily", "暂不修改"));
    cancelView.setOnClickListener(this::skipChanges);
    // Skipping is offered only when repetition is the sole flag; any other required change hides
    // it.
    cancelView.setVisibility(!changeModel.isNeedChangeLogin() && changeModel.isNeedChangeRepetition()
      && !changeModel.isNeedChangeName() && !changeModel.isNeedChangeContact()
      ? View.VISIBLE : View.GONE);

    actionBar.setupBackButton();
    // The back arrow does not simply close the dialog: it logs the account out.
    actionBar.setNavigationOnClickListener(this::logout);

    // Listeners are added after prefilling, so setting the initial text does not run hasChanges.
    nameInput.addTextChangedListener(this);
    contactInput.addTextChangedListener(this);
    loginInput.addTextChangedListener(this);

  }

  // A field that still equals its original value shows its warning; all required fields must change.
  private boolean hasChanges() {
    // Only flagged fields take part; an unflagged field neither shows a warning nor blocks
    // confirm. Example: login and name flagged, login edited, name untouched, gives login warning
    // hidden with the changed background, name warning shown, and a result of false.
    int lasleLoginInputHash = loginInput.getText() == null ? 0 : loginInput
      .getText().toString().trim().hashCode();
    int laslenameInputHash = nameInput.getText() == null ? 0 : nameInput
      .getText().toString().trim().hashCode();
    int lascontactInputHash = contactInput.getText() == null
      ? 0 : contactInput.getText().toString().trim().hashCode();
    Drawable blue, read;
    // Starts true and is ANDed once per flagged field, so with no flagged field it stays true.
    boolean hasChanged = true;

    blue = android.support.v4.content.ContextCompat.getDrawable(getContext(), DrawableRes2.unchangedInputBackground);
    read = android.support.v4.content.ContextCompat.getDrawable(getContext(), DrawableRes2.changedInputBackground);

    if (tokenModel.getNeedChange() != null && (tokenModel.getNeedChange().isNeedChangeLogin() || tokenModel
      .getNeedChange().isNeedChangeRepetition())) {
      // The input is trimmed before hashing, so spaces typed around a stored value that has none
      // do not count as a change.
      hasChanged &= lasleLoginInputHash != loginHash;
      loginError.setVisibility(lasleLoginInputHash == loginHash ? View.VISIBLE : View.GONE);
      // The background goes on the input's parent container, not on the EditText itself.
      ViewUtils.setBackground((View) loginInput.getParent(),
        lasleLoginInputHash == loginHash ? blue : read);
    }

    if (tokenModel.getNeedChange() != null && tokenModel.getNeedChange().isNeedChangeName()) {
      hasChanged &= laslenameInputHash != nameHash;
      nameError.setVisibility(laslenameInputHash == nameHash ? View.VISIBLE : View.GONE);
      ViewUtils.setBackground((View) nameInput.getParent(),
        laslenameInputHash == nameHash ? blue : read);
    }

    if (tokenModel.getNeedChange() != null && tokenModel.getNeedChange().isNeedChangeContact()) {
      hasChanged &= lascontactInputHash != contactHash;
      contactError.setVisibility(lascontactInputHash == contactHash ? View.VISIBLE : View.GONE);
      ViewUtils.setBackground((View) contactInput.getParent(),
        lascontactInputHash == contactHash ? blue : read);
    }

    return hasChanged;
  }

  private void submitChanges(View v) {
    if (!validateInputs()) {
      return;
    }

    // Each flagged field is sent as its own request, and onSuccess completes only once every
    // request has succeeded.
    NeedChangeModel flags = tokenModel.getNeedChange();
    // Example: login and contact flagged gives 1 + 0 + 1 = 2. Login and repetition flagged
    // together count once because they share one request.
    pendingRequests = flags == null ? 0
      : ((flags.isNeedChangeLogin() || flags.isNeedChangeRepetition()) ? 1 : 0)
      + (flags.isNeedChangeName() ? 1 : 0) + (flags.isNeedChangeContact() ? 1 : 0);
    // Reset before the requests start, so a failure from an earlier submit does not block this
    // one.
    requestFailed = false;
    if (tokenModel.getNeedChange() != null && (tokenModel.getNeedChange().isNeedChangeLogin()
      || tokenModel.getNeedChange().isNeedChangeRepetition())) {
      // Sends the trimmed text, matching what validateInputs checked.
      presenter.modifyLogin(loginInput.getText().toString().trim());
    }
    if (tokenModel.getNeedChange() != null && tokenModel.getNeedChange().isNeedChangeName()) {
      presenter.modifyName(nameInput.getText().toString().trim());
    }
    if (tokenModel.getNeedChange() != null && tokenModel.getNeedChange().isNeedChangeContact()) {
      presenter.modifyContact(contactInput.getText().toString().trim());
    }
  }

  /**
   * Saves and returns the token as received, with its flags still set, without calling the server.
   */
  private void skipChanges(View v) {
    //继续登录
    AuthDataStore.saveTokenModel(tokenModel);
    if (callback != null) {
      callback.onResult(tokenModel);
    }
    if (isActive()) {
      dismissAllowingStateLoss();
    }
  }

  /**
   * Both logout outcomes close the dialog; only success shows the forced-logout toast.
   */
  private void logout(View v) {
    if (!isActive()) {
      return;
    }

    EPassportSdkManager.logout(getActivity(), new LogoutCallback() {
      @Override
      public void onSuccess() {
        String tip = ResourceUtils.getString(StringRes2.accountForcedLogout);
        tip = I18nUtils.getText("ep_sdk_this_account_has_been_forced_to_log_out", tip);
        ToastUtils.show(getContext(), tip);
        dismissAllowingStateLoss();
      }

      @Override
      public void onFailure(String errorMessage) {
        dismissAllowingStateLoss();
      }
    });
  }


  /**
   * 校验用户修改的商家信息，联系人
   */
  private boolean validateInputs() {
    // Checks login, then name, then contact, each first for empty and then for illegal characters.
    // The first failure shows its message through onFail and stops, so at most one message appears
    // per tap.
    if (tokenModel.getNeedChange() != null && (tokenModel.getNeedChange().isNeedChangeLogin()
      || tokenModel.getNeedChange().isNeedChangeRepetition())) {
      String login = loginInput.getText() == null ? "" : loginInput.getText().toString().trim();
      if (TextUtils.isEmpty(login)) {
        login = ResourceUtils.getString(StringRes2.enterLoginName);
        onFail(I18nUtils.getText("ep_sdk_please_enter_login_name_v2", login));
        return false;
      }
      if (!TextCheckUtils.isLegal(login)) {
        login = ResourceUtils.getString(StringRes2.loginNameIllegal);
        onFail(I18nUtils.getText("ep_sdk_login_name_contains_illegal_characters", login));
        return false;
      }
    }

    if (tokenModel.getNeedChange() != null && tokenModel.getNeedChange().isNeedChangeName()) {
      String name = nameInput.getText() == null ? "" : nameInput.getText().toString().trim();
      if (TextUtils.isEmpty(name)) {
        name = ResourceUtils.getString(StringRes2.enterMerchantName);
        onFail(I18nUtils.getText("ep_sdk_please_enter_merchant_name_v2", name));
        return false;
      }

      if (!TextCheckUtils.isLegal(name)) {
        name = ResourceUtils.getString(StringRes2.merchantNameIllegal);
        onFail(I18nUtils.getText("ep_sdk_merchant_name_contains_illegal_characters", name));
        return false;
      }
    }

    if (tokenModel.getNeedChange() != null && tokenModel.getNeedChange().isNeedChangeContact()) {
      String contact = contactInput.getText() == null ? "" : contactInput.getText().toString().trim();
      if (TextUtils.isEmpty(contact)) {
        contact = ResourceUtils.getString(StringRes2.enterContact);
        onFail(I18nUtils.getText("ep_sdk_please_enter_contact_information_v2", contact));
        return false;
      }

      if (!TextCheckUtils.isLegal(contact)) {
        contact = ResourceUtils.getString(StringRes2.contactIllegal);
        onFail(I18nUtils.getText("ep_sdk_contact_person_contains_illegal_characters", contact));
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean isActive() {
    // When this is false the presenter skips view updates, and skipChanges, logout and onSuccess
    // skip closing.
    return KeyboardUtils.isActivityAlive(this);
  }

  public void onResult(Object result) { /* do nothing */ }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* do nothing */ }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) { /* do nothing */}

  @Override
  public void afterTextChanged(Editable s) {
    // One listener serves all three inputs, so the whole check reruns on every edit of any of
    // them.
    confirmButton.setEnabled(hasChanges());
  }

  @Override
  public void showProgress() {
    showLoading();
  }

  @Override
  public void hideProgress() {
    hideLoading();
  }

  @Override
  public void onSuccess() {//用于信息修改成功
    // Acts as a join: each reply decrements the count, and the token is updated only on the last
    // reply when none failed. Example with two requests: the first success takes 2 to 1 and
    // returns; the second takes 1 to 0 and continues. If one failed first, onFail leaves 1, and
    // the success takes it to 0 but returns because requestFailed is set. With a count of 0 it
    // continues at once.
    if (pendingRequests > 0 && (--pendingRequests > 0 || requestFailed)) {
      return;
    }
    // update token model.
    tokenModel.getNeedChange().setNeedChangeLogin(false);
    tokenModel.getNeedChange().setNeedChangeContact(false);
    tokenModel.getNeedChange().setNeedChangeName(false);
    tokenModel.getNeedChange().setNeedChangeRepetition(false);

    // All three inputs are written back, not just the flagged ones; unflagged inputs still hold
    // their prefilled value, trimmed.
    String login = loginInput.getText().toString().trim();
    String name = nameInput.getText().toString().trim();
    String contact = contactInput.getText().toString().trim();

    tokenModel.getBizAcct().setContact(contact);
    tokenModel.getBizAcct().setLogin(login);
    tokenModel.getBizAcct().setName(name);

    AuthDataStore.saveTokenModel(tokenModel);

    if (callback != null) {
      callback.onResult(tokenModel);
    }
    if (isActive()) {
      dismissAllowingStateLoss();
    }
  }

  @Override
  public void onFail(String reason) {
    // A failure is counted only while requests are pending; when the count is 0, as on a
    // validation failure after earlier requests have all replied, it only shows the toast.
    if (pendingRequests > 0) {
      pendingRequests--;
      requestFailed = true;
    }
    ToastUtils.show(getContext(), reason, actionBar);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // ADJUST_RESIZE lets the dialog window resize when the soft keyboard opens, so the inputs stay
    // reachable.
    super.onActivityCreated(savedInstanceState);
    if (getDialog() != null && getDialog().getWindow() != null) {
      getDialog().getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
      );
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clearing the presenter's subscriptions stops replies that arrive after destroy from calling
    // back into this fragment.
    if (presenter != null) {
      presenter.unsubscribe();
    }
  }

  @Override
  public void showData(Object data) {
  }
}
