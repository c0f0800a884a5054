package com.dianping.models;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;

/**
 * Result of switching the robot auto-reply of a chat.
 * Decoded from a MAPI archive: each member is keyed by the 16-bit hash of its name.
 */
public class ImNativeOperateResponse implements Decoding {

    public static final DecodingFactory<ImNativeOperateResponse> DECODER = new DecodingFactory<ImNativeOperateResponse>() {
        @Override
        public ImNativeOperateResponse[] createArray(int length) {
            return new ImNativeOperateResponse[length];
        }

        @Override
        public ImNativeOperateResponse createInstance(int typeHash) {
            return typeHash == 10522 ? new ImNativeOperateResponse() : null;
        }
    };

    public boolean success;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        int hash;
        while ((hash = unarchiver.readMemberHash16()) > 0) {
            switch (hash) {
                case 53430:
                    this.success = unarchiver.readBoolean();
                    break;
                default:
                    unarchiver.skipAnyObject();
                    break;
            }
        }
    }
}
