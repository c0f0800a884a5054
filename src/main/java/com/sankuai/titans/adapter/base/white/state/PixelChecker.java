/*
 * Splits a bitmap region into a grid three blocks wide, with rows as tall as a block is wide, and
 * counts blocks whose pixels all share their top-left pixel's color, returning that count, the
 * total and their ratio. A region outside the bitmap falls back to the whole bitmap, and a
 * one-pixel border around the region is skipped.
 */
package com.sankuai.titans.adapter.base.white.state;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.white.WhiteScreenChecker;
import com.sankuai.titans.adapter.base.white.WhiteScreenLogger;

public class PixelChecker {
    /**
     * 统计白块比例
     */
    static Result2 countWhiteBlocks(@NonNull Bitmap bitmap, @NonNull Rect rect, WhiteScreenLogger logger) {

        Rect actualArea = rect;
        if (!isValidRect(bitmap, rect)) {
            // 检测的边界值是否在 Bitmap 范围内
            actualArea = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        logger.info(WhiteScreenChecker.TAG, "actual check area: " + actualArea);

        // 横向固定 3 格, 纵向格数按格子边长计算
        int hDimension = 3;
        int vDimension;
        // 图片长宽切分格子, 当较小值趋近于0时, 证明其size过小.
        int width = actualArea.width() - 2; // 宽度去除左右两边
        int height = actualArea.height() - 2; // 高度去除上下两边
        // Example: a 1080x1920 area leaves 1078x1918, so blockSize is 359 and vDimension is
        // 1918/359 = 5, giving 15 blocks.
        int blockSize = width / hDimension;
        vDimension = blockSize == 0 ? 1 : height / blockSize;
        // A region shorter than one block still gets a single row; a trimmed height of exactly
        // zero gets none.
        if (height != 0 && vDimension == 0) {
            vDimension = 1;
        }

        // An area under 5 pixels wide gives blockSize 0; the zero total tells AnalyzeState the
        // screenshot is unusable.
        if (blockSize == 0 || vDimension == 0) {
            Result2 result2 = new Result2(0);
            result2.totalCount = 0;
            return result2;
        }
        int whiteBlockCount = 0;
        for (int i = 0; i < hDimension; i++) {
            // Bounds are inclusive: with blockSize 359 the columns are 1-359, 360-718 and 719 to
            // right-1, so the last column absorbs the remainder. Rows follow the same pattern, the
            // last ending at bottom-1.
            int l = actualArea.left + i * blockSize + 1;
            int r = i == (hDimension - 1) ? actualArea.right - 1 : actualArea.left + (i + 1) * blockSize;
            for (int j = 0; j < vDimension; j++) {
                int t = actualArea.top + j * blockSize + 1;
                int b = j == (vDimension - 1) ? actualArea.bottom - 1 : actualArea.top + (j + 1) * blockSize;
                boolean whiteBlock = isAreaWhite(bitmap, l, t, r, b);
                logger.debug(WhiteScreenChecker.TAG, "check area: l=" + l + ", t=" + t + ", r=" + r + ", b=" + b + ", white=" + whiteBlock);
                if (whiteBlock) {
                    whiteBlockCount++;
                }
            }
        }

        int totalBlockCount = hDimension * vDimension;
        // Example: 12 uniform blocks of 15 give 0.8.
        Result2 result2 = new Result2(whiteBlockCount / (double) totalBlockCount);
        result2.whiteCount = whiteBlockCount;
        result2.totalCount = totalBlockCount;
        return result2;
    }

    /**
     * 区域有效范围
     */
    private static boolean isValidRect(@NonNull Bitmap bitmap, @NonNull Rect rect) {
        // Requires a non-empty rect fully inside the bitmap; right and bottom may equal width and
        // height because they are exclusive.
        return 0 <= rect.top &&
                0 <= rect.left &&
                bitmap.getWidth() >= rect.right &&
                bitmap.getHeight() >= rect.bottom &&
                rect.top < rect.bottom &&
                rect.left < rect.right;
    }


    /**
     * 判断此区域是否为白色
     *
     * @param l      left
     * @param t      top
     * @param r      right
     * @param b      bottom
     */
    private static boolean isAreaWhite(Bitmap bitmap, int l, int t, int r, int b) {
        // Inverted bounds, possible when a single row is thinner than its trimmed border, count as
        // not uniform.
        if (l < 0 || r < l || t < 0 || b < t) {
            return false;
        }

        // 以左上角像素为基准, 区域内所有像素颜色一致才算白块
        int color = bitmap.getPixel(l, t);
        for (int i = l; i <= r; i++) {
            for (int j = t; j <= b; j++) {
                if (color != bitmap.getPixel(i, j)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts are assigned after construction; the zero-block case leaves both at 0.
     */
    static class Result2 {
        public Result2(double whiteRatio) {
            this.whiteRatio = whiteRatio;
        }

        int whiteCount;
        int totalCount;
        double whiteRatio;
    }
}
