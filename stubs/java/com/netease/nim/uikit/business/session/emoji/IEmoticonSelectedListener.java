/*
 * Working replacement of NetEase NIM UI kit's IEmoticonSelectedListener (not served): what the
 * emoticon picker reports; the key "/DEL" stands for the delete button.
 */
package com.netease.nim.uikit.business.session.emoji;

public interface IEmoticonSelectedListener {
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
