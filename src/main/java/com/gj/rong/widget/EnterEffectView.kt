/*
 * Plays an entry animation for a user inside this layout. start builds the name line from optional
 * honor and wealth-level image spans followed by the nickname, loads the avatar, then loads the
 * effect asynchronously. A loaded config makes the view visible and plays it with
 * effectHeadListener. When playback ends, that listener starts the avatar frame view, frees the
 * effect view, hides this layout and forwards onEnd to the callback stored by start, so start must
 * store the callback before playback begins.
 */
package com.gj.rong.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gj.parser.effect.DefaultEffectParser
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.utils.ImageSpanFactory
import com.gj.basemodule.utils.InvalidateCallback
import com.gj.basemodule.utils.Utils
import com.gj.effect.GJEffectListener
import com.gj.effect.EffectConfig
import com.gj.effect.EffectLoadListener
import com.gj.effect.EffectCallback
import com.gj.effect.EffectLoader
import com.gj.effect.GJEffectAvatarView
import com.gj.effect.GJEffectView
import com.gj.rong.R
import com.zenlemex.login.model.MFConfig
import tv.zenlemex.core.util.AppUtils

class EnterEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Inflates view_enter_effect and attaches it to this layout, so the findViewById lookups below
     * search that inflated tree.
     */
    val currentView: View = inflate(
        context, R.layout.view_enter_effect, this
    )

    fun start(bean: EnterEffectBean, gJEffectListener: EffectCallback) {
        // When either check fails the method returns before storing the callback, so neither
        // onStart nor onEnd is called for this bean.
        if (!MFConfig.getInstance().enableVocalRoom || AppConfig.getInstance().isCheckMode) return
        this.gJEffectListener = gJEffectListener
        val honorIconSpannable = SpannableStringBuilder()

        if (!bean.honorIcon.isNullOrEmpty()) {
            honorIconSpannable.append(
                ImageSpanFactory.instance.createHonorSpan(
                    context,
                    bean.honorIcon,
                    AppUtils.dp(27),
                    AppUtils.dp(11),
                    object : InvalidateCallback {
                        // The span's image may arrive after the text is set, so the name TextView
                        // is redrawn to show it.
                        override fun onInvalidate() {
                            findViewById<TextView>(R.id.tvName).invalidate()
                        }
                    })
            )
            honorIconSpannable.append(" ")
        }

        // A level of 0, the bean's default, adds no wealth-level span.
        if (bean.level != 0) {
            honorIconSpannable.append(
                ImageSpanFactory.instance.createLevelSpan(
                    context,
                    Utils.getWealthLevelUrl(bean.level),
                    AppUtils.dp(29),
                    AppUtils.dp(11),
                    object : InvalidateCallback {
                        override fun onInvalidate() {
                            findViewById<TextView>(R.id.tvName).invalidate()
                        }
                    })
            )
            honorIconSpannable.append(" ")
        }

        val nick = bean.nickname
        // Nicknames longer than five characters are cut to five plus an ellipsis, so "Alexandra"
        // becomes "Alexa...".
        if (nick.length > 5) {
            honorIconSpannable.append(nick.substring(0, 5) + "...")
        } else {
            honorIconSpannable.append(nick)
        }
        findViewById<TextView>(R.id.tvName).text = honorIconSpannable
        ImageLoader.getInstance().showImage(
            context,
            findViewById<RongCornerImageView>(R.id.ivAvatar),
            bean.avatarUrl
        )
        EffectLoader.with(context).setParser(DefaultEffectParser())
            .load(bean.entryEffect, null, object : EffectLoadListener {
                override fun onLoadComplete(config: EffectConfig?) {
                    // A null config leaves nothing to play, so the caller gets onEnd without any
                    // onStart.
                    if (config == null) {
                        gJEffectListener.onEnd()
                    } else {
                        config.type = 3
                        gJEffectListener.onStart()
                        // The layout is shown only once a config exists, and effectHeadListener
                        // hides it again when playback ends.
                        this@EnterEffectView.visibility = View.VISIBLE
                        findViewById<GJEffectView>(R.id.enterRoomEffect).setConfig(config)
                        findViewById<GJEffectView>(R.id.enterRoomEffect)
                            .start(effectHeadListener)
                        findViewById<GJEffectAvatarView>(R.id.avatarEffect).loadAvatar(
                            bean.avatarFrameUrl,
                            bean.avatarFrameEffectUrl
                        )
                    }
                }

            })
    }

    /**
     * Set by start and read by effectHeadListener when playback ends, so it holds the callback
     * from the latest start call.
     */
    private var gJEffectListener: EffectCallback? = null
    var effectHeadListener: GJEffectListener = object : GJEffectListener() {
        override fun onEnd() {
            super.onEnd()
            // startPending is called on the avatar frame view only after the entry effect
            // finishes, after start has passed it the frame URLs through loadAvatar.
            findViewById<GJEffectAvatarView>(R.id.avatarEffect).startPending()
            findViewById<GJEffectView>(R.id.enterRoomEffect).release()
            // The effect view is released and emptied before hiding, so the next start sets its
            // config on a view with no children.
            findViewById<GJEffectView>(R.id.enterRoomEffect).removeAllViews()
            this@EnterEffectView.visibility = View.GONE
            gJEffectListener?.onEnd()
        }
    }


    /**
     * Display data for one entry; only nickname, avatarUrl and entryEffect are required, and the
     * null or zero defaults for honorIcon and level skip their spans.
     */
    class EnterEffectBean(
        val nickname: String,
        val avatarUrl: String,
        val entryEffect: String,
        val avatarFrameEffectUrl: String? = null,
        val avatarFrameUrl: String? = null,
        val level: Int = 0,
        val honorIcon: String? = null
    )
}
