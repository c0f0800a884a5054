/*
 * Applies the chosen language to the Application or an Activity, and installs a localized layout
 * factory.
 */
package com.sankuai.i18n.businesses;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

public interface LocaleUpdater {
    void installLayoutFactory(AppCompatActivity activity);

    void applyToApplication(Application application);

    void applyToActivity(AppCompatActivity activity);
}
