package com.dianping.parrot.kit.commons.callback;

/**
 * Hears a pick in the emoji and sticker panels.
 */
public interface IEFSelectedListener {
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName, String pic);
}
