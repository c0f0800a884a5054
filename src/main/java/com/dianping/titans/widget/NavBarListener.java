package com.dianping.titans.widget;

import com.dianping.titans.ui.TitleBarView;

/**
 * A custom title bar view a page may use in place of its own (TitleBarStyle.setTitleView).
 */
public interface NavBarListener extends TitleBarView {

    /** A title bar's own part that a page's calls reach (WebTitleBar). */
    interface NavBar {
    }
}
