/*
 * Provides shared buffering for a block-based codec: subclasses implement process to turn input
 * into output bytes in a CodecBuffer and isInAlphabet to classify bytes. This class grows the
 * output array, tracks the read and write positions and copies results out. decode runs process
 * once with the whole input and again with length -1, then drains everything written between
 * readPos and pos. Per-call state lives in the CodecBuffer, so an encoder instance keeps only its
 * fixed sizes.
 */
package com.meituan.ssologin.utils.base64;

import java.util.Arrays;

public abstract class BaseNEncoder {
    protected final byte pad = 61;
    private final int unencodedBlockSize;
    private final int encodedBlockSize;
    protected final int lineLength;
    private final int lineSeparatorLength;

    protected BaseNEncoder(int unencodedBlockSize, int encodedBlockSize, int lineLength, int lineSeparatorLength) {
        this.unencodedBlockSize = unencodedBlockSize;
        this.encodedBlockSize = encodedBlockSize;
        // Line length is rounded down to a whole number of encoded blocks. It becomes 0 (no
        // wrapping) unless both it and the separator length are positive; e.g. with 4-byte blocks,
        // 76 stays 76 and 78 becomes 76.
        this.lineLength = (lineLength > 0 && lineSeparatorLength > 0) ? lineLength / encodedBlockSize * encodedBlockSize : 0;
        this.lineSeparatorLength = lineSeparatorLength;
    }

    /**
     * The first call creates a default-sized array and resets both positions to 0. Later calls
     * double the array, keeping its contents and positions.
     */
    private byte[] allocateBuffer(CodecBuffer buffer) {
        byte[] bytes = buffer.buffer;
        if (bytes == null) {
            bytes = new byte[getDefaultBufferSize()];
            buffer.buffer = bytes;
            buffer.pos = 0;
            buffer.readPos = 0;
        } else {
            byte[] result = new byte[(bytes.length * 2)];
            System.arraycopy(bytes, 0, result, 0, bytes.length);
            bytes = result;
            buffer.buffer = bytes;
        }
        return bytes;
    }

    int available(CodecBuffer buffer) {
        return buffer.buffer != null ? buffer.pos - buffer.readPos : 0;
    }

    protected boolean containsValidData(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        for (byte baseNCharacter : bytes) {
            // The pad value 61 counts as valid, as does any byte the subclass accepts; a single
            // such byte is enough to return true.
            if (61 == baseNCharacter || isInAlphabet(baseNCharacter)) {
                return true;
            }
        }
        return false;
    }

    abstract void process(byte[] input, int offset, int length, CodecBuffer context);

    public byte[] decode(byte[] pArray) {
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        CodecBuffer context = new CodecBuffer();
        process(pArray, 0, pArray.length, context);
        // A second call with length -1 follows the full-input call, and the result array is sized
        // only after both calls, from what they left between readPos and pos.
        process(pArray, 0, -1, context);
        int avail = context.pos - context.readPos;
        byte[] buf = new byte[avail];
        readResults(buf, 0, buf.length, context);
        return buf;
    }

    protected byte[] ensureBufferSize(int size, CodecBuffer buffer) {
        byte[] bytes = buffer.buffer;
        // The array grows only when it is missing or has fewer than size bytes left after pos, and
        // each call doubles it at most once.
        if (bytes == null || bytes.length < buffer.pos + size) {
            return allocateBuffer(buffer);
        }
        return bytes;
    }

    protected int getDefaultBufferSize() {
        return 8192;
    }

    public long getEncodedLength(byte[] pArray) {
        // Input length rounds up to whole blocks; e.g. 10 bytes with block sizes 3 and 4 gives
        // (10+2)/3 = 4 blocks, which is 16 bytes.
        long len = (long) ((pArray.length + this.unencodedBlockSize - 1) / this.unencodedBlockSize) * ((long) this.encodedBlockSize);
        if (this.lineLength > 0) {
            // One separator is added per started line; e.g. lineLength 76, separator length 2 and
            // 100 encoded bytes give (76+100-1)/76 = 2 lines, so 100 + 4 = 104.
            return ((((long) this.lineLength) + len) - 1) / ((long) this.lineLength) * ((long) this.lineSeparatorLength) + len;
        }
        return len;
    }

    protected abstract boolean isInAlphabet(byte b);

    int readResults(byte[] b, int bPos, int bAvail, CodecBuffer buffer) {
        if (buffer.buffer != null) {
            int len = Math.min(available(buffer), bAvail);
            System.arraycopy(buffer.buffer, buffer.readPos, b, bPos, len);
            buffer.readPos += len;
            // Once everything written has been read, the array is dropped, so the next
            // ensureBufferSize call allocates afresh with both positions reset to 0.
            if (buffer.readPos >= buffer.pos) {
                buffer.buffer = null;
            }
            return len;
        }
        // With no array, the method returns -1 only when the eof flag is set; otherwise it returns
        // 0 because no bytes are ready.
        return buffer.eof ? -1 : 0;
    }

    /**
     * Holds the mutable state of one run: the output array with its write position pos and read
     * position readPos, plus bit work areas, modulus, line position and an eof flag.
     */
    static class CodecBuffer {
        byte[] buffer;
        boolean eof;
        int ibitWorkArea;
        int currentLinePos;
        long lbitWorkArea;
        int modulus;
        int pos;
        int readPos;

        CodecBuffer() {
        }

        @Override
        public String toString() {
            return String.format("%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, modulus=%s, pos=%s, readPos=%s]", new Object[]{getClass().getSimpleName(), Arrays.toString(this.buffer), Integer.valueOf(this.currentLinePos), Boolean.valueOf(this.eof), Integer.valueOf(this.ibitWorkArea), Long.valueOf(this.lbitWorkArea), Integer.valueOf(this.modulus), Integer.valueOf(this.pos), Integer.valueOf(this.readPos)});
        }
    }
}
