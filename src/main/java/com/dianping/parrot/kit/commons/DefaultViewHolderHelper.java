/*
 * Maps messages to list view types and creates holders for them. getItemType reads the wrapper at
 * a position and turns the message's real type into one of four type numbers. getViewHolder builds
 * a text or image holder with the sender or receiver layout for that number. Only
 * DefaultMessageType values get a specific mapping, and everything else falls back to a text row
 * on the side given by isSender. mItems and style are passed to the superclass constructor.
 */
package com.dianping.parrot.kit.commons;

import android.view.ViewGroup;

import com.dianping.parrot.kit.LayoutIds;
import com.dianping.parrot.kit.commons.holders.ImageViewHolder;
import com.dianping.parrot.kit.commons.holders.TextViewHolder;
import com.dianping.parrot.kit.commons.interfaces.IMsgType;
import com.dianping.parrot.kit.commons.interfaces.IViewHolderHelper;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.commons.style.CommonListStyle;

import java.util.List;

public class DefaultViewHolderHelper  extends IViewHolderHelper {

    public DefaultViewHolderHelper(List<MessageWrapper> mItems, CommonListStyle style) {
        super(mItems, style);
    }

    /**
     * These numbers are both what getItemType returns and what getViewHolder switches on, so the
     * two methods must agree.
     */
    private final int TYPE_SEND_TXT = 0;
    private final int TYPE_RECEIVE_TXT = 1;
    private final int TYPE_SEND_IMAGE = 2; 
    private final int TYPE_RECEIVER_IMAGE = 3;

    //CT 贴纸
    private final int TYPE_SEND_STICKER_TEXT = 8;
    private final int TYPE_RECEIVE_STICKER_TEXT = 9;

    @Override
    public int getItemType(int position) {
        BaseMessage message = mItems.get(position).message;
        if (message instanceof BaseMessage){
            IMsgType defaultMsgType = message.getRealType();
            // Real types outside DefaultMessageType, including null, become a text row on the side
            // given by isSender.
            if (defaultMsgType != null && defaultMsgType instanceof DefaultMessageType) {
                switch ((DefaultMessageType) message.getRealType()) {
                    // Sticker text shares the plain text type, so it is drawn with the text holder
                    // and text layout.
                    case SEND_STICKER_TEXT:
                    case SEND_TEXT:
                        return TYPE_SEND_TXT;
                    case RECEIVE_TEXT:
                    case RECEIVE_STICKER_TEXT:
                        return TYPE_RECEIVE_TXT;
                    case SEND_IMAGE:
                        return TYPE_SEND_IMAGE;
                    case RECEIVE_IMAGE:
                        return TYPE_RECEIVER_IMAGE;
                    // Any other DefaultMessageType value is also shown as text, on the sender's or
                    // receiver's side.
                    default:
                        if (message.isSender()){
                            return TYPE_SEND_TXT;
                        }else {
                            return TYPE_RECEIVE_TXT;
                        }    
                }    
            }else {
                if (message.isSender()){
                    return TYPE_SEND_TXT;
                }else {
                    return TYPE_RECEIVE_TXT;
                }    
            }    
        }else {
            if (message.isSender()){
                return TYPE_SEND_TXT;
            }else {
                return TYPE_RECEIVE_TXT;
            }
        }
        
    }

    @Override
    public ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // Each case passes getHolder the layout, the holder class name and the sender flag. An
        // unknown type gets a received text row.
        switch (viewType) { 

            case TYPE_RECEIVE_TXT:
                holder = getHolder(parent, LayoutIds.item_receive_text, TextViewHolder.class.getName(), false);
                break;
            case TYPE_SEND_TXT:
                holder = getHolder(parent, LayoutIds.item_send_text, TextViewHolder.class.getName(), true);
                break;
            case TYPE_SEND_IMAGE:
                holder = getHolder(parent, LayoutIds.item_send_image, ImageViewHolder.class.getName(), true);
                break;
            case TYPE_RECEIVER_IMAGE:
                holder = getHolder(parent, LayoutIds.item_receive_image, ImageViewHolder.class.getName(), false);
                break;
            case TYPE_SEND_STICKER_TEXT:
                holder = getHolder(parent, LayoutIds.item_send_text, TextViewHolder.class.getName(), true);
                break;
            case TYPE_RECEIVE_STICKER_TEXT:
                holder = getHolder(parent, LayoutIds.item_receive_text, TextViewHolder.class.getName(), false);
                break;
            default:
                holder = getHolder(parent, LayoutIds.item_receive_text, TextViewHolder.class.getName(), false);
                break;
        }
        return holder;

    }

}
