/*
 * Starts the file chooser for a web page on Lollipop and later and turns the chooser's result back
 * into URIs for the page. showFileChooserImplNew reads the requested MIME types, may prepare a
 * photo file and capture intents, and launches a chooser with request code 4.
 * showFileChooserImplOri launches only the chooser that WebView builds, with request code 3. The
 * static pendingCaptureFile links a launch to its result, so a result must be handled before the
 * next showFileChooserImplNew call resets it.
 */
package com.sankuai.meituan.android.knb.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.dianping.titans.js.JsHost;
import com.dianping.titans.service.TitansFileService;
import com.dianping.titans.utils.TitansLogger;
import com.sankuai.meituan.android.knb.TitansStringRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowFileChooserUtils {

    /**
     * Photo file the camera app is asked to write into; it is cleared only when
     * onFileChooserResult actually uses it.
     */
    private static File pendingCaptureFile;

    private static Intent createImageCaptureIntent(final Context context, final File tempFile) {
        Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (imageIntent.resolveActivity(context.getPackageManager()) != null) {
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".titans.fileprovider", tempFile);
            } else {
                uri = Uri.fromFile(tempFile);
            }
            if (uri != null) {
                imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
        }
        return imageIntent;
    }


    /**
     * Calls the callback exactly once in every case, with null unless resultCode is RESULT_OK, so
     * the WebView's pending request is always completed.
     */
    public static void onFileChooserResult(final ValueCallback<Uri[]> filePathCallback, final int resultCode, final Intent data) {
        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (pendingCaptureFile != null && pendingCaptureFile.exists() && pendingCaptureFile.length() > 0) {
                // A non-empty captured photo takes precedence over the returned data
                String dataString = "file://" + pendingCaptureFile.getAbsolutePath();
                results = new Uri[]{Uri.parse(dataString)};
                pendingCaptureFile = null;
            } else {
                ClipData clipData = null;
                String dataString = null;

                // A null data intent throws here, which leaves both values null, so results stays
                // null.
                try {
                    clipData = data.getClipData();
                    dataString = data.getDataString();
                } catch (Exception ex) {
                    clipData = null;
                }

                // Multiple selection arrives as ClipData with one URI per item, so three picked
                // images give a three-element array; otherwise the data string gives a single URI.
                if (clipData != null) { // checking if multiple files selected or not
                    final int numFiles = clipData.getItemCount();
                    results = new Uri[numFiles];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                } else if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        filePathCallback.onReceiveValue(results);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean showFileChooserImplNew(final JsHost jsHost, WebChromeClient.FileChooserParams fileChooserParams) {
        pendingCaptureFile = null;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        int acceptTypesLength = 0;
        boolean camera = false;
        boolean video = false;
        for (String acceptType : acceptTypes) {
            final String[] types = acceptType.split(", ?+");
            for (String type : types) {
                acceptTypesLength++;
                switch (type) {
                    case "*/*":
                        video = true;
                    case "image/*":
                        camera = true;
                        break;
                    case "video/*":
                        video = true;
                        break;
                }
            }
        }

        if (fileChooserParams.getAcceptTypes().length == 0) {
            camera = true;
            video = true;
        }

        Intent cameraIntent = null;
        if (camera) {
            // If intent creation below throws, cameraIntent stays null and only the video entry
            // can be offered.
            pendingCaptureFile = TitansFileService.createFile(jsHost.getContext(), System.currentTimeMillis() + ".jpg");
            try {
                cameraIntent = createImageCaptureIntent(jsHost.getContext(), pendingCaptureFile);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        Intent videoIntent = null;
        if (video) {
            videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }

        List<Intent> extraIntents = new ArrayList<>();
        String chooserTitle = null;
        if (cameraIntent != null) {
            extraIntents.add(cameraIntent);
            chooserTitle = jsHost.getContext().getString(TitansStringRes.takePhotoTitle);
        }
        // When both capture intents exist, the video title replaces the photo title.
        if (videoIntent != null) {
            extraIntents.add(videoIntent);
            chooserTitle = jsHost.getContext().getString(TitansStringRes.recordVideoTitle);
        }
        Intent[] intentArray = extraIntents.toArray(new Intent[0]);

        Intent intent;
        // Only when capture is requested, with one capture intent and one accept type, does the
        // main intent become a generic openable GET_CONTENT that keeps the capture title;
        // otherwise the WebView's intent and the choose-file title are used.
        if (fileChooserParams.isCaptureEnabled() && intentArray.length == 1 && acceptTypesLength == 1) {
            //直接拉起拍照/录像
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = fileChooserParams.createIntent();
            chooserTitle = jsHost.getContext().getString(TitansStringRes.chooseFileTitle);
        }
        try {
            final Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, chooserTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            jsHost.startActivityForResult(chooserIntent, 4);
            return true;
        } catch (Exception e) {
            TitansLogger.logError("ShowFileChooserUtils_showFileChooserImplNew", jsHost.getUrl(), e);
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void showFileChooserImplOri(final JsHost jsHost, WebChromeClient.FileChooserParams fileChooserParams) {
        Intent intent = fileChooserParams.createIntent();
        try {
            jsHost.startActivityForResult(Intent.createChooser(intent, jsHost.getContext().getString(TitansStringRes.chooseFileTitle)), 3);
        } catch (Exception e) {
            TitansLogger.logError("ShowFileChooserUtils_showFileChooserImplOri", jsHost.getUrl(), e);
        }
    }
}
