package com.dianping.parrot.kit.album.entity;

/**
 * One reply the robot suggests while the merchant types: the message to send (JSON with
 * messageType and message), the rich text shown, and where the suggestion came from.
 */
public class RobotMessageModel {
    public String sendMessage;
    public String contentMessage;
    public boolean isEdit;
    public int originalIndex;
    public String traceId;

    public RobotMessageModel(String sendMessage, String contentMessage, boolean isEdit, int originalIndex, String traceId) {
        this.sendMessage = sendMessage;
        this.contentMessage = contentMessage;
        this.isEdit = isEdit;
        this.originalIndex = originalIndex;
        this.traceId = traceId;
    }
}
