// Stand-in for the passport SDK's plugin registry (its core did not come with the sources): the
// host app registers no plugins here, so the user hook reads the passport user centre.
package com.meituan.passport.plugins;

import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

public final class ConfigPlugins {
    private static final ConfigPlugins INSTANCE = new ConfigPlugins();

    private final UserHook userHook = new UserHook();

    private ConfigPlugins() {
    }

    public static ConfigPlugins getInstance() {
        return INSTANCE;
    }

    public UserHook getUserHook() {
        return userHook;
    }

    /** The signed-in user as the SDK sees it. */
    public static class UserHook {
        /** The session token of the signed-in user; null while nobody is signed in. */
        public String getUserToken() {
            User user = UserCenter.getInstance(null).getUser();
            return user != null ? user.token : null;
        }
    }
}
