/*
 * Message model for Picasso content whose type can be overridden. Once setMultiType has been given
 * an IMsgType, getType returns that object's type; until then, or after it is set back to null,
 * getType returns the BaseMessage type.
 */
package com.dianping.communication.plugins.picasso;

import com.dianping.parrot.kit.commons.interfaces.IMsgType;
import com.dianping.parrot.kit.commons.model.BaseMessage;

public class PicassoMessage extends BaseMessage {

    IMsgType multiType;

    public static PicassoMessage build() {
        return new PicassoMessage();
    }

    @Override
    public String getType() {
        if (multiType != null) {
            return multiType.getType();
        }
        return super.getType();
    }

    public void setMultiType(IMsgType type) {
        multiType = type;
    }
}
