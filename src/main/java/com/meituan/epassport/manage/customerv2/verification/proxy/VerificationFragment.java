/*
 * Collects an agent's identity details, an optional legal-person section, an SMS code and two
 * uploaded images, then hands them to VerificationPresenter for submission. Each image slot (2 or
 * 3) goes from an add click through a bottom-sheet picker, a permission check and a camera or
 * gallery activity into onActivityResult, which uploads the chosen file through the presenter. The
 * presenter calls back through VerificationView to toggle loading, start the SMS countdown, report
 * errors and, on server code 2002, move the StepNavigator host forward. The fields
 * capturedImagePath and pendingImageType carry camera state from captureImage to onActivityResult.
 * The field interCode carries the chosen dialing code into both the SMS request and the
 * submission.
 */
package com.meituan.epassport.manage.customerv2.verification.proxy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.ui.CountdownButton;
import com.meituan.epassport.base.ui.DropDownHelper;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.base.widgets.dropdown.CountryCodeItem;
import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;
import com.meituan.epassport.base.constants.CountryOptions;
import com.meituan.epassport.manage.ColorRes2;
import com.meituan.epassport.manage.DrawableRes2;
import com.meituan.epassport.manage.ConfirmDialog;
import com.meituan.epassport.manage.FileUriUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.model.UploadFileInfo;
import com.meituan.epassport.manage.customer.view.CustomerFormEditText;
import com.meituan.epassport.manage.customer.view.ImageUploadView;
import com.meituan.epassport.manage.customerv2.CustomerTrackUtils;
import com.meituan.epassport.manage.customerv2.StepNavigator;
import com.meituan.epassport.manage.customerv2.viewModel.FindAccountViewModelHelper;
import com.meituan.epassport.manage.utils.ImageUtils;
import com.meituan.epassport.manage.utils.PermissionDialog;
import com.meituan.epassport.manage.utils.PermissionManager;
import com.meituan.epassport.manage.utils.download.FileDownloadTask;
import com.squareup.okhttp.HttpUrl;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VerificationFragment extends ProgressFragment implements VerificationView {
    private CustomerFormEditText agentIdNumberInput;
    private CustomerFormEditText agentMobileInput;
    private CustomerFormEditText agentNameInput;
    private ImageUploadView changeBookImageView;
    private BottomSheetDialog pickerDialog;
    private EPassportDropDown categoryDropDown;
    private TextView submitButton;
    private CountdownButton countdownButton;
    /**
     * Absolute path the camera was told to write to; onActivityResult reads it back when the
     * request code is 4.
     */
    private String capturedImagePath;
    private ImageUploadView licenseImageView;
    private LinearLayout formContainer;
    /**
     * Image slot (2 or 3) of the pending camera capture, kept here because the camera request
     * itself always uses request code 4.
     */
    private int pendingImageType;
    private CustomerFormEditText legalPersonNameInput;
    private CustomerFormEditText smsCodeInput;
    /**
     * Owning activity, cast in onAttach; used to go forward on server code 2002 and back from the
     * next-step link.
     */
    private StepNavigator host;
    private PermissionDialog permissionDialog;
    /**
     * Dialing code sent with both the SMS request and the submission; set to 86 in
     * initCategoryDropDown and replaced on each dropdown selection.
     */
    private int interCode;

    private TextView noticeLink;
    private TextView nextStepLink;

    private VerificationPresenter presenter;

    private TextView downloadLink;

    private CustomerFormEditText legalPersonIdInput;

    private void onTakePhotoOptionClick(int imageType, View view) {
        // Option 0 selects the camera path; the slot number travels on as the request code.
        checkPermissionAndRun(0, imageType);
    }

    private void onPickPhotoOptionClick(int imageType, View view) {
        // Option 1 selects the gallery path.
        checkPermissionAndRun(1, imageType);
    }

    /**
     * The gallery result comes back with the slot number (2 or 3) as its request code, so
     * onActivityResult can map it straight to an image view.
     */
    private void pickImageFromGallery(int imageType) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), imageType);
    }

    private void initCategoryDropDown() {
        // If the mobile input is missing from the layout, no dropdown is built and interCode keeps
        // its field default of 0 rather than 86.
        if (this.agentMobileInput == null) {
            return;
        }
        this.interCode = 86;
        EPassportDropDown createDropDown = DropDownHelper.createDropDown(getActivity(), CountryOptions.countryOptions, getString(StringRes2.countryCodeTitle), option -> onCategorySelected(option));
        this.categoryDropDown = createDropDown;
        CustomerFormEditText customerFormEditText = this.agentMobileInput;
        if (createDropDown == null) {
            return;
        }
        // The dropdown sits as a prefix inside the mobile input; a null dropdown from the helper
        // is simply not attached.
        customerFormEditText.addPrefixView(createDropDown);
    }

    private void submit() {
        String agentName = this.agentNameInput.getText();
        String agentIdNumber = this.agentIdNumberInput.getText();
        // Spaces are stripped so a formatted number like "138 0000 0000" is sent as "13800000000",
        // matching what onSendSmsCodeClicked sends.
        String agentMobile = this.agentMobileInput.getText().replace(" ", "");
        String smsCode = this.smsCodeInput.getText();

        String legalPersonName = "";
        String legalPersonIdNumber = "";
        // The legal-person fields are required only when that section is shown; when it is hidden
        // they go to the server as empty strings.
        if (!FindAccountViewModelHelper.isHideLegalPersonInfo(getFragmentActivity())) {
            legalPersonName = this.legalPersonNameInput.getText();
            legalPersonIdNumber = this.legalPersonIdInput.getText();
            if (TextUtils.isEmpty(legalPersonName) || TextUtils.isEmpty(legalPersonIdNumber)) {
                ToastUtils.show(getContext(), "请完善用户信息");
                return;
            }
        }

        // Both image views must report a non-null upload result, so a slot whose upload failed or
        // never ran blocks submission with the same toast.
        if (TextUtils.isEmpty(agentName) || TextUtils.isEmpty(agentIdNumber) || TextUtils.isEmpty(agentMobile) || TextUtils.isEmpty(smsCode) || this.licenseImageView.getUploadImage() == null || this.changeBookImageView.getUploadImage() == null) {
            ToastUtils.show(getContext(), "请完善用户信息");
            return;
        }
        // Account id and find category come from the shared view-model helper, so the activity
        // must still be attached when submit runs.
        this.presenter.submitVerifyInfo(
                FindAccountViewModelHelper.getAccountId(getFragmentActivity()),
                FindAccountViewModelHelper.getFindCategory(getFragmentActivity()),
                legalPersonName,
                legalPersonIdNumber,
                agentName,
                agentIdNumber,
                this.interCode,
                agentMobile,
                smsCode,
                this.licenseImageView.getUploadImage(),
                this.changeBookImageView.getUploadImage());
    }

    private void captureImage(final int imageType) {

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no camera app resolves the intent nothing is launched, and neither pendingImageType
        // nor capturedImagePath is changed, though the caller still dismisses the picker.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            pendingImageType = imageType;

            // One file per slot, e.g. "2.png" for the license, so a repeated capture for the same
            // slot writes to the same path.
            String fileName = imageType + ".png";

            File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
            capturedImagePath = file.getAbsolutePath();
            Uri uri = FileUriUtils.getFileUri(file);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // request code 4 marks a camera capture in onActivityResult
            startActivityForResult(intent, 4);

        }
    }

    private void showImagePicker(final int imageType) {
        // The bottom sheet is built once and reused; its listeners are set again on every call so
        // the captured imageType always matches the slot just tapped.
        if (pickerDialog == null) {
            pickerDialog = new BottomSheetDialog(getContext());
            pickerDialog.setContentView(LayoutIds.imagePickerDialog);
        }
        View takePhotoOption = pickerDialog.findViewById(ViewIds.takePhotoOption);
        if (takePhotoOption != null) {
            takePhotoOption.setOnClickListener(v -> onTakePhotoOptionClick(imageType, v));
        }
        View pickPhotoOption = pickerDialog.findViewById(ViewIds.pickPhotoOption);
        if (pickPhotoOption != null) {
            pickPhotoOption.setOnClickListener(v -> onPickPhotoOptionClick(imageType, v));
        }
        pickerDialog.show();
    }

    private void uploadImage(ImageUploadView imageUploadView, File file) {
        // A null view (unknown slot from getImageViewByType) or null file ends here without any
        // network call.
        if (imageUploadView == null || file == null) {
            return;
        }
        // The view shows the uploading state right away; the presenter sets the same state again
        // when its request subscribes.
        imageUploadView.setUploadState(ImageUploadView.UploadState.UPLOADING, null);
        this.presenter.uploadFile(imageUploadView, file);
    }

    private void initCountdownButton() {
        // Without the SMS input no countdown button exists, so onSmsCodeSent and the StateBinder
        // in bindListeners receive null.
        if (this.smsCodeInput == null) {
            return;
        }
        this.countdownButton = new CountdownButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.countdownButton.setLayoutParams(layoutParams);
        this.countdownButton.setTextSize(14.0f);
        this.countdownButton.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes2.countdownBackground));
        this.countdownButton.setText(getString(StringRes2.getSmsCode));
        this.countdownButton.setNeedThemeColor(true);
        this.countdownButton.setTextEnableColor(ContextCompat.getColorStateList(getContext(), ColorRes2.countdownTextColor));
        // Clicking sends an SMS request; the countdown starts only when the presenter reports
        // success through onSmsCodeSent.
        this.countdownButton.setOnClickListener(view -> onSendSmsCodeClicked(view));
        this.countdownButton.setCompletionListener(() -> onCountdownFinished());
        this.smsCodeInput.addSuffixView(this.countdownButton);
    }

    private void checkPermissionAndRun(final int option, final int requestCode) {
        // Asks for storage and camera together, so the gallery path also waits for both grants.
        PermissionManager.getInstance().requestPermissions(getActivity(), "YOUR_PRIVACY_TOKEN", new PermissionManager.PermissionCallback() {
            @Override
            public void onComplete(boolean granted) {
                if (granted) {
                    // The requestCode parameter holds the image slot (2 or 3), not an activity
                    // request code of its own.
                    if (option == 0) {
                        captureImage(requestCode);
                    } else if (option == 1) {
                        pickImageFromGallery(requestCode);
                    } else {
                        return;
                    }
                    // The picker closes only after a grant with a known option; on denial it stays
                    // open behind the permission dialog.
                    pickerDialog.dismiss();
                } else {
                    // The permission dialog is built lazily once and not shown again while it is
                    // already visible.
                    if (permissionDialog == null) {
                        permissionDialog = new PermissionDialog(getActivity(), true);
                    }
                    if (!permissionDialog.isDialogShowing()) {
                        permissionDialog.showDialog("", "");
                    }
                }
            }

            @Override
            public void onPermissionResult(String permission, boolean granted) {
            }
        }, new String[]{"Storage", "Camera"});
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void onSmsCodeSent() {
        // The toast is skipped when the fragment has already detached, but the countdown still
        // starts if the button exists.
        if (getContext() != null) {
            ToastUtils.show(getContext(), getString(StringRes2.smsCodeSent));
        }
        CountdownButton countdownButton = this.countdownButton;
        if (countdownButton != null) {
            countdownButton.startCountdown();
        }
    }

    @Override
    public void showLoading() {
        // The presenter calls hideLoading when a request subscribes and showLoading when it ends;
        // each forwards to the base class with the flag shown here.
        showLoading(false);
    }

    @Override
    public void hideLoading() {
        showLoading(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        Uri uri;
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks and captures leave the form unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String imagePath = null;
        // Camera path: the image lives at the prepared path and the slot number is recovered from
        // pendingImageType.
        if (requestCode == 4) {
            imagePath = capturedImagePath;
            requestCode = pendingImageType;
        } else {
            if (intent != null) {
                uri = intent.getData();
                // Gallery path: the picked content uri is resolved to a file path; an empty result
                // aborts without a toast.
                imagePath = ImageUtils.getImagePath(getContext(), uri, "YOUR_PRIVACY_TOKEN");
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
            } else {
                // No intent data means no path, so the null check below skips the upload.
                requestCode = 0;
            }
        }
        if (imagePath != null) {
            File imageFile = new File(imagePath);
            // 10485760 bytes is 10 × 1024 × 1024, so a 10 MiB file is already rejected.
            if (imageFile.length() >= 10485760) {
                ToastUtils.show(getContext(), "上传图片大小不能超过10M");
                return;
            }

            // A request code other than 2 or 3 yields a null view, which uploadImage ignores.
            uploadImage(getImageViewByType(requestCode), imageFile);
        }
    }

    // 2 selects the license image, 3 the change book image
    private ImageUploadView getImageViewByType(int imageType) {
        if (imageType != 2) {
            if (imageType != 3) {
                return null;
            }
            return changeBookImageView;
        }
        return licenseImageView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement StepNavigator, otherwise this cast throws when the
        // fragment attaches.
        host = (StepNavigator) context;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Created once per fragment instance, before any view exists; every later click handler
        // relies on it being set.
        presenter = new VerificationPresenterImpl(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(LayoutIds.verificationFragment, viewGroup, false);
    }

    @Override
    public void onUploadError(ImageUploadView imageUploadView, Throwable error) {
        // Only server errors are toasted; the presenter marks the view FAILED for every error
        // either way.
        if (error instanceof ServerException) {
            ToastUtils.show(getContext(), "图片上传失败，请重试");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EPassportDropDown ePassportDropDown = this.categoryDropDown;
        if (ePassportDropDown != null) {
            // Closes the dialing-code popup so it does not outlive the fragment.
            ePassportDropDown.dismissPopup();
        }
        // Drops any queued download-complete message so the handler does not try to open a viewer
        // for a destroyed fragment.
        this.downloadHandler.removeMessages(1000);
        // Clears all presenter subscriptions, so no further callbacks reach this view.
        this.presenter.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        CustomerTrackUtils.trackImpression(getFragmentActivity(), "c_merchant_040rjogi", "c_merchant_040rjogi", "b_merchant_4qgksszk_mv");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Views must be bound before listeners, because bindListeners uses the fields and the
        // countdown button that bindViews creates.
        bindViews(view);
        bindListeners();
    }

    /**
     * Nothing to do here; the presenter itself passes the returned file info into the view's
     * setUploadState.
     */
    @Override
    public void onUploadSuccess(ImageUploadView imageUploadView, UploadFileInfo.FileInfo fileInfo) {

    }

    @Override
    public void showSmsSendError(Throwable error) {
        if (error instanceof ServerException) {
            // Only server errors surface to the user; other failures leave the countdown button as
            // it was.
            ToastUtils.show(getContext(), ((ServerException) error).getErrorMessage());
        }
    }

    /**
     * Receives messages with what 1000 on the main thread, the same code onDestroy removes, and
     * opens the downloaded file as a PDF.
     */
    @SuppressLint({"HandlerLeak"})
    private final Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message message) {
            if (message.what == 1000) {
                Bundle data = message.getData();
                if (data == null) {
                    return;
                }
                try {
                    // The uri is read from the message bundle under the key "uri"; the
                    // read-permission flag lets the external viewer open it.
                    Uri uri = (Uri) data.get("uri");
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    viewIntent.setDataAndType(uri, "application/pdf");
                    // Any failure here, such as no installed app able to show a PDF, is swallowed
                    // without feedback.
                    startActivity(viewIntent);
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    public void showError(Throwable error) {
        if (error instanceof ServerException) {
            ServerException serverException = (ServerException) error;
            // Code 2002 is treated as a signal to advance: the host moves to the next step and
            // this fragment leaves the back stack, with no toast.
            if (serverException.getCode() == 2002) {
                if (host != null) {
                    host.goNext();
                    getFragmentManager().popBackStack();
                }
            } else {
                ToastUtils.show(getContext(), serverException.getErrorMessage());
            }
            // Every server error, including 2002, is tracked with its code; non-server errors are
            // neither shown nor tracked.
            CustomerTrackUtils.trackEventWithResult(getFragmentActivity(), "42252051", "c_merchant_040rjogi", "b_merchant_3pv5vg29_mc", serverException.code);
        }

    }

    private void bindViews(View view) {
        this.formContainer = (LinearLayout) view.findViewById(ViewIds.legalPersonLayout);
        this.legalPersonNameInput = (CustomerFormEditText) view.findViewById(ViewIds.legalPersonNameInput);
        this.legalPersonIdInput = (CustomerFormEditText) view.findViewById(ViewIds.legalPersonIdInput);
        this.licenseImageView = (ImageUploadView) view.findViewById(ViewIds.licenseImage);
        this.changeBookImageView = (ImageUploadView) view.findViewById(ViewIds.changeBookImage);
        this.agentNameInput = (CustomerFormEditText) view.findViewById(ViewIds.agentNameInput);
        this.agentIdNumberInput = (CustomerFormEditText) view.findViewById(ViewIds.agentIdNumberInput);
        this.agentMobileInput = (CustomerFormEditText) view.findViewById(ViewIds.agentMobileInput);
        this.smsCodeInput = (CustomerFormEditText) view.findViewById(ViewIds.smsCodeInput);
        this.downloadLink = (TextView) view.findViewById(ViewIds.downloadLink);
        this.noticeLink = (TextView) view.findViewById(ViewIds.noticeLink);
        this.nextStepLink = (TextView) view.findViewById(ViewIds.nextStepLink);
        this.submitButton = (TextView) view.findViewById(ViewIds.submitButton);

        // Uses the same check as submit, so a hidden section is never validated.
        if(FindAccountViewModelHelper.isHideLegalPersonInfo(getFragmentActivity())) {
            formContainer.setVisibility(View.GONE);
        }
        // Both init steps read the just-bound inputs, so they must come after the findViewById
        // calls.
        initCategoryDropDown();
        initCountdownButton();
    }

    private void onSendSmsCodeClicked(View view) {
        String mobile = this.agentMobileInput.getText().replace(" ", "");
        // An empty number shows a resource toast and sends no request.
        if (TextUtils.isEmpty(mobile)) {
            showToastRes(StringRes2.mobileEmpty);
        } else {
            this.presenter.requestSmsCode(FindAccountViewModelHelper.getAccountId(getFragmentActivity()), FindAccountViewModelHelper.getFindCategory(getFragmentActivity()), this.interCode, mobile);
        }
    }

    private void onCountdownFinished() {
        // Re-enables the button once the countdown runs out so another code can be requested.
        this.countdownButton.resetEnabled();
    }

    private void onDownloadClicked(Void clickEvent) {
        String url = "https://files.example/epassport-account-default-bucket/%E8%B4%A6%E5%8F%B7%E7%BB%91%E5%AE%9A%E6%89%8B%E6%9C%BA%E5%8F%98%E6%9B%B4%E7%94%B3%E8%AF%B7%E4%B9%A6-20220609-20220610.pdf?AWSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=2285665180&Signature=YOUR_SIGNATURE";
        // The download starts only when HttpUrl.parse accepts the url.
        if (!TextUtils.isEmpty(url) && HttpUrl.parse(url) != null) {
            ToastUtils.show(getContext(), "开始下载");
            new FileDownloadTask(getContext(), this.downloadHandler, "pdf").execute(new String[]{url});
        }
    }

    private void showPrimaryDialog(Void clickEvent) {
        ConfirmDialog.create(getFragmentActivity()).setTitleRes(StringRes2.noticeDialogTitle).setMessageRes(StringRes2.noticeDialogMessage).setImage(DrawableRes2.noticeDialogImage).setButton(StringRes2.noticeDialogButton, Dialog::dismiss).show();
    }

    private void showSecondaryDialog(Void clickEvent) {
        ConfirmDialog.create(getFragmentActivity()).setTitleRes(StringRes2.noticeDialogTitle).setMessageRes(StringRes2.noticeDialogMessage).setImage(DrawableRes2.noticeDialogImage).setButton(StringRes2.noticeDialogButton, Dialog::dismiss).show();
    }

    private void onNoticeClicked(Void clickEvent) {
        StepNavigator navigator = this.host;
        if (navigator != null) {
            // The next-step link moves the host back a step, not forward.
            navigator.goBack();
        }
    }

    private void onSubmitClicked(Void clickEvent) {
        submit();
    }

    private void onLicenseAddClicked() {
        showImagePicker(2);
    }

    private void onChangeBookAddClicked() {
        showImagePicker(3);
    }

    private void onCategorySelected(Object option) {
        // Selections that are not CountryCodeItem instances are ignored, leaving interCode
        // unchanged.
        if (option instanceof CountryCodeItem) {
            CountryCodeItem countryCodeItem = (CountryCodeItem) option;
            // The label and interCode change together, so the shown code always matches what is
            // sent.
            this.categoryDropDown.setText(countryCodeItem.getDisplayName());
            this.interCode = countryCodeItem.getCode();
        }
    }

    // clicks are throttled to one per second
    private void bindListeners() {
        RxView.clicks(this.downloadLink).throttleFirst(1L, TimeUnit.SECONDS).subscribe(v -> onDownloadClicked(v));
        RxView.clicks(this.noticeLink).throttleFirst(1L, TimeUnit.SECONDS).subscribe(v -> showPrimaryDialog(v));
        RxView.clicks(this.noticeLink).throttleFirst(1L, TimeUnit.SECONDS).subscribe(v -> showSecondaryDialog(v));
        RxView.clicks(this.nextStepLink).throttleFirst(1L, TimeUnit.SECONDS).subscribe(v -> onNoticeClicked(v));
        RxView.clicks(this.submitButton).throttleFirst(1L, TimeUnit.SECONDS).subscribe(v -> onSubmitClicked(v));
        // Tapping an image slot's add button opens the picker for slot 2 (license) or 3 (change
        // book).
        this.licenseImageView.setOnAddClickListener(() -> onLicenseAddClicked());
        this.changeBookImageView.setOnAddClickListener(() -> onChangeBookAddClicked());
        // Ties the countdown button's state to the mobile input's text through StateBinder.
        new StateBinder().bind(this.agentMobileInput.getEditText()).bindView(this.countdownButton);
    }
}
