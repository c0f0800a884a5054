/*
 * Wraps a ListPopupWindow that lists SelectableItem rows under an anchor view and reports show,
 * dismiss and item clicks to a PopupListener. setListener must run before showWithOptions, and so
 * before any show, attach or bind overload that reaches it. Each of those calls builds a new
 * adapter and window but does not display them; showPopup opens the window. A click clears every
 * item's selected flag and sets the clicked item to the state passed to the last showPopup. It
 * then notifies the listener, refreshes the adapter and dismisses the window, which in turn fires
 * onDismiss.
 */
package com.meituan.epassport.base.widgets;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.meituan.epassport.base.utils.InputMethodUtils;
import com.meituan.epassport.base.widgets.SelectableListAdapter.SelectableItem;

import java.util.List;

public class ListPopupHelper<T> {

    private FragmentActivity context;
    private ListPopupWindow popupWindow;
    private SelectableListAdapter adapter;
    private PopupListener listener;
    /**
     * Selected flag given to a clicked item; showPopup sets it only after the window has opened,
     * so it applies to clicks made during that showing.
     */
    private boolean selectedState = false;

    public ListPopupHelper(FragmentActivity activity) {
        context = activity;
    }

    private void notifyDismiss() {
        listener.onDismiss();
    }

    private void selectItem(AdapterView<?> adapterView, View view, int pos, long l) {
        // Clearing every item first leaves at most one item selected after the click.
        for (SelectableItem item1 : (List<SelectableItem>) adapter.getItems()) {
            item1.setSelected(false);
        }

        SelectableItem item = (SelectableItem) adapter.getItem(pos);
        // After show(), selectedState is false, so the clicked item ends up unselected like all
        // the others.
        item.setSelected(selectedState);
        listener.onItemSelected(item);
        adapter.notifyDataSetChanged();
        // Dismissing also fires onDismiss through the listener set in showWithOptions, after
        // onItemSelected has run.
        popupWindow.dismiss();
    }

    public <T> void show(View view, List<SelectableItem<T>> data) {
        show(view, data, 0);
    }

    public <T> void show(View view, List<SelectableItem<T>> data, @LayoutRes int layoutId) {
        showWithOptions(view, data, layoutId, 0, 0);
    }

    public <T> void showWithOptions(View view, List<SelectableItem<T>> data, @LayoutRes int layoutId, int width, int dropDown) {
        // Checked here because the click and dismiss callbacks call the listener without a null
        // check.
        if (listener == null) {
            throw new RuntimeException("you should initialize PopWindowListener first!");
        }
        // A layoutId of 0 means no custom row layout, so the adapter's own default layout is used.
        if (layoutId == 0) {
            adapter = new SelectableListAdapter(context, data);
        } else {
            adapter = new SelectableListAdapter(context, data, layoutId);
        }

        popupWindow = new ListPopupWindow(context);
        popupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(view);
        popupWindow.setModal(true);
        // The width goes to each row through the adapter, not to the window; dropDown shifts the
        // window down from the anchor in pixels.
        adapter.setItemWidth(width);
        popupWindow.setVerticalOffset(dropDown);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        popupWindow.setOnDismissListener(() -> {
            notifyDismiss();
        });

        popupWindow.setOnItemClickListener(((adapterView, view1, i, l) -> {
            selectItem(adapterView, view1, i, l);
        }));
    }

    /**
     * Builds the list under the anchor over the data without showing it; show() opens it.
     */
    public void attach(View anchor, List<SelectableItem> data) {
        showWithOptions(anchor, (List) data, 0, 0, 0);
    }

    /**
     * As attach, with the given item layout (0 picks the adapter's default).
     */
    public void bind(View anchor, List<SelectableItem> data, @LayoutRes int layoutId) {
        showWithOptions(anchor, (List) data, layoutId, 0, 0);
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    public void show() {
        showPopup(false);
    }

    /**
     * Shows the list as show() does, or closes it.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * @param selectedState 点击列表项后该项被设置的选中状态
     */
    public void showPopup(boolean selectedState) {
        // There is no window until a show, attach or bind overload has run, and a window that is
        // already open is left as it is.
        if (popupWindow == null || popupWindow.isShowing()) {
            return;
        }
        // While the soft keyboard is up, this call only hides it and returns, so the caller must
        // call again to open the list.
        if (InputMethodUtils.isKeyboardShowing(context)) {
            InputMethodUtils.hideKeyboard(popupWindow.getAnchorView());
            return;
        }
        popupWindow.show();
        listener.onShow();
        this.selectedState = selectedState;
    }

    public void setData(List<SelectableItem> data) {
        // Needs the adapter built by an earlier show, attach or bind call.
        adapter.setItems(data);
    }

    public interface PopupListener<T> {
        void onShow();

        void onDismiss();

        void onItemSelected(SelectableItem<T> data);
    }
}
