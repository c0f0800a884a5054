/*
 * Lists message kinds as paired send and receive constants, each holding a lowercase name and a
 * numeric type code kept as a string, both exposed through the two IMsgType getters. The two
 * members of a pair share one code, so the code alone identifies the kind but not the direction,
 * while the name carries the direction as well.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.parrot.kit.commons.interfaces.IMsgType;

public enum MessageTypeGenerate implements IMsgType {
    SEND_TEXT("send_text", "0"), RECEIVE_TEXT("receive_text", "0"),
    SEND_STICKER_TEXT("send_sticker_text", "5"), RECEIVE_STICKER_TEXT("receive_sticker_text", "5"),
    SEND_IMAGE("send_image", "2"), RECEIVE_IMAGE("receive_image", "2"),
    SEND_ROBOTINTENT("send_robotintent", "-5"), RECEIVE_ROBOTINTENT("receive_robotintent", "-5"),
    SEND_TIPCASE("send_tipcase", "-3"), RECEIVE_TIPCASE("receive_tipcase", "-3"),
    SEND_TIPTUAN("send_tiptuan", "-4"), RECEIVE_TIPTUAN("receive_tiptuan", "-4"),
    SEND_TIPTAOCAN("send_tiptaocan", "-2"), RECEIVE_TIPTAOCAN("receive_tiptaocan", "-2"),
    SEND_TEXTTIP("send_texttip", "-1"), RECEIVE_TEXTTIP("receive_texttip", "-1"),
    SEND_KNOWLEDGE("send_knowledge", "28"), RECEIVE_KNOWLEDGE("receive_knowledge", "28"),
    SEND_PICASSO("send_picasso", "99998"), RECEIVE_PICASSO("receive_picasso", "99998"),
    SEND_PICASSOEMPTY("send_picassoempty", "99997"), RECEIVE_PICASSOEMPTY("receive_picassoempty", "99997"),
    SEND_PICASSOEMPTYAVATAR("send_picassoemptyavatar", "99996"), RECEIVE_PICASSOEMPTYAVATAR("receive_picassoemptyavatar", "99996"),
    SEND_TUAN("send_tuan", "6"), RECEIVE_TUAN("receive_tuan", "6"),
    SEND_PHYSICIAN("send_physician", "7"), RECEIVE_PHYSICIAN("receive_physician", "7"),
    SEND_NOTIFICATIONTIP("send_notificationtip", "18"), RECEIVE_NOTIFICATIONTIP("receive_notificationtip", "18"),
    SEND_CARD("send_card", "1"), RECEIVE_CARD("receive_card", "1"),
    SEND_TAOCAN("send_taocan", "3"), RECEIVE_TAOCAN("receive_taocan", "3"),
    SEND_CASE("send_case", "4"), RECEIVE_CASE("receive_case", "4"),
    SEND_REPORT("send_report", "32"), RECEIVE_REPORT("receive_report", "32"),
    SEND_SUBSCRIPTION("send_subscription", "17"),RECEIVE_SUBSCRIPTION("receive_subscription", "17");

    /**
     * Public and non-final, so any code holding a constant can reassign it, and getName returns
     * whatever value is current.
     */
    public String name;
    /**
     * Shared by the SEND_ and RECEIVE_ constant of one kind, for example "28" for both
     * SEND_KNOWLEDGE and RECEIVE_KNOWLEDGE.
     */
    public String type;

    MessageTypeGenerate(String name, String type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }
}
