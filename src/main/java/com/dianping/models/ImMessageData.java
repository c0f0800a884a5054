package com.dianping.models;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;

/**
 * One chat message, as listed by the server or pushed.
 * Decoded from a MAPI archive: each member is keyed by the 16-bit hash of its name.
 */
public class ImMessageData implements Decoding {

    public static final DecodingFactory<ImMessageData> DECODER = new DecodingFactory<ImMessageData>() {
        @Override
        public ImMessageData[] createArray(int length) {
            return new ImMessageData[length];
        }

        @Override
        public ImMessageData createInstance(int typeHash) {
            return typeHash == 36154 ? new ImMessageData() : null;
        }
    };

    public int messageId;
    public String messageIdStr;
    public String userId;
    public String userName;
    public String shopId;
    public String shopName;
    public String branchName;
    public String userFace;
    public String shopLogo;
    public int messageRead;
    public String telNo;
    public int shopAccountType;
    public String shopAccountName;
    public int messageStatus;
    public int messageType;
    public String message;
    public String msgFormatTime;
    public String smallImage;
    public String largeImage;
    public boolean userFirst;
    public String prefixText;
    public String postText;
    public ImSendUnitDo preSendUnit;
    public ImSendUnitDo imSendUnit;
    public String jsName;
    public String picassoData;
    public String jsVcName;
    public int tipStatus;
    public ImMessageTipDo imMessageTip;
    public String avatarJumpUrl;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        int hash;
        while ((hash = unarchiver.readMemberHash16()) > 0) {
            switch (hash) {
                case 35241:
                    this.messageId = unarchiver.readInt();
                    break;
                case 59733:
                    this.messageIdStr = unarchiver.readString();
                    break;
                case 57453:
                    this.userId = unarchiver.readString();
                    break;
                case 3308:
                    this.userName = unarchiver.readString();
                    break;
                case 13467:
                    this.shopId = unarchiver.readString();
                    break;
                case 46537:
                    this.shopName = unarchiver.readString();
                    break;
                case 9193:
                    this.branchName = unarchiver.readString();
                    break;
                case 43231:
                    this.userFace = unarchiver.readString();
                    break;
                case 17062:
                    this.shopLogo = unarchiver.readString();
                    break;
                case 47561:
                    this.messageRead = unarchiver.readInt();
                    break;
                case 10670:
                    this.telNo = unarchiver.readString();
                    break;
                case 22796:
                    this.shopAccountType = unarchiver.readInt();
                    break;
                case 28344:
                    this.shopAccountName = unarchiver.readString();
                    break;
                case 63984:
                    this.messageStatus = unarchiver.readInt();
                    break;
                case 27668:
                    this.messageType = unarchiver.readInt();
                    break;
                case 14572:
                    this.message = unarchiver.readString();
                    break;
                case 46460:
                    this.msgFormatTime = unarchiver.readString();
                    break;
                case 30851:
                    this.smallImage = unarchiver.readString();
                    break;
                case 45698:
                    this.largeImage = unarchiver.readString();
                    break;
                case 36722:
                    this.userFirst = unarchiver.readBoolean();
                    break;
                case 25283:
                    this.prefixText = unarchiver.readString();
                    break;
                case 11506:
                    this.postText = unarchiver.readString();
                    break;
                case 25880:
                    this.preSendUnit = unarchiver.readObject(ImSendUnitDo.DECODER);
                    break;
                case 34568:
                    this.imSendUnit = unarchiver.readObject(ImSendUnitDo.DECODER);
                    break;
                case 37935:
                    this.jsName = unarchiver.readString();
                    break;
                case 40127:
                    this.picassoData = unarchiver.readString();
                    break;
                case 41600:
                    this.jsVcName = unarchiver.readString();
                    break;
                case 57127:
                    this.tipStatus = unarchiver.readInt();
                    break;
                case 56336:
                    this.imMessageTip = unarchiver.readObject(ImMessageTipDo.DECODER);
                    break;
                case 33499:
                    this.avatarJumpUrl = unarchiver.readString();
                    break;
                default:
                    unarchiver.skipAnyObject();
                    break;
            }
        }
    }
}
