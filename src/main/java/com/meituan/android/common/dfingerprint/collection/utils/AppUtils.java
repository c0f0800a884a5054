/*
 * Checks whether five fixed package names are installed and packs the answers into a bitmap, which
 * it returns as Base64 text. Package index i sets bit i, so the position in apkPkgs fixes the
 * meaning of each bit.
 */
package com.meituan.android.common.dfingerprint.collection.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

/**
 * 应用组件检查类
 */
public class AppUtils {

    /**
     * 安装应用检测
     *
     * @param context
     * @return BASE64编码后的字符串
     */
    public static String detection(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Eight slots fit in one byte, so the result is always one encoded byte; bits 5 to 7 stay
        // 0.
        BitMarker bitMarker = new BitMarker(8);
        //应用包集合
        String[] apkPkgs = {
                "com.doubee.ig",
                "com.soft.apk008v",
                "com.soft.controllers",
                "de.robv.android.xposed.installer",
                "biz.bokhorst.xprivacy",
        };
        for (int i = 0; i < apkPkgs.length; i++) {
            // Example: if packages 0 and 2 are present, the byte is 1 | 4 = 5.
            if (isInstalledApp(packageManager, apkPkgs[i])) {
                bitMarker.mark(i);
            }
        }

        // Flag 0 is Base64.DEFAULT, which wraps lines and appends a newline to the output.
        return Base64.encodeToString(bitMarker.bits, 0);
    }

    /**
     * 检测包名对应的应用是否安装
     *
     * @param packageManager
     * @param pkg
     * @return
     */
    private static boolean isInstalledApp(PackageManager packageManager, String pkg) {
        try {
            // getPackageInfo throws for an absent package; the catch turns that, or any other
            // failure, into false.
            PackageInfo pi = packageManager.getPackageInfo(pkg, PackageManager.GET_META_DATA);
            if (pi != null) {
                return true;  //指定包名应用已安装
            }
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * 栏位标记类，通过bitmap实现
     */
    public static class BitMarker {

        //位图数组
        public byte[] bits = null;
        //最大栏位数
        private int size = 0;

        /**
         * (slots + 7) / 8 rounds up: 8 slots gives 1 byte, 9 slots gives 2 bytes, and size becomes
         * 16, so capacity can exceed the slots asked for.
         */
        public BitMarker(int slots) {
            //根据指定栏位数计算bits字节数
            this.bits = new byte[(slots + 7) / 8];
            //最大栏位数，由格式化后的字节数决定
            this.size = this.bits.length * 8;
        }

        /**
         * 标记某个栏位
         *
         * @param slot
         */
        public boolean mark(int slot) {
            // Out-of-range slots return false and change nothing.
            if (slot >= size || slot < 0) {
                return false;
            }
            //以栏位对应的位图索引为基准,置1即可
            bits[slot / 8] |= (1 << (slot % 8));
            return true;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            //按字节遍历位图
            for (byte bs : bits) {
                //按bit位逐位输出
                for (int i = 0; i < 8; i++) {
                    // Prints least significant bit first in each byte, so the byte 5 prints as
                    // "10100000".
                    sb.append(Integer.toString((bs >> i) & 1));
                }
            }
            return sb.toString();
        }
    }

}
