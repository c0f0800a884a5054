// Part of the stand-in merchant back end (the real one cannot be had here): writes one archived
// object in the format that com.dianping.archive.Unarchiver reads.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.List;

public class ArchiveWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public ArchiveWriter(int typeHash) {
        out.write('O');
        u16(typeHash);
    }

    private void u16(int v) {
        out.write((v >> 8) & 0xff);
        out.write(v & 0xff);
    }

    private void int32(int v) {
        u16(v >>> 16);
        u16(v & 0xffff);
    }

    private void member(int hash) {
        out.write('M');
        u16(hash);
    }

    private void string(String s) {
        if (s == null) {
            out.write('N');
            return;
        }
        byte[] b = s.getBytes(Charset.forName("UTF-8"));
        out.write('S');
        u16(b.length);
        out.write(b, 0, b.length);
    }

    public ArchiveWriter bool(int hash, boolean v) {
        member(hash);
        out.write(v ? 'T' : 'F');
        return this;
    }

    public ArchiveWriter i(int hash, int v) {
        member(hash);
        out.write('I');
        int32(v);
        return this;
    }

    public ArchiveWriter l(int hash, long v) {
        member(hash);
        out.write('L');
        int32((int) (v >>> 32));
        int32((int) v);
        return this;
    }

    public ArchiveWriter s(int hash, String v) {
        member(hash);
        string(v);
        return this;
    }

    public ArchiveWriter strs(int hash, List<String> v) {
        member(hash);
        out.write('A');
        u16(v.size());
        for (String s : v) {
            string(s);
        }
        return this;
    }

    public ArchiveWriter obj(int hash, ArchiveWriter child) {
        member(hash);
        byte[] b = child.bytes();
        out.write(b, 0, b.length);
        return this;
    }

    public ArchiveWriter arr(int hash, List<ArchiveWriter> items) {
        member(hash);
        out.write('A');
        u16(items.size());
        for (ArchiveWriter item : items) {
            byte[] b = item.bytes();
            out.write(b, 0, b.length);
        }
        return this;
    }

    /**
     * The object with its end marker.
     */
    public byte[] bytes() {
        byte[] body = out.toByteArray();
        byte[] all = new byte[body.length + 1];
        System.arraycopy(body, 0, all, 0, body.length);
        all[body.length] = 'Z';
        return all;
    }
}
