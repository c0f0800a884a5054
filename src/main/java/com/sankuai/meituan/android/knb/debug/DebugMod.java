/*
 * Keeps a registry of debug switches keyed by integer id, each an Item with a title and an on/off
 * flag, plus per-id handlers that supply status text and react to taps. showItemsDialog lists
 * every registered item in a dialog and routes a tap to the handler for that item's id. Other code
 * calls onHook or isEnable with the same id so that an enabled item can override a value. Items
 * are registered once in the static initializer, and all state lives in static SparseArrays shared
 * by every caller.
 */
package com.sankuai.meituan.android.knb.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dianping.titansadapter.TitansWebManager;
import com.sankuai.meituan.android.knb.KNBWebManager;

import java.lang.ref.WeakReference;

/**
 * 调试面板
 */
public final class DebugMod {

    public static final int ID_TRANS_UA = 0;

    public static final int ID_RELOAD_URL = 1;

    public static final int ID_COPY_URL = 2;

    /**
     * Items keyed by id. SparseArray keeps its keys sorted, so the dialog lists the items as 0, 1,
     * 2, and dialog row i maps back to its id through keyAt(i).
     */
    private static final SparseArray<Item> sDebuggers = new SparseArray<>();

    private static final SparseArray<IHandler> sStrongHandlers = new SparseArray<>();

    private static final SparseArray<WeakReference<IHandler>> sWeakHandlers = new SparseArray<>();

    /**
     * Built-in handler, registered strongly for the UA item only. A tap toggles that item, and its
     * status line shows the UA that TitansWebManager.ua() currently returns. For any other id it
     * returns null, so the item's own on/off text is shown.
     */
    private static final IHandler sHandler = new IHandler() {
        @Override
        public void onClick(int type, Item item) {
            if (type == ID_TRANS_UA) {
                item.toggle();
            }
        }

        @Override
        public String onGetStatus(int id) {
            return id == ID_TRANS_UA ? "will use: " + TitansWebManager.ua() : null;
        }
    };

    static {
        try {
            addDebugger(ID_TRANS_UA, new Item("TitansX/TitansNoX UA转换") {
                // Holds the first swapped UA. Once it is set, every later hook returns it
                // unchanged, whatever UA is passed in.
                String usingUA;

                @SuppressWarnings("unchecked")
                @Override
                public <T> T onHook(Class<T> retClass, Object... args) {
                    if (!TextUtils.isEmpty(usingUA)) {
                        return retClass.cast(usingUA);
                    }
                    String ua = (String) args[0];
                    // Swaps one marker for the other, and a UA holding neither passes through
                    // unchanged. Testing "TitansX" first works because "TitansNoX" does not
                    // contain "TitansX" as a substring.
                    if (ua.contains("TitansX")) {
                        ua = ua.replaceAll("TitansX", "TitansNoX");
                    } else if (ua.contains("TitansNoX")) {
                        ua = ua.replaceAll("TitansNoX", "TitansX");
                    }
                    usingUA = ua;
                    return retClass.cast(ua);
                }
            }, sHandler);

            // The reload and copy items get no built-in handler, so tapping them does nothing
            // until setStrongHandler or setWeakHandler supplies one for their id.
            addDebugger(ID_RELOAD_URL, new Item("刷新"), null);
            addDebugger(ID_COPY_URL, new Item("复制URL"), null);

        } catch (Throwable e) {
            // A registration failure propagates only when KNBWebManager.isDebug() is true.
            // Otherwise it is swallowed, and the registry may be left partly filled.
            if (KNBWebManager.isDebug()) {
                throw e;
            }
        }
    }

    public static void setStrongHandler(int id, IHandler handler) {
        sStrongHandlers.put(id, handler);
    }

    public static void setWeakHandler(int id, IHandler handler) {
        sWeakHandlers.put(id, new WeakReference<>(handler));
    }

    /**
     * A strong handler wins over a weak one for the same id. Returns null when neither is set or
     * the weak referent has been collected.
     */
    private static IHandler getDebugHandler(int id) {
        IHandler debugger = sStrongHandlers.get(id);
        if (debugger == null) {
            WeakReference<IHandler> weak = sWeakHandlers.get(id);
            debugger = weak == null ? null : weak.get();
        }
        return debugger;
    }

    private static void addDebugger(int id, Item item, IHandler handler) {
        sDebuggers.put(id, item);
        if (handler != null) {
            setStrongHandler(id, handler);
        }
    }

    /**
     * @return 未启用或未命中时返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T onHook(int id, Class<T> retClass, Object... args) {
        // Null means no override: the id is unknown, or its item is disabled. Items start disabled
        // until toggled.
        T ret = null;
        try {
            Item item = sDebuggers.get(id);
            if (item != null && item.isEnable) {
                ret = item.onHook(retClass, args);
            }
        } catch (Throwable e) {
            if (KNBWebManager.isDebug()) {
                throw e;
            }
        }
        return ret;
    }

    public static boolean isEnable(int id) {
        Item item = sDebuggers.get(id);
        return item != null && item.isEnable;
    }

    public static void showItemsDialog(final Activity activity) {
        if (activity == null) {
            if (KNBWebManager.isDebug()) {
                throw new NullPointerException();
            }
            return;
        }
        // One row per item, in key order. Each row is the title, followed by a status line when
        // the status is non-empty.
        String[] items = new String[sDebuggers.size()];
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                builder.delete(0, builder.length());
            }
            Item item = sDebuggers.valueAt(i);
            builder.append(item.title);
            int id = sDebuggers.keyAt(i);
            IHandler handler = getDebugHandler(id);
            String status = null;
            if (handler != null) {
                status = handler.onGetStatus(id);
            }
            if (status == null) {
                status = sDebuggers.valueAt(i).getStatus();
            }
            if (!TextUtils.isEmpty(status)) {
                builder.append('\n').append(status);
            }
            items[i] = builder.toString();
        }
        new AlertDialog.Builder(activity).setTitle("调试面板").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Maps the tapped row back to an id by index, so this depends on the registry
                // being unchanged between building the rows and the tap.
                int id = sDebuggers.keyAt(which);
                IHandler handler = getDebugHandler(id);
                if (handler != null) {
                    handler.onClick(id, sDebuggers.valueAt(which));
                }
            }
        }).show();
    }

    public static class Item {

        final String title;

        boolean isEnable;

        Item(String title) {
            this.title = title;
        }

        /**
         * toggle isEnable状态
         *
         * @return 切换后是否启用
         */
        public final boolean toggle() {
            isEnable = !isEnable;
            return isEnable;
        }

        /**
         * @return 返回null表示没有命中，否则命中
         */
        @SuppressWarnings("unchecked")
        <T> T onHook(Class<T> retClass, Object... args) {
            // The default returns null, meaning no override. A subclass returns its value cast to
            // retClass.
            return null;
        }

        public String getStatus() {
            return isEnable ? "开" : "关";
        }
    }

    public interface IHandler {

        // status为null时调用Item#getStatus()
        String onGetStatus(int id);

        void onClick(int id, Item item);
    }
}
