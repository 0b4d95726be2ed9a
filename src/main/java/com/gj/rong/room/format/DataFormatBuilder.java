package com.gj.rong.room.format;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/** Formats room chat text. */
public class DataFormatBuilder {
    /** Text marked with a tag, e.g. "<at>": the marked parts are highlighted, the marks dropped. */
    public static class RichTextBuilder {
        public static final int HIGHLIGHT = Color.parseColor("#FA5644");

        /** "hi <at>@Amy</at>!" with tag "<at>" gives "hi @Amy!" with "@Amy" highlighted. */
        public static CharSequence getBuilder(String content, String tag) {
            String close = "</" + tag.substring(1);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            int from = 0;
            while (true) {
                int open = content.indexOf(tag, from);
                int end = open < 0 ? -1 : content.indexOf(close, open + tag.length());
                if (open < 0 || end < 0) {
                    builder.append(content.substring(from));
                    return builder;
                }
                builder.append(content, from, open);
                int start = builder.length();
                builder.append(content, open + tag.length(), end);
                builder.setSpan(new ForegroundColorSpan(HIGHLIGHT), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = end + close.length();
            }
        }
    }
}
