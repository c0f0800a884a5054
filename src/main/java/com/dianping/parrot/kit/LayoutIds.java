package com.dianping.parrot.kit;

/**
 * Layout ids of the chat kit.
 */
public final class LayoutIds {
    public static final int albumDialogLayout = R.layout.album_dialog_layout;
    public static final int chat_layout_input_msg = R.layout.chat_layout_input_msg;
    public static final int cs_layout_chat_icon = R.layout.cs_layout_chat_icon;
    public static final int emotion_layout = R.layout.emotion_layout;
    public static final int fragmentAddQuick = R.layout.fragment_add_quick;
    public static final int fragmentCamera = R.layout.fragment_camera;
    public static final int fragmentPreviewImage = R.layout.fragment_preview_image;
    public static final int functionItem = R.layout.function_item;
    public static final int function_layout = R.layout.function_layout;
    public static final int item_image_receive = R.layout.item_receive_image;
    public static final int item_image_send = R.layout.item_send_image;
    public static final int item_receive_image = R.layout.item_receive_image;
    public static final int item_receive_text = R.layout.item_receive_text;
    public static final int item_send_image = R.layout.item_send_image;
    public static final int item_send_text = R.layout.item_send_text;
    public static final int item_text_receive = R.layout.item_receive_text;
    public static final int item_text_send = R.layout.item_send_text;
    public static final int messageList = R.layout.message_list;
    public static final int quick_category_item = R.layout.quick_category_item;
    public static final int quick_layout = R.layout.quick_layout;
    public static final int quick_reply_item = R.layout.quick_reply_item;
    public static final int robotMessageItem = R.layout.robot_message_item;
    public static final int stickerItem = R.layout.sticker_item;
}
