/*
 * Exposes a button row's View and adds buttons with text, icon id, listener and a default flag.
 */
package com.sankuai.titans.protocol.webcompat.elements;

import android.view.View;

public interface TitleBarButtons {
    View getView();

    void addButton(String text, int iconId, View.OnClickListener onClickListener, boolean isDefault);
}
