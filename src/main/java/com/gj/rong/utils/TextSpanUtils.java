package com.gj.rong.utils;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;

/**
 * Chat texts the server writes in HTML (colours, bold, pictures): turned into styled text, with
 * the pictures through the image getter.
 */
public class TextSpanUtils {

    public static SpannableString build(Context context, String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        if (html == null) {
            return new SpannableString("");
        }
        return new SpannableString(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler));
    }
}
