/*
 * Keeps the current tgc string in memory and in preferences. getTgc fills an empty in-memory value
 * from the plain key_tgc_new entry or, failing that, from the older key_tgc entry decrypted with a
 * default AesCrypto. setTgc stores non-empty values under the new key and deletes the old one,
 * which moves storage to the new format. PreferenceHelper must be initialized first, or reads come
 * back empty and writes are lost.
 */
package com.meituan.ssologin.utils;

import android.text.TextUtils;

public class TgcStore {
    private static volatile TgcStore instance;
    private String tgc;

    private TgcStore() {
        tgc = "";
    }

    public static TgcStore getInstance() {
        if (instance == null) {
            synchronized (TgcStore.class) {
                if (instance == null) {
                    instance = new TgcStore();
                }
            }
        }
        return instance;
    }

    private String readLegacyTgc() {
        String tgcEncode = PreferenceHelper.getInstance().getString("key_tgc", "");
        CommonUtils.logWithClassTag(this, "getOldTgc tgcEncode empty = " + TextUtils.isEmpty(tgcEncode));

        if(!TextUtils.isEmpty(tgcEncode)) {
            // decrypt returns empty on failure, so a legacy value that cannot be read counts as no
            // tgc.
            tgcEncode = new AesCrypto().decrypt(tgcEncode);
        }
        return tgcEncode;
    }

    /**
     * Unlike setTgc, this clears both stored keys even for an empty argument, so after
     * resetTgc("") getTgc finds nothing to reload.
     */
    public void resetTgc(String tgc) {
        this.tgc = tgc;
        PreferenceHelper.getInstance().remove("key_tgc");
        PreferenceHelper.getInstance().remove("key_tgc_new");
    }
    
    public String getTgc() {
        CommonUtils.logWithClassTag(this, "getTgc 1 tgc empty = " + TextUtils.isEmpty(tgc));
        if (TextUtils.isEmpty(tgc)) {
            String tgcNew = PreferenceHelper.getInstance().getString("key_tgc_new", "");
            CommonUtils.logWithClassTag(this, "getTgc 2 tgcNew empty = " + TextUtils.isEmpty(tgcNew));

            if (TextUtils.isEmpty(tgcNew)) {
                tgcNew = readLegacyTgc();
            }
            // A value loaded from the legacy key is cached only in memory and is not rewritten
            // under key_tgc_new here.
            tgc = tgcNew;
        }
        
        CommonUtils.logWithClassTag(this, "getTgc 3 tgc empty = " + TextUtils.isEmpty(tgc));
        return tgc;
    }

    public void setTgc(String tgc) {
        CommonUtils.logWithClassTag(this, "setTgc 1 tgc empty = " + TextUtils.isEmpty(tgc));
        this.tgc = tgc;
        // Empty values are not saved, so setTgc("") empties only the memory copy and the next
        // getTgc reloads the stored one.
        if(!TextUtils.isEmpty(tgc)) {
            PreferenceHelper.getInstance().putString("key_tgc_new", tgc);
            PreferenceHelper.getInstance().remove("key_tgc");
        }
    }
}
