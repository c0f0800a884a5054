/*
 * Extends the clearable input with a popup list of suggestions opened from the right icon. The
 * constructor builds the popup through initDropdown, which wires popup events and registers the
 * right-icon click. A click first runs the onPrepareSuggestions hook and then shows the popup if
 * the conditions allow. Picking an item writes its text into the field and forwards it to every
 * registered listener. Opening and closing the popup swap the right toggle drawable.
 */
package com.meituan.epassport.base.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.epassport.base.DrawableRes2;
import com.meituan.epassport.base.utils.ViewUtils;
import com.meituan.epassport.base.widgets.ListPopupHelper;
import com.meituan.epassport.base.widgets.SelectableListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Input with a dropdown list of suggestions
 */
public class DropdownInputText extends InputClearText {
    protected ListPopupHelper dropdown;
    protected List<SelectableListAdapter.SelectableItem> suggestions;
    /**
     * Listeners told of a picked suggestion; a LinkedList keeps duplicates, so adding the same
     * listener twice notifies it twice.
     */
    protected List<OnSuggestionSelectedListener> textChangeListeners = new LinkedList<>();

    public DropdownInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDropdown();
    }

    private void onRightIconClick(View view) {
        onPrepareSuggestions();
        showDropdownIfNeeded();
    }

    /**
     * The popup opens only when the right icon is visible, this view has focus and there is at
     * least one suggestion; otherwise the click does nothing.
     */
    protected void showDropdownIfNeeded() {
        if (isRightIconVisible() && hasFocus() && !isSuggestionsEmpty()) {
            dropdown.show();
        }
    }

    public void addTextListener(OnSuggestionSelectedListener listener) {
        textChangeListeners.add(listener);
    }

    /**
     * Null or empty input resets the held list to an empty one and returns without passing
     * anything to the popup; other input is turned into unselected items and handed to the popup.
     */
    public void setSuggestions(List<String> suggestions) {
        if (suggestions == null || suggestions.isEmpty()) {
            this.suggestions = new ArrayList<>();
            return;
        }
        this.suggestions = SelectableListAdapter.createItems(suggestions, false);
        dropdown.setData(this.suggestions);
    }

    protected void initDropdown() {
        // When no activity can be reached from this view, no popup is built, dropdown stays null
        // and the right icon gets no click handler.
        FragmentActivity fragmentManager = ViewUtils.findFragmentManager(this);
        if (fragmentManager == null) {
            return;
        }
        dropdown = new ListPopupHelper<>(fragmentManager);
        dropdown.setListener(new ListPopupHelper.PopupListener() {
            @Override
            public void onItemSelected(SelectableListAdapter.SelectableItem item) {
                if (item == null) {
                    return;
                }
                setText(item.getText());
                if (textChangeListeners.isEmpty()) {
                    return;
                }
                for (OnSuggestionSelectedListener listener : textChangeListeners) {
                    listener.onSuggestionSelected(item.getText());
                }
            }

            @Override
            public void onShow() {
                setToggleDrawable(getResources().getDrawable(DrawableRes2.dropdownOpened));
            }

            @Override
            public void onDismiss() {
                setToggleDrawable(getResources().getDrawable(DrawableRes2.dropdownClosed));
            }
        });
        // Ensures the popup is attached with a non-null list even before any setSuggestions call.
        if (suggestions == null) {
            suggestions = new ArrayList<>();
        }
        attachDropdown();
        setupRightIconListener();
    }

    protected void attachDropdown() {
        dropdown.attach(this, suggestions);
    }

    protected void setupRightIconListener() {
        setOnRightCompoundDrawableListen(view -> onRightIconClick(view));
    }

    protected boolean isSuggestionsEmpty() {
        return suggestions == null || suggestions.isEmpty();
    }

    /**
     * Hook run on every right-icon click, just before the popup is considered; subclasses reload
     * their suggestions here.
     */
    protected void onPrepareSuggestions() {
        // no-op
    }

    public void removeTextListener(OnSuggestionSelectedListener listener) {
        textChangeListeners.remove(listener);
    }

    public interface OnSuggestionSelectedListener {
        void onSuggestionSelected(String suggestion);
    }
}
