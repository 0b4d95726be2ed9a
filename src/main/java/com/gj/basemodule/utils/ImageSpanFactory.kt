/*
 * Builds spannable pieces for text rows: one-space spans that carry a picture from a url or from
 * resources, coloured, clickable or styled text, and text drawn over a background. Url pictures go
 * through createSpan. It returns the span at once with an empty placeholder of the asked size,
 * swaps the loaded picture in later, then calls the InvalidateCallback so that the text holding
 * the span can redraw.
 */
package com.gj.basemodule.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Inline pictures for texts (the honor badge and the wealth level before a nickname): a span of
 * width × height px whose picture loads from its url and then asks the text to redraw.
 */
class ImageSpanFactory private constructor() {

    fun createHonorSpan(context: Context, url: String?, width: Int, height: Int, callback: InvalidateCallback?): CharSequence =
        createSpan(context, url, width, height, callback)

    fun createLevelSpan(context: Context, url: String?, width: Int, height: Int, callback: InvalidateCallback?): CharSequence =
        createSpan(context, url, width, height, callback)

    /**
     * Every url picture span, both instance methods' and the companion's, is built here.
     */
    private fun createSpan(context: Context, url: String?, width: Int, height: Int, callback: InvalidateCallback?): CharSequence {
        // The placeholder has no drawable at level 0, so it draws nothing until a picture is added
        // at level 1. Its bounds make the ImageSpan reserve width × height px from the start, e.g.
        // 40 × 16.
        val holder = LevelListDrawable()
        holder.setBounds(0, 0, width, height)
        // A single space carries the span, so the picture takes the place of one character.
        val text = SpannableString(" ")
        text.setSpan(ImageSpan(holder), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // With a null or empty url no load starts, and the span stays a blank gap of the reserved
        // size.
        if (!url.isNullOrEmpty()) {
            // The application context keeps the load from being tied to one screen;
            // CustomTarget(width, height) asks Glide for a picture of that size.
            Glide.with(context.applicationContext).load(url).into(object : CustomTarget<Drawable>(width, height) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // Gives the loaded picture the same bounds as the placeholder before it is
                    // added.
                    resource.setBounds(0, 0, width, height)
                    holder.addLevel(1, 1, resource)
                    // Switching to level 1 makes the placeholder show the picture. The callback
                    // then lets the text showing the span redraw with it.
                    holder.level = 1
                    callback?.onInvalidate()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        }
        return text
    }

    /**
     * One shared factory, made on first use.
     */
    companion object {
        @JvmStatic
        val instance: ImageSpanFactory by lazy { ImageSpanFactory() }

        /** A picture from the app's resources; index tells the copies in one line apart. */
        fun createIndexedImageSpan(context: Context, resId: Int, width: Int, height: Int, index: Int, callback: InvalidateCallback?): CharSequence =
            createImageSpan(context, resId, width, height, callback)

        /**
         * The url form goes through the shared instance's createSpan.
         */
        fun createImageSpan(context: Context, url: String?, width: Int, height: Int, callback: InvalidateCallback?): CharSequence =
            instance.createSpan(context, url, width, height, callback)

        /**
         * The resource picture is set synchronously, so the span is complete when it is returned.
         */
        fun createImageSpan(context: Context, resId: Int, width: Int, height: Int, callback: InvalidateCallback?): CharSequence {
            val drawable = context.resources.getDrawable(resId, null)
            drawable.setBounds(0, 0, width, height)
            val text = SpannableString(" ")
            text.setSpan(ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return text
        }

        /**
         * The colour covers the whole text.
         */
        fun createColorTextSpan(text: String, color: Int): CharSequence {
            val span = SpannableString(text)
            span.setSpan(ForegroundColorSpan(color), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return span
        }

        /** Coloured text (bold if asked) that runs onClick when tapped in a text with a link movement method. */
        fun createClickableTextSpan(text: String, color: Int, bold: Boolean, onClick: () -> Unit): CharSequence {
            val span = SpannableString(text)
            span.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = onClick()

                // Replaces the default link look with the given colour and boldness, and no
                // underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = color
                    ds.isFakeBoldText = bold
                    ds.isUnderlineText = false
                }
            }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return span
        }
        /** The voice-room rows' spans: text in a colour resource, a picture, a coloured (bold) name, a badge. */
        @JvmStatic
        fun coloredText(text: CharSequence, colorRes: Int): CharSequence = SpannableString(text).apply {
            // The colour resource is turned into a colour value through AppUtils.getColor, then
            // set over the whole text.
            setSpan(ForegroundColorSpan(tv.zenlemex.core.util.AppUtils.getColor(colorRes)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        @JvmStatic
        fun createSpan(text: CharSequence, colorRes: Int): CharSequence = coloredText(text, colorRes)

        /**
         * The listener is wrapped as an InvalidateCallback. With a null listener the picture still
         * loads, but no one is told.
         */
        @JvmStatic
        fun imageSpan(context: Context, url: String?, width: Int, height: Int, listener: OnSpannableImageLoadCompleteListener?): CharSequence =
            instance.createSpan(context, url, width, height, InvalidateCallback { listener?.onSpannableImageLoadCompleteListener() })

        @JvmStatic
        fun iconSpan(context: Context, url: String?, width: Int, height: Int, listener: OnSpannableImageLoadCompleteListener?): CharSequence =
            imageSpan(context, url, width, height, listener)

        /**
         * The colour string is read by Color.parseColor, e.g. "#FF8800", which throws
         * IllegalArgumentException on a string it cannot read. The style is a Typeface style such
         * as Typeface.BOLD.
         */
        @JvmStatic
        fun nameSpan(name: CharSequence, color: String, style: Int): CharSequence = SpannableString(name).apply {
            setSpan(ForegroundColorSpan(android.graphics.Color.parseColor(color)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(android.text.style.StyleSpan(style), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        /** Text of textSizeSp drawn on the background, which reaches paddingTop/paddingBottom px past the text. */
        @JvmStatic
        fun drawableSpan(text: CharSequence, background: Drawable, textSizeSp: Int, paddingTop: Int = 0, paddingBottom: Int = 0): CharSequence =
            SpannableString(text).apply {
                setSpan(object : android.text.style.ReplacementSpan() {
                    // Works on a copy, so the row's own paint keeps its size. For example, 12 sp
                    // at a scaledDensity of 3 gives a 36 px text size.
                    private fun sized(paint: android.graphics.Paint) = android.graphics.Paint(paint).apply {
                        textSize = textSizeSp * android.content.res.Resources.getSystem().displayMetrics.scaledDensity
                    }

                    // The span is as wide as the text at that size. fm is left untouched, so the
                    // line's height comes from the surrounding text.
                    override fun getSize(paint: android.graphics.Paint, t: CharSequence?, start: Int, end: Int,
                                         fm: android.graphics.Paint.FontMetricsInt?): Int =
                        sized(paint).measureText(t, start, end).toInt()

                    override fun draw(canvas: android.graphics.Canvas, t: CharSequence?, start: Int, end: Int, x: Float,
                                      top: Int, y: Int, bottom: Int, paint: android.graphics.Paint) {
                        val textPaint = sized(paint)
                        val metrics = textPaint.fontMetricsInt
                        // The background runs from the text's ascent to its descent around the
                        // baseline y, widened by the paddings. With ascent -34, descent 9 and both
                        // paddings 4, it runs from y - 38 to y + 13.
                        background.setBounds(x.toInt(), y + metrics.ascent - paddingTop,
                            (x + textPaint.measureText(t, start, end)).toInt(), y + metrics.descent + paddingBottom)
                        // The background is drawn first, so the text lands on top of it.
                        background.draw(canvas)
                        canvas.drawText(t!!, start, end, x, y.toFloat(), textPaint)
                    }
                }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
    }
}
