package com.meituan.epassport.manage.plugins;

import android.support.v4.app.FragmentActivity;

/**
 * The host's hooks into the password screens. A hook returning true has taken the event over and
 * the screen's own handling is skipped; the defaults take nothing over.
 */
public final class ManagePlugins {

    private static volatile ModifyPasswordPlugin modifyPasswordPlugin = new ModifyPasswordPlugin();
    private static volatile FindPasswordPlugin findPasswordPlugin = new FindPasswordPlugin();

    private ManagePlugins() {
    }

    public static ModifyPasswordPlugin getModifyPasswordPlugin() {
        return modifyPasswordPlugin;
    }

    public static void setModifyPasswordPlugin(ModifyPasswordPlugin plugin) {
        modifyPasswordPlugin = plugin == null ? new ModifyPasswordPlugin() : plugin;
    }

    public static FindPasswordPlugin getFindPasswordPlugin() {
        return findPasswordPlugin;
    }

    public static void setFindPasswordPlugin(FindPasswordPlugin plugin) {
        findPasswordPlugin = plugin == null ? new FindPasswordPlugin() : plugin;
    }

    public static class ModifyPasswordPlugin {
        public boolean handleModifySuccess(FragmentActivity activity) {
            return false;
        }

        public boolean handleModifyError(FragmentActivity activity, Throwable error) {
            return false;
        }
    }

    public static class FindPasswordPlugin {
        public boolean handleFindPasswordSuccess(FragmentActivity activity) {
            return false;
        }

        public boolean handleFindPasswordError(FragmentActivity activity, Throwable error) {
            return false;
        }
    }
}
