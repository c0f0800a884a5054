package com.dianping.models;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;

/**
 * Whether the shop may take orders in chat.
 * Decoded from a MAPI archive: each member is keyed by the 16-bit hash of its name.
 */
public class ImOrderPermissionDO implements Decoding {

    public static final DecodingFactory<ImOrderPermissionDO> DECODER = new DecodingFactory<ImOrderPermissionDO>() {
        @Override
        public ImOrderPermissionDO[] createArray(int length) {
            return new ImOrderPermissionDO[length];
        }

        @Override
        public ImOrderPermissionDO createInstance(int typeHash) {
            return typeHash == 29 ? new ImOrderPermissionDO() : null;
        }
    };

    public int status;
    public String redirectUrl;
    public String tips;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        int hash;
        while ((hash = unarchiver.readMemberHash16()) > 0) {
            switch (hash) {
                case 1343:
                    this.status = unarchiver.readInt();
                    break;
                case 33411:
                    this.redirectUrl = unarchiver.readString();
                    break;
                case 21262:
                    this.tips = unarchiver.readString();
                    break;
                default:
                    unarchiver.skipAnyObject();
                    break;
            }
        }
    }
}
