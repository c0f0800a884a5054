package com.meituan.rn.navigation

import com.facebook.react.bridge.ReadableArray

/**
 * A screen that hosts an RN page and its navigation bar; NavigatorModule drives it by screenId.
 */
interface NavigationHost {
    /**
     * Layout of the navigation bar inflated into the title_bar stub, or -1 for none.
     */
    fun getNavigationBarRes(): Int

    fun toggleNavigator(visible: Boolean)

    fun setRnNavigatorTitle(title: String?)

    /**
     * Bar buttons; a host whose bar has none ignores them.
     */
    fun setLeftButtons(screenId: String, buttons: ReadableArray?) {}

    fun setRightButtons(screenId: String, buttons: ReadableArray?) {}
}
