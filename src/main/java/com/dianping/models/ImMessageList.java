package com.dianping.models;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;

/**
 * One page of a chat's messages.
 * Decoded from a MAPI archive: each member is keyed by the 16-bit hash of its name.
 */
public class ImMessageList implements Decoding {

    public static final DecodingFactory<ImMessageList> DECODER = new DecodingFactory<ImMessageList>() {
        @Override
        public ImMessageList[] createArray(int length) {
            return new ImMessageList[length];
        }

        @Override
        public ImMessageList createInstance(int typeHash) {
            return typeHash == 52282 ? new ImMessageList() : null;
        }
    };

    public ImMessageData[] messageList;
    public int rangeTime;
    public ImAccess imAccess;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        int hash;
        while ((hash = unarchiver.readMemberHash16()) > 0) {
            switch (hash) {
                case 692:
                    this.messageList = unarchiver.readArray(ImMessageData.DECODER);
                    break;
                case 51865:
                    this.rangeTime = unarchiver.readInt();
                    break;
                case 54855:
                    this.imAccess = unarchiver.readObject(ImAccess.DECODER);
                    break;
                default:
                    unarchiver.skipAnyObject();
                    break;
            }
        }
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
