package com.dianping.parrot.kit.commons;

import android.util.SparseArray;
import android.view.View;

/**
 * Keeps the row views of the message list that are playing something, by adapter position, so
 * that they can be let go when a row leaves the window or the list is detached.
 */
public class ViewHolderController {
    private static final ViewHolderController INSTANCE = new ViewHolderController();
    private final SparseArray<View> views = new SparseArray<>();

    public static ViewHolderController getInstance() {
        return INSTANCE;
    }

    public void remove(int position) {
        views.remove(position);
    }

    public void release() {
        views.clear();
    }
}
