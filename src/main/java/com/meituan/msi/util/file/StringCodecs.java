/*
 * Registry that maps encoding names to Codec objects converting between String and ByteBuffer. It
 * is filled once in the static initializer and only read afterwards through getCodec. Several
 * names share one instance. "encode" always means string to bytes: for base64 that decodes Base64
 * text into raw bytes, and decode turns bytes back into Base64 text.
 */
package com.meituan.msi.util.file;

import android.util.Base64;

import com.meituan.msi.util.ByteBufferUtil;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StringCodecs
{
    /**
     * Written only during class initialisation, so later lookups from any thread see the complete
     * map.
     */
    private static final Map<String, Codec> codecs = new HashMap<>();

    public interface Codec
    {
        /**
         * Interface fields are implicitly static and final, so every codec shares this UTF-8
         * constant.
         */
        Charset defaultCharset = StandardCharsets.UTF_8;

        ByteBuffer encode(String src) throws Exception;

        String decode(ByteBuffer buffer);
    }

    static
    {
        codecs.put("ascii", new Codec()
        {
            private final Charset charset = StandardCharsets.US_ASCII;
            public final ByteBuffer encode(String src)
            {
                // Characters outside ASCII cannot be mapped and are replaced with '?' by getBytes.
                return ByteBuffer.wrap(src.getBytes(charset));
            }

            public final String decode(ByteBuffer data)
            {
                return new String(ByteBufferUtil.toByteArray(data), charset);
            }
        });

        Codec base64Codec = new Codec()
        {
            public final ByteBuffer encode(String src)
            {
                // For example, "aGk=" becomes the two bytes 0x68 0x69. Malformed Base64 makes
                // Base64.decode throw IllegalArgumentException.
                return ByteBuffer.wrap(Base64.decode(src.getBytes(defaultCharset), Base64.NO_WRAP));
            }

            public final String decode(ByteBuffer data)
            {
                return new String(Base64.encode(ByteBufferUtil.toByteArray(data), Base64.NO_WRAP), defaultCharset);
            }
        };

        codecs.put("base64", base64Codec);
        // "binary" is an alias for the same Base64 instance.
        codecs.put("binary", base64Codec);

        codecs.put("hex", new Codec()
        {
            public final ByteBuffer encode(String src)
            {
                // BigInteger keeps a sign byte, so "ff" (255) yields 0x00 0xFF, while leading
                // zeros vanish: "000a" yields just 0x0A. Text that is not hex throws
                // NumberFormatException.
                return ByteBuffer.wrap(new BigInteger(src, 16).toByteArray());
            }

            public final String decode(ByteBuffer data)
            {
                // Signum 1 reads the bytes as unsigned. toString(16) drops leading zeros and does
                // not pad, so bytes 0x00 0x0A become "a".
                return new BigInteger(1, ByteBufferUtil.toByteArray(data)).toString(16);
            }
        });

        Codec ucs2Codec =  new Codec()
        {
            // Resolved when the class initialises; if the runtime lacks this charset, forName
            // throws and class initialisation fails.
            final Charset charset = Charset.forName("ISO-10646-UCS-2");
            public final ByteBuffer encode(String src)
            {
                // Byte order only affects later multi-byte reads and writes through the buffer,
                // not the bytes getBytes already produced.
                return ByteBuffer.wrap(src.getBytes(charset)).order(ByteOrder.LITTLE_ENDIAN);
            }

            public final String decode(ByteBuffer data)
            {
                // This changes the byte order of the caller's buffer as a side effect.
                data.order(ByteOrder.LITTLE_ENDIAN);
                return new String(ByteBufferUtil.toByteArray(data), charset);
            }
        };
        codecs.put("ucs2", ucs2Codec);
        codecs.put("ucs-2", ucs2Codec);

        Codec utf16leCodec = new Codec()
        {
            final Charset charset = StandardCharsets.UTF_16LE;

            public final ByteBuffer encode(String src)
            {
                return ByteBuffer.wrap(src.getBytes(charset)).order(ByteOrder.LITTLE_ENDIAN);
            }

            public final String decode(ByteBuffer data)
            {
                data.order(ByteOrder.LITTLE_ENDIAN);
                return new String(ByteBufferUtil.toByteArray(data), charset);
            }
        };

        codecs.put("utf16le", utf16leCodec);
        codecs.put("utf-16le", utf16leCodec);

        Codec utf8Codec = new Codec()
        {
            public final ByteBuffer encode(String src)
            {
                return ByteBuffer.wrap(src.getBytes(defaultCharset));
            }

            public final String decode(ByteBuffer data)
            {
                return new String(ByteBufferUtil.toByteArray(data), defaultCharset);
            }
        };
        codecs.put("utf8", utf8Codec);
        codecs.put("utf-8", utf8Codec);

        codecs.put("latin1", new Codec()
        {
            private final Charset charset = StandardCharsets.ISO_8859_1;
            public final ByteBuffer encode(String src)
            {
                return ByteBuffer.wrap(src.getBytes(charset));
            }

            public final String decode(ByteBuffer data)
            {
                return new String(ByteBufferUtil.toByteArray(data), charset);
            }
        });
    }

    public static Codec getCodec(String encoding)
    {
        // The lookup is exact and case-sensitive, so "UTF-8" or any unregistered name returns
        // null.
        return codecs.get(encoding);
    }
}
