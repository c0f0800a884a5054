// Part of the stand-in merchant back end: the MAPI body protocol as the client's MapiProtocol
// implements it (gzip, then AES-CBC without padding, zero-filled to the block size). The key and IV
// are the client's own, read from MapiProtocol.
package backend;

import com.dianping.dataservice.mapi.impl.MapiProtocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MapiCodec {
    private static byte[] field(String name) {
        try {
            Field f = MapiProtocol.class.getDeclaredField(name);
            f.setAccessible(true);
            return (byte[]) f.get(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] aes(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(mode, new SecretKeySpec(field("aesKey"), "AES"), new IvParameterSpec(field("aesIv")));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] pad(byte[] data) {
        int len = data.length % 16 == 0 ? data.length : data.length + 16 - data.length % 16;
        return Arrays.copyOf(data, len);
    }

    /**
     * A reply body: the archive gzipped and encrypted.
     */
    public static byte[] encode(byte[] archive) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(zipped);
        gzip.write(archive);
        gzip.close();
        return aes(Cipher.ENCRYPT_MODE, pad(zipped.toByteArray()));
    }

    /**
     * A request body as sent: decrypted, with the zero fill removed.
     */
    public static String decodeForm(byte[] body) throws IOException {
        return new String(decode(body), "UTF-8");
    }

    /**
     * A request body's bytes as sent (an upload's multipart body, say).
     */
    public static byte[] decode(byte[] body) {
        if (body.length == 0 || body.length % 16 != 0) {
            return body;
        }
        byte[] plain = aes(Cipher.DECRYPT_MODE, body);
        int end = plain.length;
        while (end > 0 && plain[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(plain, end);
    }
}
