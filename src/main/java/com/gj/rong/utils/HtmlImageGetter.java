/*
 * Gives Html.fromHtml a placeholder drawable for each picture and fills it in when ImageLoader
 * delivers the image. The placeholder starts at zero size. When the image loads, it becomes the
 * placeholder's level-1 drawable, scaled down. The text is then set again so the layout picks up
 * the new size.
 */
package com.gj.rong.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.gj.basemodule.image.DrawableCallbackAdapter;
import com.gj.basemodule.image.ImageLoader;

/**
 * Loads the pictures of an HTML chat text: each starts empty and, once loaded, is shown at most
 * maxSize px on its longer side and the text view is drawn again.
 */
public class HtmlImageGetter implements Html.ImageGetter {
    private final TextView textView;
    private final int maxSize;

    public HtmlImageGetter(TextView textView, int maxSize) {
        this.textView = textView;
        this.maxSize = maxSize;
    }

    @Override
    public Drawable getDrawable(String source) {
        LevelListDrawable holder = new LevelListDrawable();
        holder.setBounds(0, 0, 0, 0);
        if (source == null || source.isEmpty()) {
            return holder;
        }
        ImageLoader.getInstance().loadDrawable(textView.getContext(), source, new DrawableCallbackAdapter() {
            @Override
            public void onDrawableLoaded(Drawable drawable) {
                super.onDrawableLoaded(drawable);
                // Taking the max with 1 turns a missing intrinsic size (-1) or a zero size into 1,
                // so the division below never divides by zero.
                int width = Math.max(1, drawable.getIntrinsicWidth());
                int height = Math.max(1, drawable.getIntrinsicHeight());
                // The longer side is shrunk to maxSize but never enlarged: 400x200 with maxSize
                // 100 gives scale 0.25 and 100x50, while 50x30 keeps scale 1.
                float scale = Math.min(1f, maxSize / (float) Math.max(width, height));
                int shownWidth = Math.round(width * scale);
                int shownHeight = Math.round(height * scale);
                holder.addLevel(1, 1, drawable);
                holder.setBounds(0, 0, shownWidth, shownHeight);
                drawable.setBounds(0, 0, shownWidth, shownHeight);
                holder.setLevel(1);
                textView.setText(textView.getText());
            }
        });
        return holder;
    }
}
