/*
 * Edit page that builds one input row per configured field and returns the entered values to its
 * caller. onCreate reads category and operType from the intent extras and looks up the category's
 * PageConfig in PageConfigRegistry. If no config is registered, the page finishes at once;
 * otherwise it adds a FieldInputView per field and seeds the values map. Text changes flow through
 * onFieldChanged into values, and submit rereads the visible rows, checks required fields and
 * sends the map back with RESULT_OK. The custom keyboard is attached to the collected EditTexts in
 * onResume and detached in onPause.
 */
package com.meituan.android.contacts.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meituan.android.contacts.AnimRes;
import com.meituan.android.contacts.IdRes2;
import com.meituan.android.contacts.LayoutRes2;
import com.meituan.android.contacts.R;
import com.meituan.android.contacts.base.ui.rx.RxActivity;
import com.meituan.android.contacts.config.FieldConfig;
import com.meituan.android.contacts.config.PageConfig;
import com.meituan.android.contacts.config.PageConfigRegistry;
import com.meituan.android.contacts.model.bean.FieldValue;
import com.meituan.android.contacts.utils.CollectionUtils;
import com.meituan.android.contacts.view.FieldInputView;
import com.meituan.android.hplus.customizekeyboard.CustomKeyboard;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CommonInfoEditActivity<T> extends RxActivity implements View.OnClickListener, FieldInputView.OnFieldChangedListener {

    private LinearLayout fieldContainer;
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;
    private CustomKeyboard keyboard;

    public String category;
    private int operType;

    private PageConfig pageConfig;

    private Calendar calendar;
    /**
     * Edit texts of the field rows, filled once in onCreate and walked on each resume and pause to
     * attach and detach the keyboard.
     */
    private List<EditText> editTexts = new ArrayList<>();
    /**
     * Field key to current text; seeded with each field's configured value, updated by
     * onFieldChanged and submit, and returned as the "values" extra.
     */
    private HashMap<String, String> values = new HashMap<>();

    public CommonInfoEditActivity() {
        calendar = Calendar.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activityLayout);

        // Category has to be read before the lookup below, since it is the registry key.
        parseIntent();

        // With no config for the category the page ends, and returning keeps the rest of setup
        // from using the null config.
        if ((pageConfig = PageConfigRegistry.getPageConfig(category)) == null) {
            finish();
            return;
        }

        keyboard = new CustomKeyboard((this));
        pageConfig.getKeyboardConfig();
        FieldConfig fieldConfig = pageConfig.getFieldConfig();
        fieldContainer = (LinearLayout) findViewById(IdRes2.fieldContainer);
        // A null field config leaves the container empty, so submit finds nothing to check and
        // returns an empty values map.
        if (fieldConfig != null) {
            for (FieldValue field : fieldConfig.fields) {
                FieldInputView inputView = new FieldInputView(this, field, this);
                fieldContainer.addView(inputView);
                editTexts.add(inputView.getEditText());
                // Seeding with the configured value lets an untouched field still appear in the
                // result.
                values.put(field.key, field.value);
            }
        }
        findViewById(IdRes2.cancelButton).setOnClickListener(this);
        findViewById(IdRes2.submitButton).setOnClickListener(this);
        findViewById(IdRes2.dialogButton).setOnClickListener(this);
    }

    /**
     * Listener for the field rows, which receive this activity in their constructor; a later
     * change to the same key overwrites the earlier text.
     */
    @Override
    public void onFieldChanged(FieldValue fieldValue, String text) {
        values.put(fieldValue.key, text);
    }

    /**
     * A required field left empty is named in a toast and the page stays; otherwise the values,
     * keyed by field, go back to the caller with the category and operation type.
     */
    private void submit() {
        List<FieldValue> fieldValues = collectFieldValues();
        // collectFieldValues returns null when the container has no children, and that case is
        // treated as an empty list.
        for (FieldValue fieldValue : fieldValues == null ? new ArrayList<FieldValue>() : fieldValues) {
            // The first empty required field in container order stops the submit, so fields after
            // it are not copied into values.
            if (fieldValue.required && TextUtils.isEmpty(fieldValue.value)) {
                Toast.makeText(this, getString(R.string.contacts_field_required, fieldValue.label), Toast.LENGTH_SHORT).show();
                return;
            }
            // Text read from the view overwrites whatever onFieldChanged last stored for that key.
            values.put(fieldValue.key, fieldValue.value);
        }
        Intent data = new Intent();
        data.putExtra("category", category);
        data.putExtra("operType", operType);
        data.putExtra("values", values);
        setResult(RESULT_OK, data);
        closePage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.cancelButton) {
            closePage();
        } else if (v.getId() == IdRes2.submitButton) {
            submit();
        } else if (v.getId() == IdRes2.dialogButton) {
            showAlert();
        }
    }

    @Override
    public void onBackPressed() {
        // The activity's default back handling runs only when the keyboard reports it did not
        // handle the press.
        if (!keyboard.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    public void closePage() {
        finish();
    }

    /**
     * Rereads each visible FieldInputView's text into its FieldValue and returns them in child
     * order. It returns null when there is no container or the container has no child, and an
     * empty list when there are children but none is a visible row. Example: three rows with the
     * middle one GONE give a two-item list. The FieldValue objects are the ones the views hold, so
     * their value fields change in place.
     */
    public List<FieldValue> collectFieldValues() {
        if (fieldContainer != null) {
            int count = fieldContainer.getChildCount();
            List<FieldValue> values = null;
            if (count > 0) {
                values = new ArrayList<>();
            }
            for (int i = 0; i < count; i++) {
                View v = fieldContainer.getChildAt(i);
                if (v instanceof FieldInputView && v.getVisibility() == View.VISIBLE) {
                    FieldInputView inputView = (FieldInputView) v;
                    FieldValue fieldValue = inputView.fieldValue;
                    fieldValue.value = inputView.getText();
                    values.add(fieldValue);
                }
            }
            return values;
        }
        return null;
    }

    /**
     * Every finish, including closePage and the early exit in onCreate, plays the exit animation
     * with no enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, AnimRes.exitAnimation);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void attachKeyboard(EditText editText) {
        keyboard.attach(editText);
    }

    public void detachKeyboard(EditText editText) {
        keyboard.detach(editText);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching on each resume pairs with detaching in onPause, so the keyboard is bound to
        // the fields only while the page is in the foreground.
        if (!CollectionUtils.isEmpty(editTexts)) {
            for (EditText editText : editTexts) {
                attachKeyboard(editText);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so none stays showing on the destroyed
        // window.
        if (progressDialog != null) {
            dismissProgress();
            progressDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!CollectionUtils.isEmpty(editTexts)) {
            for (EditText editText : editTexts) {
                detachKeyboard(editText);
            }
        }
    }

    protected void showAlert() {
        // The alert is built once, with the dialog layout and an OK button that only closes it,
        // and is reused on later clicks.
        if (alertDialog == null) {
            if (pageConfig != null) {
                pageConfig.getKeyboardConfig();
            }
            alertDialog = new AlertDialog.Builder(this).setView(LayoutRes2.dialogLayout)
                    .setPositiveButton(android.R.string.ok, null).create();
        }
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    /**
     * When the extras lack them, operType becomes 0 and category becomes null.
     */
    private void parseIntent() {
        Bundle bundle = getIntent().getExtras();
        operType = bundle.getInt("operType");
        category = bundle.getString("category");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        throw null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        throw null;
    }
}
