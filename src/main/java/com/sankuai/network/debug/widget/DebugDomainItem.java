/*
 * A debug widget lets a tester pick or type a domain for one endpoint, using a button and a text
 * field. The constructor reads up to seven candidate strings from XML attributes and keeps the
 * non-empty ones in slot order. Clicking the button opens a single-choice dialog of those
 * candidates. Choosing one copies it into the text field and remembers its position so the dialog
 * reopens with it checked. setDomain keeps that position in step with text set from code, and
 * getCurrentDomain reads back whatever the field holds.
 */
package com.sankuai.network.debug.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.sankuai.network.Layouts;
import com.sankuai.network.Styleables;
import com.sankuai.network.ViewIds;

public class DebugDomainItem extends RelativeLayout implements View.OnClickListener{

    private Context context;

    private Button domainButton;
    private EditText domainInput;

    private static final String TAG = DebugDomainItem.class.getSimpleName();

    /**
     * Position in the dialog's compacted option list, not a key of domains; setDomain resets it to
     * 0 when no candidate matches.
     */
    private int currentSelection = 0;
    /**
     * Keys are fixed slots 0 to 6 per attribute; unset attributes leave gaps in the keys.
     */
    private SparseArray domains = new SparseArray();

    public DebugDomainItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.DebugDomainItem);
        final String title = ta.getString(Styleables.DebugDomainItem_title);
        final String originalDomain = ta.getString(Styleables.DebugDomainItem_originalDomain);
        String testDomain = ta.getString(Styleables.DebugDomainItem_testDomain);
        String prodDomain = ta.getString(Styleables.DebugDomainItem_prodDomain);
        String invalidDomain = ta.getString(Styleables.DebugDomainItem_invalidDomain);
        String defaultDomain = ta.getString(Styleables.DebugDomainItem_defaultDomain);
        String customDomain = ta.getString(Styleables.DebugDomainItem_customDomain);
        String hostsPath = ta.getString(Styleables.DebugDomainItem_hostsPath);

        ta.recycle();

        // Attaching to this layout means the returned view is this widget, so the lookups below
        // search its own children.
        View view = LayoutInflater.from(context).inflate(Layouts.debug_domain_item, this, true);

        domainButton = (Button) view.findViewById(ViewIds.domain_button);
        domainInput = (EditText) view.findViewById(ViewIds.domain_input);

        domainButton.setText(title);
        domainInput.setHint(originalDomain);

        // the dialog lists only the candidate domains that were configured
        if(!TextUtils.isEmpty(originalDomain)) {
            // Keys are appended in ascending order, as append requires for efficient insertion.
            // For example, with only original and prod set, keys are 0 and 2 but the dialog shows
            // them at positions 0 and 1.
            domains.append(0, originalDomain);
        }
        if(!TextUtils.isEmpty(testDomain)) {
            domains.append(1, testDomain);
        }
        if(!TextUtils.isEmpty(prodDomain)) {
            domains.append(2, prodDomain);
        }
        if(!TextUtils.isEmpty(invalidDomain)) {
            domains.append(3, invalidDomain);
        }
        if(!TextUtils.isEmpty(defaultDomain)) {
            domains.append(4, defaultDomain);
        }
        if(!TextUtils.isEmpty(customDomain)) {
            domains.append(5, customDomain);
        }
        if(!TextUtils.isEmpty(hostsPath)) {
            domains.append(6, hostsPath);
        }

        domainButton.setOnClickListener(this);
    }

    /**
     * Returns the typed or chosen value trimmed, so an untouched field yields an empty string
     * rather than the hint.
     */
    public String getCurrentDomain() {
        return domainInput.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != ViewIds.domain_button) {
            return;
        }
        int size = domains.size();
        final String[] options = new String[size];
        // valueAt walks entries in key order, which turns the sparse slots into a dense array that
        // the dialog indexes directly.
        for(int i =0;i<domains.size();i++){
            options[i] = (String) domains.valueAt(i);
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("域名选择")
                .setSingleChoiceItems(options, currentSelection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the dense position, matching how setDomain and the checked item
                        // count positions.
                        setCurrentSelection(which);
                        domainInput.setText(options[which]);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog, leaving the field and selection unchanged.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        dialog.show();
    }

    public void setCurrentSelection(int selection) {
        currentSelection = selection;
    }

    public void setDomain(String domain) {
        domainInput.setText(domain);
        // Finds the candidate's dense position so the next dialog opens with the matching entry
        // checked.
        for (int i = 0; i < domains.size(); i++) {
            if (domains.valueAt(i) != null && (domains.valueAt(i)).equals(domain)) {
                currentSelection = i;
                return;
            }
        }
        // An unknown domain stays in the field, but the dialog will then check the first listed
        // option.
        currentSelection = 0;
    }
}
