/*
 * Hosts a title bar view: get returns it, setVisible toggles it, and bind applies a TitleBarConfig
 * together with a ServiceManager, a TitleBarStyle and a window-alive flag. After that,
 * getTitleContent gives the TitleBar used for the title text and title clicks. TitleBarConfig
 * carries what the bar shows and which listeners fire on its left, right and title areas.
 */
package com.sankuai.titans.protocol.webcompat.elements;

import android.view.View;

import com.sankuai.titans.protocol.services.ServiceManager;

public interface TitleBarHost {
    View get();

    void setVisible(boolean visible);

    void bind(TitleBarConfig config, ServiceManager serviceManager, TitleBarStyle style, boolean windowAlived);

    TitleBar getTitleContent();

    /**
     * Mutable holder with no constructor logic, so a fresh config has back disabled and every text
     * and listener null until something sets them.
     */
    class TitleBarConfig {
        /**
         * Fields are package-private, so code in this package can set them without going through
         * the setters.
         */
        boolean backEnabled;

        String rightText;

        String title;

        String subtitle;

        /**
         * Three separate listeners cover the left button, the right button and the title.
         */
        View.OnClickListener leftClickListener;

        View.OnClickListener rightClickListener;

        View.OnClickListener titleClickListener;

        public boolean isBackEnabled() {
            return backEnabled;
        }

        public String getRightText() {
            return rightText;
        }


        public View.OnClickListener getLeftClickListener() {
            return leftClickListener;
        }

        public View.OnClickListener getRightClickListener() {
            return rightClickListener;
        }

        public View.OnClickListener getTitleClickListener() {
            return titleClickListener;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setLeftClickListener(View.OnClickListener leftClickListener) {
            this.leftClickListener = leftClickListener;
        }

        public void setRightClickListener(View.OnClickListener rightClickListener) {
            this.rightClickListener = rightClickListener;
        }

        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        public void setBackEnabled(boolean backEnabled) {
            this.backEnabled = backEnabled;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTitleClickListener(View.OnClickListener titleClickListener) {
            this.titleClickListener = titleClickListener;
        }

    }
}
