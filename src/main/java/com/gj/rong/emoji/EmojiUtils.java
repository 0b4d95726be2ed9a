package com.gj.rong.emoji;

import android.text.SpannableString;

/**
 * Emoji in chat text. The app's emoji pictures are not in this tree, so emoji codes stay as the
 * text they are.
 */
public class EmojiUtils {
    public static CharSequence parseEmoji(CharSequence text) {
        return text == null ? null : new SpannableString(text);
    }
}
