package com.gj.rong.room.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gj.rong.message.MessageJumpInfo;

import java.util.List;

/**
 * Texts with clickable parts: each jump's part is the jump's name (its nickname) where it stands
 * in the text, the first time after the part before it.
 */
public class RichTextHelper {

    public interface OnJumpClickListener {
        void onJumpClick(MessageJumpInfo info);
    }

    public static class RichTextBuilder {

        /** build's text for a room row: each part's tap goes to the PartClickListener. */
        public static CharSequence buildJumpText(String content, List<MessageJumpInfo> jumps, TextView textView, int color,
                                                 boolean clickable, com.gj.rong.room.at.PartClickListener listener) {
            return build(content, jumps, textView, color, clickable && listener != null ? listener::onClick : null);
        }

        /**
         * The text with a clickable part per jump; color 0 keeps the text view's link colour. The
         * text view gets the movement method that lets the parts take taps.
         */
        public static CharSequence build(String content, List<MessageJumpInfo> jumps, TextView textView, int color,
                                         OnJumpClickListener listener) {
            SpannableString text = new SpannableString(content == null ? "" : content);
            int from = 0;
            for (MessageJumpInfo jump : jumps) {
                if (jump == null || jump.nickname == null || jump.nickname.isEmpty()) {
                    continue;
                }
                int start = text.toString().indexOf(jump.nickname, from);
                if (start < 0) {
                    continue;
                }
                int end = start + jump.nickname.length();
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (listener != null) {
                            listener.onJumpClick(jump);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        if (color != 0) {
                            ds.setColor(color);
                        }
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = end;
            }
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            return text;
        }
    }
}
