package com.dianping.util.image;

import java.io.FileInputStream;
import java.io.InputStream;

/** The type of a picture file, read from its first bytes. */
public class ImageTypeHelper {
    public enum ImageType {
        JPEG, PNG, GIF, WEBP, BMP, UNKNOWN,
        PNG_A, SIMPLE_WEBP, LOSSLESS_WEBP, EXTENDED_WEBP_WITH_ALPHA, ANIMATED_WEBP
    }

    public static ImageType getType(String path) {
        byte[] h = new byte[12];
        int n;
        try {
            InputStream in = new FileInputStream(path);
            try {
                n = in.read(h);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return ImageType.UNKNOWN;
        }
        if (n >= 3 && (h[0] & 0xff) == 0xff && (h[1] & 0xff) == 0xd8 && (h[2] & 0xff) == 0xff) return ImageType.JPEG;
        if (n >= 4 && (h[0] & 0xff) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G') return ImageType.PNG;
        if (n >= 3 && h[0] == 'G' && h[1] == 'I' && h[2] == 'F') return ImageType.GIF;
        if (n >= 12 && h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F' && h[8] == 'W' && h[9] == 'E') return ImageType.WEBP;
        if (n >= 2 && h[0] == 'B' && h[1] == 'M') return ImageType.BMP;
        return ImageType.UNKNOWN;
    }

    /**
     * getType, with PNG told apart by alpha (PNG_A) and WebP by its first chunk: VP8 (simple),
     * VP8L (lossless) or VP8X (animated, else with alpha, else simple).
     */
    public static ImageType getImageType(String path) {
        ImageType type = getType(path);
        if (type != ImageType.PNG && type != ImageType.WEBP) {
            return type;
        }
        byte[] h = new byte[26];
        try {
            InputStream in = new FileInputStream(path);
            try {
                if (in.read(h) < 26) {
                    return type;
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return type;
        }
        if (type == ImageType.PNG) {
            return h[25] == 4 || h[25] == 6 ? ImageType.PNG_A : ImageType.PNG;
        }
        if (h[15] == 'L') {
            return ImageType.LOSSLESS_WEBP;
        }
        if (h[15] == 'X') {
            return (h[20] & 0x02) != 0 ? ImageType.ANIMATED_WEBP
                    : (h[20] & 0x10) != 0 ? ImageType.EXTENDED_WEBP_WITH_ALPHA : ImageType.SIMPLE_WEBP;
        }
        return ImageType.SIMPLE_WEBP;
    }
}
