package com.dianping.archive;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An archived object of a MAPI result, kept as its bytes until a caller decodes it into a model.
 * Its members can also be read and written by name: each is archived under the 16-bit hash of
 * its name, as the models' decode switches list them.
 */
public class DPObject implements Parcelable {
    private final byte[] bytes;

    private DPObject(byte[] bytes) {
        this.bytes = bytes;
    }

    public DPObject() {
        this(new byte[]{'O', 0, 0, 'Z'});
    }

    /**
     * An empty object of the named type.
     */
    public DPObject(String name) {
        this(new byte[]{'O', (byte) (hash16(name) >> 8), (byte) hash16(name), 'Z'});
    }

    public static DPObject fromBytes(byte[] data, int offset, int length) {
        return createObject(data, offset, length);
    }

    static int hash16(String name) {
        int h = name.hashCode();
        return ((h >>> 16) ^ h) & 0xffff;
    }

    /**
     * Each member's archived value, by its hash, in archive order; empty when this is no object.
     */
    private Map<Integer, byte[]> members() {
        Map<Integer, byte[]> result = new LinkedHashMap<>();
        if (bytes.length < 3 || bytes[0] != 'O') {
            return result;
        }
        try {
            Unarchiver u = new Unarchiver(bytes, 3, bytes.length - 3);
            for (int hash = u.readMemberHash16(); hash >= 0; hash = u.readMemberHash16()) {
                int from = u.position();
                u.skipAnyObject();
                result.put(hash, Arrays.copyOfRange(bytes, from, u.position()));
            }
        } catch (ArchiveException e) {
            // a truncated object keeps the members read so far
        }
        return result;
    }

    private Unarchiver member(String name) {
        byte[] value = members().get(hash16(name));
        return value == null ? null : new Unarchiver(value);
    }

    public String getString(String name) {
        try {
            Unarchiver u = member(name);
            return u == null ? null : u.readString();
        } catch (ArchiveException e) {
            return null;
        }
    }

    public int getInt(String name) {
        try {
            Unarchiver u = member(name);
            return u == null ? 0 : u.readInt();
        } catch (ArchiveException e) {
            return 0;
        }
    }

    public long getLong(String name) {
        try {
            Unarchiver u = member(name);
            return u == null ? 0 : u.readLong();
        } catch (ArchiveException e) {
            return 0;
        }
    }

    public boolean getBoolean(String name) {
        try {
            Unarchiver u = member(name);
            return u != null && u.readBoolean();
        } catch (ArchiveException e) {
            return false;
        }
    }

    public String[] getStringArray(String name) {
        try {
            Unarchiver u = member(name);
            return u == null ? null : u.readStringArray();
        } catch (ArchiveException e) {
            return null;
        }
    }

    public DPObject[] getArray(String name) {
        byte[] value = members().get(hash16(name));
        return value == null || value[0] != 'A' ? null : createArray(value, 0, value.length);
    }

    public Editor edit() {
        return new Editor(this);
    }

    public Editor builder() {
        return edit();
    }

    /**
     * Sets members by name on a copy of an object; generate() gives the new object.
     */
    public static class Editor {
        private static final Charset UTF8 = Charset.forName("UTF-8");
        private final byte[] type;
        private final Map<Integer, byte[]> members;

        Editor(DPObject source) {
            type = Arrays.copyOfRange(source.bytes, 0, Math.min(3, source.bytes.length));
            members = source.members();
        }

        private Editor put(String name, ByteArrayOutputStream value) {
            members.put(hash16(name), value.toByteArray());
            return this;
        }

        private static ByteArrayOutputStream tagged(int tag) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(tag);
            return out;
        }

        private static ByteArrayOutputStream number(int tag, long v, int size) {
            ByteArrayOutputStream out = tagged(tag);
            for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
                out.write((int) (v >>> shift));
            }
            return out;
        }

        private static void string(ByteArrayOutputStream out, String v) {
            if (v == null) {
                out.write('N');
                return;
            }
            byte[] b = v.getBytes(UTF8);
            out.write('S');
            out.write(b.length >> 8);
            out.write(b.length);
            out.write(b, 0, b.length);
        }

        private static ByteArrayOutputStream array(int n) {
            ByteArrayOutputStream out = tagged('A');
            out.write(n >> 8);
            out.write(n);
            return out;
        }

        public Editor putString(String name, String v) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            string(out, v);
            return put(name, out);
        }

        public Editor putInt(String name, int v) {
            return put(name, number('I', v, 4));
        }

        public Editor putLong(String name, long v) {
            return put(name, number('L', v, 8));
        }

        public Editor putDouble(String name, double v) {
            return put(name, number('D', Double.doubleToLongBits(v), 8));
        }

        public Editor putBoolean(String name, boolean v) {
            return put(name, tagged(v ? 'T' : 'F'));
        }

        public Editor putObject(String name, DPObject v) {
            ByteArrayOutputStream out = v == null ? tagged('N') : new ByteArrayOutputStream();
            if (v != null) {
                out.write(v.bytes, 0, v.bytes.length);
            }
            return put(name, out);
        }

        public Editor putArray(String name, DPObject[] v) {
            if (v == null) {
                return put(name, tagged('N'));
            }
            ByteArrayOutputStream out = array(v.length);
            for (DPObject o : v) {
                byte[] b = o == null ? new byte[]{'N'} : o.bytes;
                out.write(b, 0, b.length);
            }
            return put(name, out);
        }

        public Editor putStringArray(String name, String[] v) {
            if (v == null) {
                return put(name, tagged('N'));
            }
            ByteArrayOutputStream out = array(v.length);
            for (String s : v) {
                string(out, s);
            }
            return put(name, out);
        }

        public Editor putIntArray(String name, int[] v) {
            if (v == null) {
                return put(name, tagged('N'));
            }
            ByteArrayOutputStream out = array(v.length);
            for (int i : v) {
                byte[] b = number('I', i, 4).toByteArray();
                out.write(b, 0, b.length);
            }
            return put(name, out);
        }

        public DPObject generate() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(type, 0, type.length);
            for (Map.Entry<Integer, byte[]> m : members.entrySet()) {
                out.write('M');
                out.write(m.getKey() >> 8);
                out.write(m.getKey());
                out.write(m.getValue(), 0, m.getValue().length);
            }
            out.write('Z');
            return new DPObject(out.toByteArray());
        }
    }

    public static final Creator<DPObject> CREATOR = new Creator<DPObject>() {
        @Override
        public DPObject createFromParcel(Parcel in) {
            return new DPObject(in.createByteArray());
        }

        @Override
        public DPObject[] newArray(int size) {
            return new DPObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(bytes);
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
