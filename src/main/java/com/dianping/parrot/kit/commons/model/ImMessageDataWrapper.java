/*
 * Wraps raw IM message records with a tag saying whether they arrived as new messages or came from
 * a refresh, and builds lists of such wrappers from either a list or an array. A separate static
 * helper joins the ids of unread records into one comma-separated string.
 */
package com.dianping.parrot.kit.commons.model;

import com.dianping.models.ImMessageData;

import java.util.ArrayList;
import java.util.List;

public class ImMessageDataWrapper {

    public static String getImMessageDataListsId(ImMessageData[] imMessageDatas) {
        if (imMessageDatas.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (ImMessageData imMsgData : imMessageDatas) {
                // only unread messages are collected
                if (imMsgData.messageRead == 0) {
                    sb.append(imMsgData.messageIdStr).append(",");
                }
            }
            // Trim the trailing comma only if at least one unread id was appended: ids a and b
            // with messageRead 0 build "a,b," and are returned as "a,b". If none are unread, the
            // method falls through to the empty string.
            if (sb.length() > 0) {
                return sb.substring(0, sb.length() - 1);
            }
        }
        return "";
    }

    public static List<ImMessageDataWrapper> toImMessageDataWrapperList(
        List<ImMessageData> rawList, Type type) {
        List<ImMessageDataWrapper> wrapperList = new ArrayList<>();

        for (ImMessageData rawData : rawList) {
            wrapperList.add(new ImMessageDataWrapper(type, rawData));
        }

        return wrapperList;
    }

    public static List<ImMessageDataWrapper> toImMessageDataWrapperList(
        ImMessageData[] messageDatas, Type type) {
        List<ImMessageDataWrapper> wrapperList = new ArrayList<>();

        for (ImMessageData rawData : messageDatas) {
            wrapperList.add(new ImMessageDataWrapper(type, rawData));
        }

        return wrapperList;
    }

    public enum Type {
        NEW,
        REFRESH
    }

    public Type type;

    public ImMessageData messageData;

    public ImMessageDataWrapper(Type type, ImMessageData messageData) {
        this.type = type;
        this.messageData = messageData;
    }

    public boolean isReceiveMessage() {
        return type == Type.NEW;
    }

    public boolean isRefreshMessage() {
        return type == Type.REFRESH;
    }
}
