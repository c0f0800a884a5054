package com.sankuai.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sankuai.i18n.decor.LocalizedResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing a catalog language makes it current and applies it to the app's resources. */
@RunWith(RobolectricTestRunner.class)
public class I18nTest {

    @Test
    public void chosenLanguageBecomesCurrentAndApplies() {
        Application app = RuntimeEnvironment.getApplication();
        I18n.init(app);
        I18n.setDefaultLanguage("en");
        assertTrue(I18n.getLanguageMap().containsKey("th"));

        I18n.setLanguage("th");
        assertEquals("th", I18n.getCurrentLanguage());
        assertEquals("th", app.getResources().getConfiguration().locale.getLanguage());
        assertTrue(I18n.getWrapper(app).getResources() instanceof LocalizedResources);

        I18n.setLanguage("en");
        assertEquals("en", I18n.getCurrentLanguage());
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
    }
}
