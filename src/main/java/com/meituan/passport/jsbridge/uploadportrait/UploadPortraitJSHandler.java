/*
 * Serves a web page's request to take or pick a portrait photo, then crops it and loads the
 * result, reporting failures through jsCallbackError. exec sends the takePhoto action through
 * requestCameraPermission, the two permission listeners and launchCamera, and the selectPhoto
 * action through requestGalleryPermission and launchGallery. Each system screen is started with a
 * request code made of a random base plus an offset. onActivityResult uses the shared
 * pendingRequestCode and requestCodeBase to tell a photo, a picked image and a crop apart. A
 * camera photo is first processed off the main thread by CropTask; both paths then reach the
 * system crop screen, whose output is loaded at 120 by 120.
 */
package com.meituan.passport.jsbridge.uploadportrait;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.privacy.interfaces.MtCamera;
import com.meituan.android.privacy.interfaces.PermissionGuardService;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PrivacyContentResolver;
import com.meituan.passport.CommonIds;
import com.meituan.passport.PassportResourceIds;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.plugins.ConfigPlugins;
import com.meituan.passport.utils.PassportLog;
import com.sankuai.common.utils.FileUtils;
import com.sankuai.meituan.android.knb.bean.ErrorBean;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;

public class UploadPortraitJSHandler extends BaseJsHandler {

    /**
     * 对应H5的action
     */
    final String takePhotoAction = "takePhoto";

    /**
     * 对应H5的action
     */
    final String selectPhotoAction = "selectPhoto";

    /**
     * Shown while CropTask runs; the callback in cropPhotoAsync dismisses it and sets it back to
     * null.
     */
    protected ProgressDialog progressDialog;

    /**
     * 裁剪输出的Uri
     */
    private Uri imageUri;

    /**
     * 拍照用的Uri
     */
    private static Uri cachedPhotoUri;

    /**
     * Names output files in the yyyyMMdd_HHmmss pattern; createDefaultImageUri and
     * createMediaStoreUri add .jpg only from Android Q on.
     */
    private static final com.sankuai.common.utils.ThreadSafeDateFormat timestampFormatter =
            new com.sankuai.common.utils.ThreadSafeDateFormat("yyyyMMdd_HHmmss");

    /**
     * Set by requestCameraPermission when the camera status is -7. Together with the two storage
     * flags, it decides in StoragePermissionListener whether the refusal dialog appears.
     */
    boolean cameraDenied;

    /**
     * Set by both permission request paths when the Storage.read status is -7, and read again by
     * showStoragePermissionDenied and StoragePermissionListener.
     */
    boolean storageReadDenied;

    /**
     * Same as storageReadDenied, for the Storage.write status.
     */
    boolean storageWriteDenied;

    /**
     * 本次请求的requestCode
     */
    private static int pendingRequestCode;
    /**
     * 本次请求的uniqueRequestCodeBase
     */
    private int requestCodeBase;
    /**
     * 拍照本次发起的requestCode和uniqueRequestCodeBase的偏移量
     */
    private final int cameraRequestOffset = 5;
    /**
     * 从图库选图片本次发起的requestCode和uniqueRequestCodeBase的偏移量
     */
    private final int pickImageRequestOffset = 6;
    /**
     * 裁剪图片发起的requestCode和uniqueRequestCodeBase的偏移量
     */
    private final int cropRequestOffset = 7;

    /**
     * Static, so every handler instance draws from one pool of 9000 to 9999; generateRequestCode
     * adds to it and onDestroy empties it.
     */
    private static final HashSet<Integer> usedRequestCodes = new HashSet<>();

    /**
     * Shows a dialog that cannot be cancelled, so the user must pick a button. The positive button
     * opens this app's system details page with request code 1, which onActivityResult drops
     * because it never matches the pending code. The negative button only closes the dialog.
     */
    final void showPermissionDialog(final Activity activity, final String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, CommonIds.permissionDialogTheme);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(activity.getString(PassportResourceIds.permissionDialogPositiveText),
                (dialog, which) -> {
                    // 跳转到应用详情设置页
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, 1);
                });
        builder.setNegativeButton(activity.getString(PassportResourceIds.permissionDialogNegativeText),
                (dialog, which) -> {
                    // 不做额外处理
                });
        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * Runs ImageCropper.processImage on the camera photo in CropTask's background step while a
     * progress dialog is up, then starts the system crop screen on the same Uri. Cancelling the
     * dialog cancels the task.
     */
    private void cropPhotoAsync(final Uri uri) {
        final Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (uri == null || activity == null || activity.isFinishing()) {
            return;
        }

        final CropTask cropTask = new CropTask(new CropTask.CropTaskCallback() {
            @Override
            public void onProcessFinished() {
                // If the activity is finishing when processing ends, the crop is not started, and
                // the dialog and cached photo Uri are left as they are.
                if (!activity.isFinishing()) {
                    UploadPortraitJSHandler.this.cropImage(uri);
                    // Cleared so the next getPhotoUri call makes a new Uri rather than returning
                    // this one.
                    UploadPortraitJSHandler.cachedPhotoUri = null;
                    if (UploadPortraitJSHandler.this.progressDialog != null) {
                        UploadPortraitJSHandler.this.progressDialog.dismiss();
                        UploadPortraitJSHandler.this.progressDialog = null;
                    }
                }
            }

            @Override
            public void processInBackground() {
                ImageCropper.processImage(activity, uri, 120, 120, "pt-b1e231683c593300");
            }
        });

        // The dialog is stored in the field before execute, so onProcessFinished finds it to
        // dismiss.
        progressDialog = ProgressDialog.show(activity, activity.getString(PassportResourceIds.progressDialogTitle), null, true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cropTask.cancel(true);
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        cropTask.execute();
    }

    /**
     * Starts the system crop activity on the given image with a square frame and a 360 by 360
     * output. Because return-data is false, the cropped image is written to imageUri, which
     * prepareImageUri fills just before it is put on the intent. onActivityResult reads imageUri
     * back when the crop result carries no Uri.
     */
    private void startPhotoCrop(Uri originImageUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(originImageUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1); // 裁剪框比例
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 360); // 输出图片大小
        cropIntent.putExtra("outputY", 360);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("scaleUpIfNeeded", true);
        cropIntent.putExtra("return-data", false);
        prepareImageUri();
        PassportLog.logMessage("startPhotoCrop", " startPhotoCrop: imageUri=" + imageUri, "");
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity != null) {
            // A new base is drawn for every launch. For example, a base of 9042 gives request code
            // 9049, and onActivityResult subtracts 9042 to get offset 7, the crop.
            activity.startActivityForResult(cropIntent,
                    pendingRequestCode = (requestCodeBase = generateRequestCode()) + cropRequestOffset);
        }
    }

    /**
     * Called after a refused gallery permission request. It rereads both storage statuses and
     * shows the storage dialog only when neither the flags saved before the request nor the new
     * statuses are -7; if any is -7, it returns without a dialog.
     */
    final void showStoragePermissionDenied() {
        Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            jsCallbackError(new ErrorBean(-4,
                    "activity is null"));
            PassportLog.logMessage("storagePermissionDenied", "activity is null", "");
            return;
        }
        PermissionGuardService permissionGuard = Privacy.createPermissionGuard();
        // Unlike the activity check above, no error reaches the page here.
        if (permissionGuard == null) {
            PassportLog.logMessage("getFromPhoto", "IPermissionGuard is null", "");
            return;
        }

        int storageRead = permissionGuard.getPermissionStatus(activity, "Storage.read", "pt-b1e231683c593300");
        int storageWrite = permissionGuard.getPermissionStatus(activity, "Storage.write", "pt-4fd8d6f03c0541ff");

        PassportLog.logFormatted("storagePermissionDenied", "denied permission, %d %d", storageRead, storageWrite);
        boolean storageReadDenied = storageRead == -7;
        boolean storageWriteDenied = storageWrite == -7;

        if (!this.storageReadDenied && !this.storageWriteDenied && !storageReadDenied && !storageWriteDenied) {
            showPermissionDialog(activity,
                    activity.getString(PassportResourceIds.storagePermissionMessage));
        }
    }

    /**
     * A null Uri is only reported to the exception monitor; the page gets no callback.
     */
    private void cropImage(Uri imgPath) {
        PassportLog.logMessage("cropImage", " cropImage imgPath=" + (imgPath == null ? "null" : imgPath.toString()), "");
        if (imgPath != null) {
            startPhotoCrop(imgPath);
        } else {
            ExceptionMonitor.getInstance().report("passport_portrait_crop", "启动裁剪失败", "图片地址为空");
        }
    }

    /**
     * Fills imageUri for the crop output, preferring a plain file Uri and falling back to a
     * MediaStore row only above API 23. If both fail, imageUri stays null, which onActivityResult
     * reports as error -51. If the activity is gone, the previous imageUri is kept.
     */
    private void prepareImageUri() {
        Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            jsCallbackError(new ErrorBean(-4,
                    "activity is null"));
            return;
        }

        imageUri = createDefaultImageUri();
        if (imageUri == null) {
            if (Build.VERSION.SDK_INT > 23) {
                imageUri = createMediaStoreUri(activity);
            }
        }
    }

    /**
     * Opens the system camera with its output directed at the Uri from getPhotoUri. Errors reach
     * the page as -7 when no camera can be opened, and as -6 when there is no output Uri or the
     * camera activity cannot start.
     */
    final void launchCamera() {
        Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            jsCallbackError(new ErrorBean(-4,
                    "activity is null"));
            PassportLog.logMessage("getFromPhoto", "activity is null", "");
            return;
        }
        ErrorBean error;
        if (isCameraAvailable()) {
            Uri uri = getPhotoUri();
            if (uri != null) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Any exception from starting the activity is caught, not only a missing camera
                // app.
                try {
                    PassportLog.logMessage("getFromPhoto", " startActivity with uri:  ", uri.toString());
                    activity.startActivityForResult(intent,
                            pendingRequestCode = (requestCodeBase = generateRequestCode()) + cameraRequestOffset);
                } catch (Exception e) {
                    ExceptionMonitor.getInstance().report("passport_portrait_photo", "打开系统相机失败", e.getMessage());
                    PassportLog.logMessage("getFromPhoto", "start Intent failed: ", e.getMessage());
                    error = new ErrorBean(-6,
                            activity.getString(PassportResourceIds.cameraStartFailedMessage));
                    jsCallbackError(error);
                }
            } else {
                PassportLog.logMessage("getFromPhoto", "uri is null", "");
                error = new ErrorBean(-6,
                        activity.getString(PassportResourceIds.cameraStartFailedMessage));
                jsCallbackError(error);
            }
        } else {
            error = new ErrorBean(-7,
                    activity.getString(PassportResourceIds.cameraUnavailableMessage));
            jsCallbackError(error);
        }
    }

    /**
     * Starts the takePhoto path. When Camera, Storage.read and Storage.write all report positive
     * statuses, the camera opens at once. Otherwise the -7 flags are saved, and the camera request
     * starts the listener chain, whose StringBuilder collects the names of refused permissions.
     */
    private void requestCameraPermission() {
        Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            jsCallbackError(new ErrorBean(-4,
                    "activity is null"));
            PassportLog.logMessage("getFromPhotoWithPermission", "activity is null", "");
            return;
        }
        PermissionGuardService permissionGuard = Privacy.createPermissionGuard();
        if (permissionGuard == null) {
            jsCallbackError(new ErrorBean(-4,
                    activity.getString(PassportResourceIds.requestErrorMessage)));
            PassportLog.logMessage("getFromPhotoWithPermission", "IPermissionGuard is null", "");
            return;
        }

        int cameraPermission = permissionGuard.getPermissionStatus(activity, "Camera", "pt-4fd8d6f03c0541ff");
        int readPermission = permissionGuard.getPermissionStatus(activity, "Storage.read", "pt-b1e231683c593300");
        int writePermission = permissionGuard.getPermissionStatus(activity, "Storage.write", "pt-4fd8d6f03c0541ff");
        PassportLog.logFormatted("getFromPhotoWithPermission", "%d %d %d", cameraPermission, readPermission, writePermission);
        if (cameraPermission > 0 && readPermission > 0 && writePermission > 0) {
            launchCamera();
            return;
        }

        // Saved before requesting, so StoragePermissionListener sees the statuses from before the
        // system prompt.
        cameraDenied = cameraPermission == -7;
        storageReadDenied = readPermission == -7;
        storageWriteDenied = writePermission == -7;
        PassportLog.logFormatted("getFromPhotoWithPermission", "%b %b %b", cameraDenied, storageReadDenied, storageWriteDenied);

        final StringBuilder permissionNames = new StringBuilder();
        permissionGuard.requestPermission(activity, "Camera", "pt-4fd8d6f03c0541ff",
                new CameraPermissionListener(this, permissionNames, permissionGuard, activity));
    }


    /**
     * Opens the system image picker on external images with the pick offset; a missing picker app
     * is reported as error -9.
     */
    @SuppressLint("ObsoleteSdkInt")
    final void launchGallery() {
        Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            jsCallbackError(new ErrorBean(-4,
                    "activity is null"));
            PassportLog.logMessage("getFromPic", "activity is null", "");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            PassportLog.logMessage("getFromPhoto", "startImageChoose", "");
            activity.startActivityForResult(intent,
                    pendingRequestCode = (requestCodeBase = generateRequestCode()) + pickImageRequestOffset);
        } catch (ActivityNotFoundException e) {
            ExceptionMonitor.getInstance().report("passport_portrait_pic", "未发现相册", e.getMessage());
            jsCallbackError(new ErrorBean(-9,
                    activity.getString(PassportResourceIds.galleryNotFoundMessage)));
        }
    }

    /**
     * Starts the selectPhoto path and asks for at most one storage permission per call. For
     * example, read 1 with write -1 requests Storage.write, read -1 with write 1 requests
     * Storage.read, and both negative requests Storage.write. A negative answer goes to
     * showStoragePermissionDenied; any other answer opens the picker.
     */
    private void requestGalleryPermission() {
        final Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            jsCallbackError(new ErrorBean(-4,
                    "activity is null"));
            PassportLog.logMessage("getFromPicWithPermission", "activity is null", "");
            return;
        }

        final PermissionGuardService permissionGuard = Privacy.createPermissionGuard();
        if (permissionGuard == null) {
            jsCallbackError(new ErrorBean(-4,
                    activity.getString(PassportResourceIds.requestErrorMessage)));
            PassportLog.logMessage("getFromPicWithPermission", "IPermissionGuard is null", "");
            return;
        }
        String permission = "Storage.read";
        String permissionId = "pt-b1e231683c593300";
        int readPermission = permissionGuard.getPermissionStatus(activity, permission, permissionId);

        int writePermission = permissionGuard.getPermissionStatus(activity, "Storage.write", "pt-4fd8d6f03c0541ff");
        boolean granted = readPermission > 0;
        boolean granted2 = writePermission > 0;

        PassportLog.logMessage("getFromPicWithPermission", "Storage.read code: " + readPermission + ", Storage.write code: " + writePermission, "");
        if (granted2 && granted) {
            launchGallery();
            return;
        }

        // Stored before the request so showStoragePermissionDenied can compare them with the
        // statuses after it.
        storageReadDenied = readPermission == -7;
        storageWriteDenied = writePermission == -7;

        if (granted2 == false) {
            permission = "Storage.write";
            permissionId = "pt-4fd8d6f03c0541ff";
        }

        final String requestedPermission = permission;
        final String requestedPermissionId = permissionId;
        permissionGuard.requestPermission(activity, permission, permissionId, (resultPermission, code) -> {
            PassportLog.logMessage("getFromPicWithPermission",
                    " request permission " + requestedPermission + " with " + requestedPermissionId
                            + ", return code: " + code + " "
                            + permissionGuard.getPermissionStatus(activity, requestedPermission, requestedPermissionId), "");
            if (code < 0) {
                showStoragePermissionDenied();
            } else {
                launchGallery();
            }
        });
    }

    /**
     * Builds, but does not create, a file path in an app folder under the public Pictures
     * directory. Returns null when external storage is not writable or the folder cannot be made.
     */
    private File createOutputFile(String outputMediaFileName) {
        // 判断sdcard是否存在
        if (!com.sankuai.model.utils.StorageUtils.isExternalStorageWritable()) {
            PassportLog.logMessage("getOutputMediaFile", "no sdcard ", "");
            return null;
        }
        File storageDirectory = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "exampleapp");
        if (!storageDirectory.exists() && !storageDirectory.mkdirs()) {
            return null;
        }
        return new File(storageDirectory.getPath() + File.separator + outputMediaFileName);
    }

    /**
     * Returns a file Uri named by the current time, or null when createOutputFile fails.
     */
    private Uri createDefaultImageUri() {
        File outImage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            outImage = createOutputFile(timestampFormatter.format(new Date()) + ".jpg");
        } else {
            outImage = createOutputFile(timestampFormatter.format(new Date()));
        }
        if (outImage == null) {
            return null;
        }
        Uri outImageUri = Uri.fromFile(outImage);
        return outImageUri;
    }

    /**
     * Inserts a MediaStore image row pointing at a timestamped file path through the privacy
     * content resolver and returns what insert gives. Returns null early if the path or the
     * resolver is missing. The MIME type is set only from Android Q on.
     */
    private Uri createMediaStoreUri(Context context) {
        File outImage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            outImage = createOutputFile(timestampFormatter.format(new Date()) + ".jpg");
        } else {
            outImage = createOutputFile(timestampFormatter.format(new Date()));
        }

        if (outImage == null) {
            PassportLog.logMessage("getOutputMediaFileUri", "MtContentResolver is null", "");
            return null;
        }
        PrivacyContentResolver contentResolver = Privacy.createContentResolver(context, "pt-4fd8d6f03c0541ff");
        if (contentResolver == null) {
            PassportLog.logMessage("getOutputMediaFileUri", "MtContentResolver is null", "");
            return null;
        }
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.MediaColumns.DATA, outImage.getAbsolutePath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
        }

        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns the Uri the camera writes to, kept in the static cachedPhotoUri so onActivityResult
     * gets the same value launchCamera used. A new Uri is made only when the cache is empty. Above
     * API 23 a MediaStore row is tried first and a file Uri second, the reverse of the order in
     * prepareImageUri.
     */
    private Uri getPhotoUri() {
        Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            jsCallbackError(new ErrorBean(-4,
                    "activity is null"));
            PassportLog.logMessage("getPhotoUrl", "activity is null", "");
            return null;
        }

        if (cachedPhotoUri == null) {
            if (Build.VERSION.SDK_INT > 23) {
                cachedPhotoUri = createMediaStoreUri(activity);
            }
            PassportLog.logMessage("getPhotoUrl", " getPhotoUrl 1 ->" + cachedPhotoUri, "activity is null");
            if (cachedPhotoUri == null) {
                cachedPhotoUri = createDefaultImageUri();
            }
        }
        PassportLog.logMessage("getPhotoUrl", " getPhotoUrl 2 ->" + cachedPhotoUri, "");

        return cachedPhotoUri;
    }

    /**
     * 生成唯一的 RequestCode
     *
     * @return 唯一的 RequestCode
     */
    private int generateRequestCode() {
        // Draws values until one not yet in usedRequestCodes is found and records it, so the
        // result lies between 9000 and 9999; for example, a draw of 42 returns 9042.
        int r = new Random().nextInt(1000);
        while (usedRequestCodes.contains(r + 9000)) {
            r = new Random().nextInt(1000);
        }
        usedRequestCodes.add(9000 + r);
        return 9000 + r;
    }

    /**
     * Probes camera 0 through the privacy layer. Any Throwable means unavailable, while a null
     * camera still counts as available. An opened camera is released at once, since only
     * availability is wanted.
     */
    private boolean isCameraAvailable() {
        MtCamera camera;
        try {
            camera = Privacy.createCamera("pt-4fd8d6f03c0541ff", 0);
        } catch (Throwable e) {
            return false;
        }
        if (camera != null) {
            camera.release();
        }
        return true;
    }

    /**
     * Reads the action argument. A missing jsBean or argsJson gives a null action, which, like any
     * unknown action, is answered with error -2.
     */
    @Override
    public void exec() {
        Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            jsCallbackError(new ErrorBean(-4,
                    "activity is null"));
            return;
        }

        String action = jsBean() != null && jsBean().argsJson != null ? jsBean().argsJson.optString("action", "") : null;
        if (TextUtils.equals(takePhotoAction, action)) {
            requestCameraPermission();

        } else if (TextUtils.equals(selectPhotoAction, action)) {
            requestGalleryPermission();
        } else {
            jsCallbackError(new ErrorBean(-2,
                    activity.getString(PassportResourceIds.requestErrorMessage)));
        }
    }

    @Override
    public String getSignature() {
        return "hiL5dT4a7NHDtEAMRuba8NDv61TPC1ZYrz2hkpdTk8myHfI7w9H1JxEqXTUh41rsbprbocZfka+emWb7BePvuQ==";
    }

    /**
     * Handles only the result whose code equals the most recent pendingRequestCode, so results for
     * other requests, such as code 1 from the settings dialog, are dropped. Subtracting
     * requestCodeBase recovers the offset: 5 for a photo, 6 for a picked image, 7 for a crop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != pendingRequestCode) {
            return;
        }
        PassportLog.logFormatted("onActivityResult", "requestCode %d resultCode %d data %s",
                requestCode, resultCode, data == null ? "" : data.toString());

        Activity activity = jsHost() != null ? jsHost().getActivity() : null;
        if (activity == null) {
            jsCallbackError(new ErrorBean(-4,
                    "activity is null"));
            return;
        }

        int uniqueRequestCode = requestCode - requestCodeBase;
        // getPhotoUri returns the cached Uri set by launchCamera. A successful photo goes to
        // cropPhotoAsync, while a cancelled one clears the cache above API 23 so the next attempt
        // gets a new MediaStore row.
        if (uniqueRequestCode == cameraRequestOffset && getPhotoUri() != null) {
            if (resultCode == Activity.RESULT_OK) {
                cropPhotoAsync(getPhotoUri());
            } else if (Build.VERSION.SDK_INT > 23) {
                cachedPhotoUri = null;
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // A picked image's Uri goes straight to the crop screen, without CropTask processing.
            if (uniqueRequestCode == pickImageRequestOffset && data != null) {
                //相册剪切
                cropImage(data.getData());
                return;
            }
            if (uniqueRequestCode != cropRequestOffset) {
                return;
            }

            //裁剪后的选择结果
            if (data != null) {
                PassportLog.logMessage("onActivityResult", "cropImage result: data="
                        + data.getData() + ", action: " + data.getAction(), "");
                // Tries the crop result's Uri first, then the intent's action string parsed as a
                // Uri, then the imageUri file. The first one found is loaded at 120 by 120, with
                // errors sent through resultCallback.
                if (data.getData() != null) {
                    ConfigPlugins.getInstance().getImageLoader()
                            .loadImage(data.getData().toString(),
                                    new ImageLoadTask((FragmentActivity) activity,
                                            120,
                                            120,
                                            resultCallback));
                    return;
                }
                if (!TextUtils.isEmpty(data.getAction())) {
                    ConfigPlugins.getInstance().getImageLoader()
                            .loadImage(Uri.parse(data.getAction()).toString(),
                                    new ImageLoadTask((FragmentActivity) activity,
                                            120,
                                            120,
                                            resultCallback));
                    return;
                }
            }
            // 裁剪结果未通过intent返回时，若裁剪前设置的imageUri对应的文件存在，则直接使用该uri
            if (imageUri != null && FileUtils.exists(imageUri.getSchemeSpecificPart())) {
                ConfigPlugins.getInstance().getImageLoader()
                        .loadImage(imageUri.toString(),
                                new ImageLoadTask((FragmentActivity) activity, 120, 120, resultCallback));
                return;
            }

            // The error codes separate the causes: -51 for no output Uri, -52 for no result
            // intent, -53 for a missing output file and -54 for anything else. Each is also
            // reported to the exception monitor.
            if (imageUri == null) {
                jsCallbackError(new ErrorBean(-51,
                        "裁剪图片加载失败，请检查存储(相册)权限是否打开"));
                ExceptionMonitor.getInstance().report("passport_portrait_crop", "裁剪失败", "imageUri = null");
            } else if (data == null) {
                jsCallbackError(new ErrorBean(-52,
                        "裁剪图片加载失败，请检查存储(相册)权限是否打开"));
                ExceptionMonitor.getInstance().report("passport_portrait_crop", "裁剪失败", "data = null");
            } else if (!FileUtils.exists(imageUri.getSchemeSpecificPart())) {
                jsCallbackError(new ErrorBean(-53,
                        "裁剪图片加载失败，请检查存储(相册)权限是否打开"));
                ExceptionMonitor.getInstance().report("passport_portrait_crop", "裁剪失败", "图片不存在");
            } else {
                jsCallbackError(new ErrorBean(-54,
                        "裁剪图片加载失败，请检查存储(相册)权限是否打开"));
                ExceptionMonitor.getInstance().report("passport_portrait_crop", "裁剪失败", "数据异常" + data.toString() + (data.getExtras() != null ? data.getExtras().toString() : ""));
            }
        } else {
            // A failed result that is not a crop, or a plain cancel, is dropped without a
            // callback; only other crop result codes are reported.
            if (uniqueRequestCode != cropRequestOffset || resultCode == Activity.RESULT_CANCELED) {
                return;
            }
            ExceptionMonitor.getInstance().report("passport_portrait_crop", "裁剪失败", "resultCode = " + resultCode);
        }
    }


    /**
     * Empties the static request-code pool, which also frees codes drawn by other live instances.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        usedRequestCodes.clear();
    }

    /**
     * Forwards image load errors to the page with the loader's own code and message.
     */
    private ImageLoadTask.ErrorCallback resultCallback = new ImageLoadTask.ErrorCallback() {
        @Override
        public void onError(int code, String msg) {
            jsCallbackError(new ErrorBean(code, msg));
        }
    };

}
