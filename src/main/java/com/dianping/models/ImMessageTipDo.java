package com.dianping.models;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;

/**
 * The tip shown under a message that the server flagged.
 * Decoded from a MAPI archive: each member is keyed by the 16-bit hash of its name.
 */
public class ImMessageTipDo implements Decoding {

    public static final DecodingFactory<ImMessageTipDo> DECODER = new DecodingFactory<ImMessageTipDo>() {
        @Override
        public ImMessageTipDo[] createArray(int length) {
            return new ImMessageTipDo[length];
        }

        @Override
        public ImMessageTipDo createInstance(int typeHash) {
            return typeHash == 4264 ? new ImMessageTipDo() : null;
        }
    };

    public int tipStatus;
    public String tipIconUrl;
    public String tipTitle;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        int hash;
        while ((hash = unarchiver.readMemberHash16()) > 0) {
            switch (hash) {
                case 57127:
                    this.tipStatus = unarchiver.readInt();
                    break;
                case 11737:
                    this.tipIconUrl = unarchiver.readString();
                    break;
                case 4635:
                    this.tipTitle = unarchiver.readString();
                    break;
                default:
                    unarchiver.skipAnyObject();
                    break;
            }
        }
    }
}
