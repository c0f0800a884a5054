package com.dianping.models;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;

/**
 * A group of cards (deals, packages, cases) that a shop may send in chat.
 * Decoded from a MAPI archive: each member is keyed by the 16-bit hash of its name.
 */
public class ImSendGroupDo implements Decoding {

    public static final DecodingFactory<ImSendGroupDo> DECODER = new DecodingFactory<ImSendGroupDo>() {
        @Override
        public ImSendGroupDo[] createArray(int length) {
            return new ImSendGroupDo[length];
        }

        @Override
        public ImSendGroupDo createInstance(int typeHash) {
            return typeHash == 43501 ? new ImSendGroupDo() : null;
        }
    };

    public int imSendUnitType;
    public String icon;
    public String desc;
    public String jsVcName;
    public ImSendUnitDo[] imSendUnits;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        int hash;
        while ((hash = unarchiver.readMemberHash16()) > 0) {
            switch (hash) {
                case 12941:
                    this.imSendUnitType = unarchiver.readInt();
                    break;
                case 15432:
                    this.icon = unarchiver.readString();
                    break;
                case 65215:
                    this.desc = unarchiver.readString();
                    break;
                case 41600:
                    this.jsVcName = unarchiver.readString();
                    break;
                case 9615:
                    this.imSendUnits = unarchiver.readArray(ImSendUnitDo.DECODER);
                    break;
                default:
                    unarchiver.skipAnyObject();
                    break;
            }
        }
    }
}
