// Stand-in for the maker's privacy-guarded clipboard reader: reads the primary clip's text through
// the system ClipboardManager, for the business token given.
package com.meituan.android.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    /** The clip's text, or null when there is none; a null context reads through the running application. */
    public static CharSequence getText(String token, String business, Context context) {
        Context ctx = context != null ? context : currentApplication();
        if (ctx == null) {
            return null;
        }
        ClipboardManager manager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager == null ? null : manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        return clip.getItemAt(0).coerceToText(ctx);
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
