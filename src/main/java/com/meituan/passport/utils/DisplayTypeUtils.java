/*
 * Picks a display type: if the first provider loaded through ServiceLoader returns 1, that decides
 * outright; otherwise the provider's value, or 0 without one, is overridden by the passport
 * configuration flags.
 */
package com.meituan.passport.utils;

import com.meituan.passport.PassportConfig;
import com.sankuai.common.utils.CollectionUtils;
import com.sankuai.meituan.library.AppDisplayTypeProvider;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class DisplayTypeUtils {
    public static int getDisplayType() {
        int i = 0;
        List createServices = ServiceLoader.createServices(AppDisplayTypeProvider.class, "app_display_type_provider");
        if (!CollectionUtils.isEmpty(createServices) && createServices.size() > 0) {
            AppDisplayTypeProvider provider = (AppDisplayTypeProvider) createServices.get(0);
            if (provider != null) {
                i = provider.getDisplayType();
                // Type 1 from the provider skips the configuration overrides below.
                if (i == 1) {
                    return i;
                }
            }
        }
        // Passport configuration overrides the provider's type; type 2 wins over type 3.
        if (PassportConfig.isDisplayTypeThree()) {
            i = 3;
        }
        return PassportConfig.isDisplayTypeTwo() ? 2 : i;
    }
}
