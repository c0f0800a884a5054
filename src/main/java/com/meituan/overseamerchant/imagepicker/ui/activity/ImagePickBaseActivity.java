/*
 * Holds the selection state shared by the picker screens: the limit, the completion and alert
 * texts, the initial images and the working resultImages list. onCreate reads these values from
 * saved state, or on a fresh start from the launch extras, using the same keys that
 * onSaveInstanceState writes. Subclasses change resultImages through selectImage and return it
 * through finishWithResult.
 */
package com.meituan.overseamerchant.imagepicker.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.base.BaseActivity;

import java.util.ArrayList;

public class ImagePickBaseActivity extends BaseActivity {
    /**
     * Used when the extras give no limit, so that one image can be chosen.
     */
    private static final int DEFAULT_LIMIT = 1;
    public static final String EXTRA_SELECT_LIMITS = "lmits";
    public static final String EXTRA_COMPLETION_TEXT = "completion_text";
    public static final String EXTRA_ALERT_TEXT = "alert_text";
    public static final String EXTRA_SELECTED_IMAGES = "selected";
    public static final String EXTRA_RESULT_IMAGES = "results";

    protected int selectLimits;
    protected ArrayList<Uri> initialSelectedImages;
    protected String completionText;
    protected String alertText;
    protected ArrayList<Uri> resultImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // On a fresh start the launch extras are read with the same keys as saved state, so
            // both cases share one reader.
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            initialSelectedImages = savedInstanceState.getParcelableArrayList(EXTRA_SELECTED_IMAGES);
            selectLimits = savedInstanceState.getInt(EXTRA_SELECT_LIMITS, DEFAULT_LIMIT);
            completionText = savedInstanceState.getString(EXTRA_COMPLETION_TEXT);
            if (TextUtils.isEmpty(completionText)) {
                completionText = getString(R.string.review_complete);
            }
            resultImages = savedInstanceState.getParcelableArrayList(EXTRA_RESULT_IMAGES);
            alertText = savedInstanceState.getString(EXTRA_ALERT_TEXT);
        }
        // After onCreate neither list is null. With no saved results, the working list starts as a
        // copy of the initial selection.
        if (initialSelectedImages == null) {
            initialSelectedImages = new ArrayList<>(0);
        }
        if (resultImages == null) {
            resultImages = new ArrayList<>(initialSelectedImages);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_SELECT_LIMITS, selectLimits);
        outState.putParcelableArrayList(EXTRA_SELECTED_IMAGES, initialSelectedImages);
        outState.putParcelableArrayList(EXTRA_RESULT_IMAGES, resultImages);
        outState.putString(EXTRA_COMPLETION_TEXT, completionText);
        outState.putString(EXTRA_ALERT_TEXT, alertText);
    }

    /**
     * Returns false only when a new image is checked while resultImages already holds selectLimits
     * items; an alert is then shown and nothing is added. Checking an image already present, or
     * unchecking one that is absent, changes nothing and returns true. Example: with a limit of 3
     * and 3 chosen, checking a fourth shows the alert and returns false.
     */
    public boolean selectImage(Uri imageUri, boolean checked) {
        boolean result = true;
        int resultImagesIndex = resultImages.indexOf(imageUri);
        if (resultImagesIndex >= 0) {
            if (!checked) {
                resultImages.remove(resultImagesIndex);
            }
        } else {
            if (checked) {
                if (resultImages.size() >= selectLimits) {
                    new AlertDialog.Builder(this)
                            .setMessage(!TextUtils.isEmpty(alertText)? alertText : getString(R.string.review_image_pick_count_prompt,
                                    selectLimits))
                            .setPositiveButton(R.string.review_image_pick_count_prompt_ok, null)
                            .show();
                    result = false;
                } else {
                    resultImages.add(imageUri);
                }
            }
        }
        return result;
    }

    public void finishWithResult(int result) {
        if (result == RESULT_OK) {
            Intent intent = new Intent();
            // Only RESULT_OK carries the list; any other code returns no data.
            intent.putExtra(EXTRA_RESULT_IMAGES, resultImages);
            setResult(result, intent);
        } else {
            setResult(result);
        }
        finish();
    }

    /**
     * Shows the layout at the right of the action bar, as its custom view; null without an
     * action bar.
     */
    protected View setTitleRightView(int layoutRes) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return null;
        }
        View view = getLayoutInflater().inflate(layoutRes, null);
        actionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        actionBar.setDisplayShowCustomEnabled(true);
        return view;
    }
}
