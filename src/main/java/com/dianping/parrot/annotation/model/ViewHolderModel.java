/*
 * Mutable holder tying a message extraName to integer send and receive layout ids and the name of
 * its view holder class. Instances come from the constructor or from build, which takes the same
 * arguments in the same order. The fields are public, so the getters and setters are not the only
 * access path.
 */
package com.dianping.parrot.annotation.model;

public class ViewHolderModel {
    /**
     * messageModel 对应的 extraName
     */
    public String extraName;
    /**
     * 发送 item layout id
     */
    public int sendLayoutId;
    /**
     * 接收 item 类型 layout id
     */
    public int receiveLayoutId;
    /**
     * messageModel 对应的 viewHolder
     */
    public String viewHolderClass;

    /**
     * Arguments run extraName, send layout, receive layout, view holder class; swapping the two
     * ints compiles silently, so callers must keep this order.
     */
    public ViewHolderModel(String extraName, int sendLayoutId, int receiveLayoutId, String viewHolderClass) {
        this.extraName = extraName;
        this.sendLayoutId = sendLayoutId;
        this.receiveLayoutId = receiveLayoutId;
        this.viewHolderClass = viewHolderClass;
    }

    /**
     * Delegates to the constructor unchanged, so it follows the same argument order.
     */
    public static ViewHolderModel build(String extraName, int sendLayoutId, int receiveLayoutId, String viewHolderClass) {
        return new ViewHolderModel(extraName, sendLayoutId, receiveLayoutId, viewHolderClass);
    }

    public String getExtraName() {
        return extraName;
    }

    public int getReceiveLayoutId() {
        return receiveLayoutId;
    }

    public int getSendLayoutId() {
        return sendLayoutId;
    }

    public String getViewHolderClass() {
        return viewHolderClass;
    }

    public void setExtraName(String name) {
        this.extraName = name;
    }

    /**
     * Changes only the receive layout; the send layout keeps its value.
     */
    public void setReceiveLayoutId(int receiveId) {
        this.receiveLayoutId = receiveId;
    }

    public void setSendLayoutId(int sendLayoutId) {
        this.sendLayoutId = sendLayoutId;
    }

    public void setViewHolderClass(String viewHolderClass) {
        this.viewHolderClass = viewHolderClass;
    }

    @Override
    public String toString() {
        // Only extraName is quoted; both layout ids print as plain integers.
        return "ViewHolderModel{" +
                "extraName='" + extraName + '\'' +
                ", sendLayoutId=" + sendLayoutId +
                ", receiveLayoutId=" + receiveLayoutId +
                ", viewHolderClass=" + viewHolderClass +
                '}';
    }
}
