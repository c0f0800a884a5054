/*
 * Collects a customer's identity and qualification photos, uploads each one as soon as it is
 * picked, and then submits the stored upload results together with the form fields. A tap on an
 * image slot opens a camera-or-gallery sheet, asks for permissions, and launches the chosen app.
 * The result comes back in onActivityResult, which finds the target ImageUploadView and hands the
 * file to the presenter. A successful license upload also triggers license recognition, which
 * fills in the company fields. checkType, read from the activity's view model, picks a personal
 * (1) or company (2) layout, and the download button fetches a PDF form that pdfHandler opens once
 * it arrives.
 */
package com.meituan.epassport.manage.customer.qualification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.FileUriUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.customer.CustomerMode;
import com.meituan.epassport.manage.customer.CustomerNavigator;
import com.meituan.epassport.manage.customer.model.CustomerTo;
import com.meituan.epassport.manage.customer.model.RecognizeLicenseInfo;
import com.meituan.epassport.manage.customer.model.UploadFileInfo;
import com.meituan.epassport.manage.customer.view.CustomerFormEditText;
import com.meituan.epassport.manage.customer.view.ImageUploadView;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModelAccessor;
import com.meituan.epassport.manage.utils.ImageUtils;
import com.meituan.epassport.manage.utils.PermissionDialog;
import com.meituan.epassport.manage.utils.PermissionManager;
import com.meituan.epassport.manage.utils.download.FileDownloadTask;
import com.squareup.okhttp.HttpUrl;

import java.io.File;

/**
 * qualification upload fragment
 */

public class QualificationFragment extends ProgressFragment implements QualificationResultView {
    /**
     * Slot indices 10 to 14 serve both as gallery request codes for startActivityForResult and as
     * the keys of getImageView. They must stay distinct from each other and from CAPTURE_CODE.
     */
    private static final int PERSONAL_ID_UPLOAD_INDEX = 12;
    private static final int LICENSE_UPLOAD_INDEX = 13;
    private static final int ID_CARD_FRONT_UPLOAD_INDEX = 10;
    private static final int ID_CARD_BACK_UPLOAD_INDEX = 11;
    private static final int EXTRA_UPLOAD_INDEX = 14;
    /**
     * Every camera result returns under this single code, and the slot it belongs to is kept in
     * pendingImageIndex instead.
     */
    private static final int CAPTURE_CODE = 15;

    private CustomerFormEditText loginInput;
    private CustomerFormEditText customerNameInput;
    private CustomerFormEditText phoneInput;
    private TextView downloadButton;
    private TextView hintText;
    private TextView backButton;
    private TextView submitButton;

    private ImageUploadView personalIdImage;
    private ImageUploadView licenseImage;
    private ImageUploadView frontIdImage;
    private ImageUploadView backIdImage;
    private ImageUploadView extraImage;

    private LinearLayout licenseSection;
    private CustomerFormEditText companyNameInput;
    private CustomerFormEditText legalPersonInput;
    private CustomerFormEditText licenseNoInput;

    private CustomerNavigator customerNavigator;
    private QualificationPresenter presenter;
    private String accountId;
    /**
     * Unrelated to Android request codes; inside onActivityResult the parameter of the same name
     * hides this field.
     */
    private String requestCode;
    private String responseCode;
    private String phone;
    private String customerName;
    private String login;

    /**
     * 1 selects the personal layout and 2 the company layout in initData; any other value leaves
     * the layout defaults untouched.
     */
    private int checkType;
    /**
     * Absolute path of the file the camera app is told to write; openCamera sets it before
     * launching and onActivityResult reads it back.
     */
    private String photoPath;

    private int pendingImageIndex;
    /**
     * Built once on first use and reused afterwards; its item listeners are rebound on every show
     * so they capture the current slot.
     */
    private BottomSheetDialog imageSourceDialog;
    private PermissionDialog permissionDialog;


    /**
     * 下载完成后打开PDF文件
     */
    @SuppressLint("HandlerLeak")
    private final Handler pdfHandler = new Handler() {
        // pdfHandler is handed to FileDownloadTask in onDownloadClick and expects the file
        // location under the "uri" key of the message bundle.
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only what == 1000 is handled; onDestroy removes any such messages still queued so no
            // viewer is started for a destroyed fragment.
            if (msg.what == 1000) {
                Bundle bundle = msg.getData();
                if (bundle == null) {
                    return;
                }
                try {
                    Uri uri = (Uri) bundle.get("uri");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Grants the viewer app read access to the content URI, which it could not
                    // otherwise open.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/pdf");
                    startActivity(intent);
                } catch (Exception e) {
                    Context context = getContext();
                    if (context != null) {
                        ToastUtils.show(context, "无法打开PDF文件");
                    }
                }
            }
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, @android.support.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or camera returns here with nothing to upload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        String imagePath = null;
        int targetIndex = 0;

        // The camera intent returns no data; the file is the one written to photoPath and the slot
        // comes from pendingImageIndex.
        if (requestCode == CAPTURE_CODE) {
            imagePath = photoPath;
            targetIndex = pendingImageIndex;
        } else if (data != null) {
            // Gallery picks are launched with the slot index itself as the request code, so it
            // maps straight to a view.
            targetIndex = requestCode;
            Uri imageUri = data.getData();
            imagePath = ImageUtils.getImagePath(getContext(), imageUri, "PRIVACY_TOKEN_PLACEHOLDER");
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
        }

        // Reached when photoPath was never set, or when a gallery result arrived with null data.
        if (imagePath == null) {
            return;
        }

        File imageFile = new File(imagePath);
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes, and a file of exactly that size is
        // already rejected. File.length() returns 0 for a missing file, so such a file passes this
        // check.
        if (imageFile.length() >= 1024 * 1024 * 10) {
            ToastUtils.show(getContext(), "上传图片大小不能超过10M");
            return;
        }

        // getImageView returns null for an unknown request code, and uploadImageFile then does
        // nothing.
        ImageUploadView targetView = getImageView(targetIndex);
        uploadImageFile(targetView, imageFile);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting activity does not implement CustomerNavigator.
        customerNavigator = (CustomerNavigator) context;
    }

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists; the presenter reports back through this fragment as its
        // QualificationResultView.
        presenter = new QualificationPresenterImpl(this);
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentQualification, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pdfHandler.removeMessages(1000);
        // Unsubscribes the presenter's pending network calls so their callbacks no longer reach
        // this fragment.
        presenter.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Restores the screen title when the fragment is shown again through hide/show
            // transactions.
            getActivity().setTitle("提交认证材料");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rewrites the three read-only fields from the cached values that initData loaded in
        // onViewCreated.
        fillFields();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("提交认证材料");
        // Order matters: initData and bindListeners both use the view fields that initViews
        // assigns.
        initViews(view);
        initData();
        bindListeners();
    }

    @Override
    public void onSubmitSuccess() {
        if (customerNavigator != null) {
            customerNavigator.navigateTo("CheckingFragment");
        }
    }

    @Override
    public void onSubmitError(Throwable throwable) {
        // Only ServerException is forwarded to the navigator; other errors are dropped after the
        // presenter has already hidden the loading state.
        if (throwable instanceof ServerException) {
            if (customerNavigator != null) {
                customerNavigator.onError(throwable);
            }
        }
    }

    @Override
    public void onRecognizeSuccess(RecognizeLicenseInfo recognizeLicenseInfo) {
        // Overwrites whatever the user typed in the company fields with the recognized values.
        if (recognizeLicenseInfo == null) {
            return;
        }
        companyNameInput.setText(recognizeLicenseInfo.getName());
        legalPersonInput.setText(recognizeLicenseInfo.getLegalPerson());
        licenseNoInput.setText(recognizeLicenseInfo.getNumber());
    }

    @Override
    public void onRecognizeError(Throwable throwable) {
        if (throwable instanceof ServerException) {
            ServerException e = (ServerException) throwable;
            if (TextUtils.isEmpty(e.getErrorMessage())) {
                ToastUtils.show(getContext(), "识别失败！");
            } else {
                ToastUtils.show(getContext(), e.getErrorMessage());
            }
        }
    }

    /**
     * Nothing to do here, because the presenter itself sets the view's SUCCEED state along with
     * the file info.
     */
    @Override
    public void onUploadSuccess(ImageUploadView userInfoView, UploadFileInfo.FileInfo fileInfo) {

    }


    @Override
    public void onUploadError(ImageUploadView imageView, Throwable throwable) {
        // Only ServerException produces a toast; the presenter marks the view FAILED in every
        // case.
        if (throwable instanceof ServerException) {
            ToastUtils.show(getContext(), "图片上传失败，请重试");
        }
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void hideLoading() {
        // Bridges the presenter's loading calls to ProgressFragment.showLoading(boolean).
        showLoading(false);
    }

    @Override
    public void showLoading() {
        showLoading(true);
    }

    private void openGallery(int index) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The slot index is the request code, which onActivityResult uses to find the target view.
        startActivityForResult(intent, index);
    }

    private void fillFields() {
        customerNameInput.setText(customerName);
        loginInput.setText(login);
        phoneInput.setText(phone);
    }

    private void submit() {
        // The company fields are always read; the presenter checks them only when checkType is 2.
        CustomerTo customerTo = new CustomerTo(companyNameInput.getText(),
                legalPersonInput.getText(), licenseNoInput.getText());
        String password = CustomerViewModelAccessor.getPassword(getActivity());
        // extraImage is passed as the change-book file. isForgetPassword is true only when the
        // activity's work type is FORGET_PASSWORD, and the presenter leaves out an empty password.
        presenter.submitInfo(accountId, requestCode, responseCode, customerTo, checkType, password,
                extraImage.getUploadImage(), frontIdImage.getUploadImage(),
                backIdImage.getUploadImage(), personalIdImage.getUploadImage(),
                licenseImage.getUploadImage(),
                CustomerViewModelAccessor.getWorkType(getActivity()) == CustomerMode.FORGET_PASSWORD);
    }

    private void openCamera(int index) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no camera app can handle the intent.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            pendingImageIndex = index;
            // The file is named after the slot, so slot 10 always writes "10.png" in the app's
            // external Pictures directory and a retake overwrites the earlier shot.
            String pictureName = index + ".png";
            File imgFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    pictureName);
            photoPath = imgFile.getAbsolutePath();
            // FileUriUtils turns the file into the Uri passed as EXTRA_OUTPUT, where the camera
            // app stores the full-size image.
            Uri imageUri = FileUriUtils.getFileUri(imgFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, CAPTURE_CODE);
        }
    }

    private void showImageSourceDialog(int index) {
        if (imageSourceDialog == null) {
            imageSourceDialog = new BottomSheetDialog(getContext());
            imageSourceDialog.setContentView(LayoutIds.dialogImageSource);
        }
        // 选择相机
        View cameraItem = imageSourceDialog.findViewById(ViewIds.cameraOption);
        if (cameraItem != null) {
            // Reassigned on every show so that a reused dialog never uploads to the slot chosen
            // the previous time.
            cameraItem.setOnClickListener(v -> onCameraClick(index, v));
        }

        // 选择相册
        View galleryItem = imageSourceDialog.findViewById(ViewIds.galleryOption);
        if (galleryItem != null) {
            galleryItem.setOnClickListener(v -> onGalleryClick(index, v));
        }
        imageSourceDialog.show();
    }

    private void uploadImageFile(ImageUploadView view, File file) {
        if (view == null || file == null) {
            return;
        }
        // Marks the view as uploading before the request starts; a null view or file is ignored.
        view.setUploadState(ImageUploadView.UploadState.UPLOADING, null);
        presenter.uploadImage(view, file);
    }

    private void requestImagePermission(int type,int index) {
        // Both permissions are requested for both sources, whether camera or gallery.
        String[] customPerms = {"Storage", "Camera"};
        PermissionManager.getInstance().requestPermissions(getActivity(),
                "PRIVACY_TOKEN_PLACEHOLDER", new PermissionManager.PermissionCallback() {
                    @Override
                    public void onPermissionResult(String permission, boolean allow) {

                    }

                    @Override
                    public void onComplete(boolean success) {
                        if (success) {
                            // type 0 opens the camera and 1 the gallery; any other type returns
                            // without dismissing the sheet.
                            switch (type) {
                                case 0:
                                    openCamera(index);
                                    break;
                                case 1:
                                    openGallery(index);
                                    break;
                                default:
                                    return;
                            }
                            imageSourceDialog.dismiss();
                        } else {
                            if (permissionDialog == null) {
                                permissionDialog = new PermissionDialog(getActivity(), true);
                            }
                            // Keeps repeated denials from stacking several permission dialogs.
                            if (!permissionDialog.isDialogShowing()) {
                                permissionDialog.showDialog("", "");
                            }
                        }
                    }
                }, customPerms);
    }

    /**
     * Reverse map from slot index to view, used for both gallery request codes and
     * pendingImageIndex; an unknown index yields null.
     */
    private ImageUploadView getImageView(int index) {
        switch (index) {
            case ID_CARD_FRONT_UPLOAD_INDEX:
                return frontIdImage;
            case ID_CARD_BACK_UPLOAD_INDEX:
                return backIdImage;
            case PERSONAL_ID_UPLOAD_INDEX:
                return personalIdImage;
            case LICENSE_UPLOAD_INDEX:
                return licenseImage;
            case EXTRA_UPLOAD_INDEX:
                return extraImage;
            default:
                return null;
        }
    }

    private void initData() {
        // All values come from the activity's shared view model, so this must run after the
        // activity has filled it in.
        accountId = CustomerViewModelAccessor.getAccountId(getActivity());
        requestCode = CustomerViewModelAccessor.getRequestCode(getActivity());
        responseCode = CustomerViewModelAccessor.getResponseCode(getActivity());
        checkType = CustomerViewModelAccessor.getCheckType(getActivity());
        phone = CustomerViewModelAccessor.getPhone(getActivity());
        login = CustomerViewModelAccessor.getLogin(getActivity());
        customerName = CustomerViewModelAccessor.getCustomerName(getActivity());
        customerNameInput.setText(customerName);
        loginInput.setText(login);
        phoneInput.setText(phone);
        // Personal mode shows the hand-held ID photo slot and hides every license view; company
        // mode does the opposite.
        if (checkType == 1) {
            hintText.setText("手持身份证照片");
            personalIdImage.setVisibility(View.VISIBLE);
            licenseImage.setVisibility(View.GONE);
            licenseSection.setVisibility(View.GONE);
            licenseNoInput.setVisibility(View.GONE);
        } else if (checkType == 2) {
            hintText.setText("提交证明材料");
            personalIdImage.setVisibility(View.GONE);
            licenseImage.setVisibility(View.VISIBLE);
            licenseSection.setVisibility(View.VISIBLE);
            licenseNoInput.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        // The three identity fields are made non-focusable so that they display the loaded values
        // but cannot be edited.
        loginInput.getEditText().setFocusable(false);
        customerNameInput.getEditText().setFocusable(false);
        phoneInput.getEditText().setFocusable(false);
        personalIdImage.setOnAddClickListener(this::onPersonalIdAddClick);
        licenseImage.setOnAddClickListener(this::onLicenseAddClick);
        // When the license image finishes uploading, its URL starts recognition, and the result
        // fills the company fields in onRecognizeSuccess.
        licenseImage.setOnLoadSuccessListener(this::onLicenseUploaded);
        frontIdImage.setOnAddClickListener(this::onFrontIdAddClick);
        backIdImage.setOnAddClickListener(this::onBackIdAddClick);
        extraImage.setOnAddClickListener(this::onExtraAddClick);
        downloadButton.setOnClickListener(this::onDownloadClick);
        backButton.setOnClickListener(this::onBackClick);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    private void initViews(View view) {
        backButton = (TextView) view.findViewById(ViewIds.backButton);
        submitButton = (TextView) view.findViewById(ViewIds.submitButton);
        backButton.setTextColor(ThemeConfig.INSTANCE.getMainColor());
        // SRC_IN tints the button background with the theme's main color while keeping its shape.
        submitButton.getBackground().setColorFilter(ThemeConfig.INSTANCE.getMainColor(), PorterDuff.Mode.SRC_IN);
        loginInput = (CustomerFormEditText) view.findViewById(ViewIds.loginInput);
        customerNameInput = (CustomerFormEditText) view.findViewById(ViewIds.customerNameInput);
        phoneInput = (CustomerFormEditText) view.findViewById(ViewIds.phoneInput);
        hintText = (TextView) view.findViewById(ViewIds.idPhotoTitle);
        personalIdImage = (ImageUploadView) view.findViewById(ViewIds.personalIdImage);
        licenseImage = (ImageUploadView) view.findViewById(ViewIds.licenseImage);
        frontIdImage = (ImageUploadView) view.findViewById(ViewIds.frontIdImage);
        backIdImage = (ImageUploadView) view.findViewById(ViewIds.backIdImage);
        extraImage = (ImageUploadView) view.findViewById(ViewIds.extraImage);
        licenseSection = (LinearLayout) view.findViewById(ViewIds.licenseSection);
        companyNameInput = (CustomerFormEditText) view.findViewById(ViewIds.companyNameInput);
        legalPersonInput = (CustomerFormEditText) view.findViewById(ViewIds.legalPersonInput);
        licenseNoInput = (CustomerFormEditText) view.findViewById(ViewIds.licenseNoInput);
        downloadButton = (TextView) view.findViewById(ViewIds.downloadButton);
        downloadButton.setTextColor(ThemeConfig.INSTANCE.getMainColor());
    }

    private void onPersonalIdAddClick() {
        showImageSourceDialog(PERSONAL_ID_UPLOAD_INDEX);
    }

    private void onLicenseAddClick() {
        showImageSourceDialog(LICENSE_UPLOAD_INDEX);
    }

    private void onLicenseUploaded(String licenseUrl) {
        presenter.recognizeLicense(accountId, licenseUrl);
    }

    private void onFrontIdAddClick() {
        showImageSourceDialog(ID_CARD_FRONT_UPLOAD_INDEX);
    }

    private void onBackIdAddClick() {
        showImageSourceDialog(ID_CARD_BACK_UPLOAD_INDEX);
    }

    private void onExtraAddClick() {
        showImageSourceDialog(EXTRA_UPLOAD_INDEX);
    }

    private void onDownloadClick(View view) {
        String pdfUrl="https://files.example/default-bucket/769b71e6-b47c-4595-8ab7-c38c75fef523?AWSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=4738317552&Signature=YOUR_SIGNATURE&filename=%E8%B4%A6%E5%8F%B7%E7%BB%91%E5%AE%9A%E6%89%8B%E6%9C%BA%E5%8F%B7%E5%8F%98%E6%9B%B4%E7%94%B3%E8%AF%B7%E4%B9%A6.pdf";
        // The URL must be non-empty and parseable by OkHttp's HttpUrl; otherwise the tap does
        // nothing.
        if (!TextUtils.isEmpty(pdfUrl) && HttpUrl.parse(pdfUrl) != null) {
            ToastUtils.show(getContext(), "开始下载");
            // The download runs in a FileDownloadTask, and pdfHandler receives its completion
            // message on the main thread.
            new FileDownloadTask(getContext(), pdfHandler, "pdf").execute(pdfUrl);
        }

    }

    private void onBackClick(View view) {
        if (customerNavigator != null) {
            customerNavigator.onBack();
        }
    }

    private void onSubmitClick(View view) {
        submit();
    }

    private void onCameraClick(int index, View view) {
        //打开相机，获取资源权限
        requestImagePermission(0,index);
    }

    private void onGalleryClick(int index, View view) {
        //打开相册，获取资源权限
        requestImagePermission(1,index);
    }
}
