package com.dianping.archive;

import java.util.Arrays;

/**
 * An archived object of a MAPI result, kept as its bytes until a caller decodes it into a model.
 */
public class DPObject {
    private final byte[] bytes;

    private DPObject(byte[] bytes) {
        this.bytes = bytes;
    }

    public static DPObject createObject(byte[] data, int offset, int length) {
        return new DPObject(Arrays.copyOfRange(data, offset, offset + length));
    }

    /**
     * Splits an archived array into one DPObject per element.
     */
    public static DPObject[] createArray(byte[] data, int offset, int length) {
        try {
            if (length < 3 || data[offset] != 'A') {
                throw new ArchiveException("not an array");
            }
            int n = ((data[offset + 1] & 0xff) << 8) | (data[offset + 2] & 0xff);
            DPObject[] result = new DPObject[n];
            Unarchiver items = new Unarchiver(data, offset + 3, length - 3);
            for (int i = 0; i < n; i++) {
                int from = items.position();
                items.skipAnyObject();
                result[i] = createObject(data, from, items.position() - from);
            }
            return result;
        } catch (ArchiveException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <T> T decodeToObject(DecodingFactory<T> factory) throws ArchiveException {
        return new Unarchiver(bytes).readObject(factory);
    }

    public static <T> T[] decodeToArray(DPObject[] objects, DecodingFactory<T> factory) throws ArchiveException {
        T[] result = factory.createArray(objects.length);
        for (int i = 0; i < objects.length; i++) {
            result[i] = objects[i] == null ? null : objects[i].decodeToObject(factory);
        }
        return result;
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }
}
