/*
 * Chat message model for a physician card, holding an ID, name, description, title and cover URL
 * as plain strings. Instances come from build() and are filled by chained setters that each return
 * this, as PhysicianMessageTranslator does with a received send unit. Any field that is not set
 * stays null.
 */
package com.dianping.communication.plugins.physician;

import com.dianping.parrot.kit.commons.model.BaseMessage;

public class PhysicianMessage extends BaseMessage {

    private String physicianID;
    private String physicianName;
    private String physicianDes;
    private String physicianTitle;
    private String coverImgUrl;

    public static PhysicianMessage build() {
        return new PhysicianMessage();
    }

    public PhysicianMessage coverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
        return this;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getPhysicianDes() {
        return physicianDes;
    }

    public String getPhysicianID() {
        return physicianID;
    }

    public String getPhysicianName() {
        return physicianName;
    }

    public String getPhysicianTitle() {
        return physicianTitle;
    }

    public PhysicianMessage physicianDes(String physicianDes) {
        this.physicianDes = physicianDes;
        return this;
    }

    /**
     * The ID is the value PhysicianMessageTranslator.setContentToSend puts in the outgoing body;
     * the other fields are read by PhysicianChatViewHolder.
     */
    public PhysicianMessage physicianID(String physicianID) {
        this.physicianID = physicianID;
        return this;
    }

    public PhysicianMessage physicianName(String physicianName) {
        this.physicianName = physicianName;
        return this;
    }

    public PhysicianMessage physicianTitle(String physicianTitle) {
        this.physicianTitle = physicianTitle;
        return this;
    }
}
