package com.meituan.overseamerchant.imagepicker.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Takes one photo with the camera app into a new gallery entry, adds it to the selection and
 * returns the selection as the picker does.
 */
public class TakePhotoActivity extends ImagePickBaseActivity {

    private static final int REQUEST_CODE_CAPTURE = 1;
    private static final String SAVED_STATE_OUTPUT = "output";

    private Uri output;

    public static Intent getTakePhotoActivity(int selectLimits, String completionText, ArrayList<Uri> initialSelectedImages,
                                              ArrayList<Uri> results) {
        Intent intent = new Intent("com.meituan.overseamerchat.intent.action.take_photo");
        intent.putExtra(EXTRA_SELECT_LIMITS, selectLimits);
        intent.putExtra(EXTRA_COMPLETION_TEXT, completionText);
        intent.putExtra(EXTRA_SELECTED_IMAGES, initialSelectedImages);
        intent.putExtra(EXTRA_RESULT_IMAGES, results);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            output = savedInstanceState.getParcelable(SAVED_STATE_OUTPUT);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        output = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, output);
        if (output == null || capture.resolveActivity(getPackageManager()) == null) {
            if (output != null) {
                getContentResolver().delete(output, null, null);
            }
            finishWithResult(RESULT_CANCELED);
            return;
        }
        startActivityForResult(capture, REQUEST_CODE_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SAVED_STATE_OUTPUT, output);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            selectImage(output, true);
            finishWithResult(RESULT_OK);
        } else {
            getContentResolver().delete(output, null, null);
            finishWithResult(RESULT_CANCELED);
        }
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }
}
