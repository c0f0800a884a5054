/*
 * Guesses a charset name from the first len bytes of a buffer. detectCharset returns "UTF-8" if
 * isAscii or isValidUtf8 accepts the bytes. Otherwise it sets bit 0x4 when isGb2312 accepts every
 * high-bit pair and 0x2 when isGbk does, returning "GBK" for any set bit and "UNICODE" when
 * neither matched. isGbk overwrites some pairs with spaces in the caller's array, so the buffer
 * can differ after the call.
 */
package com.meituan.android.common.locate.util;

public class CharsetDetector {

    /**
     * 是否UTF-8编码
     *
     * @return true 是UTF-8 false 不是UTF-8
     */
    private static boolean isValidUtf8(byte[] raw, long len) {

        //how many bytes in the current UTF-8 sequence
        int seqLen = -1;
        //continuation bytes still expected
        int nBytes = 0;
        //whether the last byte read was 0x00~0x7f
        boolean lastByteAscii = true;
        for (int i = 0; i < len; i++) {
            // 将当前字节转换为无符号的扩展ascii码，以区别其与字符标识
            int raw2 = ((int) raw[i]) & 0xFF;
            // ASCII bytes are skipped before the continuation check, even in the middle of a
            // sequence, so E4 41 B8 AD still counts as one three-byte sequence.
            if ((raw[i] & 0x80) == 0) {
                lastByteAscii = true;
                continue;
            }

            if (nBytes != 0) {
                if (raw2 < 0x80 || raw2 > 0xBF) {
                    /*
                     * 若后续字节不匹配，则判定为非utf-8编码
                     */
                    return false;
                }
                //done reading this multi-bytes.
                nBytes--;
                if (nBytes == 0) {
                    // 三字节及以上的完整序列判定为UTF-8，两字节序列判定为非UTF-8
                    if (seqLen > 2) {
                        return true;
                    } else if (seqLen == 2) {
                        return false;
                    }
                }
            } else {
                /*
                 * nBytes==0说明未进行多字节编码判断或一轮编码判断已经结束，只需进行新的一轮判断即可
                 */
                if (raw2 >= 0x80) {
                    // 0xFE and 0xFF fail this range and fall into the next branch, so they count
                    // as five-byte leads.
                    if (raw2 >= 0xFC && raw2 <= 0xFD) {
                        seqLen = 6;
                    } else if (raw2 >= 0xF8) {
                        seqLen = 5;
                    } else if (raw2 >= 0xF0) {
                        seqLen = 4;
                    } else if (raw2 >= 0xE0) {
                        seqLen = 3;
                    } else if (raw2 >= 0xC0) {
                        seqLen = 2;
                    } else {
                        //其他，不符合多字节编码首字节规则，则判定为非utf-8编码
                        return false;
                    }
                    if (i + seqLen > len) {
                        /*
                         * 剩余字节数不足，不符合规则，结论为非utf-8编码
                         */
                        return false;
                    }
                    nBytes = seqLen - 1;
                }
            }
            lastByteAscii = false;
        }
        // Reached only when no sequence completed, so input ending in an ASCII byte gives false.
        return !lastByteAscii;
    }

    /**
     * 是否Ascii编码
     *
     * @return true 是 false 否
     */
    private static boolean isAscii(byte[] raw, int len) {
        // len must not exceed raw.length. With len 0 the loop never runs and true is returned.
        for (int i = 0; i < len; i++) {
            if ((raw[i] & 0x80) >= 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 识别编码
     *
     * @return 字符集编码
     */
    public static String detectCharset(byte[] raw, int len) {
        // Empty input (len 0) yields "UTF-8" because isAscii accepts it.
        if (isAscii(raw, len) || isValidUtf8(raw, len))
            return "UTF-8";
        int offset = 0;
        if (isGb2312(raw, len) == 1)
            offset |= 0x4;
        if (isGbk(raw, len) == 1)
            offset |= 0x2;

        switch (offset) {
            case 6:
            case 7:
                return "GBK";
            case 4:
                return "GBK";
            case 2:
                return "GBK";
            case 5:
                return "BIG5";
            case 3:
                return "BIG5";
            case 1:
                return "BIG5";
            default:
                break;
        }
        return "UNICODE";
    }

    /**
     * GB2312
     * 每个高位为1的双字节编码须在0xA1A1-0xFEFE之间
     *
     * @return 1 是 0 否
     */
    private static int isGb2312(byte[] bytes, int len) {
        byte[] tmp = bytes;
        //gb code has 16 bits and Greater than 255 of decimal system
        //the highest bit is 1
        int pair[] = new int[2];
        // An ASCII byte advances by one (i-- then i += 2), and a high byte is read as a pair with
        // the next byte.
        for (int i = 0; i < len; i += 2) {
            pair[0] = tmp[i] & 0xff;
            if ((pair[0] & 0x80) == 0) {
                i--;
                continue;
            }
            // A high byte in the last position has no partner, so the buffer is rejected.
            if (i + 1 >= len)
                return 0;
            pair[1] = tmp[i + 1] & 0xff;
            int temp = (pair[0] << 8) & 0xff00;
            temp |= (pair[1] & 0xff);
            // The range applies to the combined 16-bit value, not to each byte. Example: 0xB0
            // followed by 0x10 gives 0xB010, which passes.
            if (temp > 0xfefe || temp < 0xa1a1)
                return 0;
        }
        return 1;
    }

    /**
     * Uses the same pair walk as isGb2312 with the wider range 0x8140–0xFEFE. It runs after
     * isGb2312 in detectCharset, so the GB2312 check sees the bytes before any are replaced.
     */
    private static int isGbk(byte[] bytes, int len) {
        int pair[] = new int[2];
        //gb code starts with 8 bits and Greater than 255 of decimal system
        //the highest bit is at least 1
        for (int i = 0; i < len; i += 2) {
            pair[0] = bytes[i] & 0xff;
            //start with 1000 0000 i.e: 0x80
            if (pair[0] < 0x80) {
                i--;
                continue;
            }
            if (i + 1 >= len)
                return 0;
            pair[1] = bytes[i + 1] & 0xff;
            int temp = (pair[0] << 8) & 0xff00;
            //或运算 如果有一个为1 则为1
            temp |= (pair[1] & 0xff);
            if (temp > 0xfefe || temp < 0x8140)
                return 0;
            //GBK用户自定义区的字符替换为空格
            if (((temp <= 0xaffe) && (temp >= 0xaaa1)) || ((temp <= 0xfefe) && (temp >= 0xf8a1)) || ((temp <= 0xa7a0) && (temp >= 0xa140))) {
                // Writes into the array passed to detectCharset. Example: the pair 0xAA 0xA1
                // (0xAAA1) becomes two 0x20 bytes.
                bytes[i] = 0x20;
                bytes[i + 1] = 0x20;
            }
        }
        return 1;
    }
}
