package com.dianping.model;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;

/**
 * The short message a MAPI call answers with when it fails: a title, the text shown to the user
 * and a status code. Members use the same hashes as the result models (title, msg, code).
 */
public class SimpleMsg implements Decoding {
    public static final int HASH_TITLE = 14057;
    public static final int HASH_CONTENT = 12128;
    public static final int HASH_STATUS_CODE = 8749;
    /** The hash of "Data": the extra JSON some calls answer with, such as a sent chat message. */
    public static final int HASH_DATA = 25578;
    /** The hash of "Flag": how the message is to be shown. */
    public static final int HASH_FLAG = 29613;

    public static final DecodingFactory<SimpleMsg> DECODER = new DecodingFactory<SimpleMsg>() {
        @Override
        public SimpleMsg[] createArray(int length) {
            return new SimpleMsg[length];
        }

        @Override
        public SimpleMsg createInstance(int typeHash) {
            return new SimpleMsg();
        }
    };

    private String title;
    private String content;
    private int statusCode;
    private String data;
    private int flag;

    public SimpleMsg() {
        this("", "", 0);
    }

    public SimpleMsg(String title, String content, int statusCode) {
        this.title = title;
        this.content = content;
        this.statusCode = statusCode;
    }

    public String title() {
        return title;
    }

    public String content() {
        return content;
    }

    public int statusCode() {
        return statusCode;
    }

    public String data() {
        return data;
    }

    public int flag() {
        return flag;
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        int hash;
        while ((hash = unarchiver.readMemberHash16()) > 0) {
            switch (hash) {
                case HASH_TITLE:
                    title = unarchiver.readString();
                    break;
                case HASH_CONTENT:
                    content = unarchiver.readString();
                    break;
                case HASH_STATUS_CODE:
                    statusCode = unarchiver.readInt();
                    break;
                case HASH_DATA:
                    data = unarchiver.readString();
                    break;
                case HASH_FLAG:
                    flag = unarchiver.readInt();
                    break;
                default:
                    unarchiver.skipAnyObject();
            }
        }
    }

    @Override
    public String toString() {
        return title + " : " + content + " (" + statusCode + ")";
    }
}
