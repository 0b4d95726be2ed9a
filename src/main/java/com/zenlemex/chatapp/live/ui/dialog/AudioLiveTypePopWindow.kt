/*
 * A small popup shown just below an anchor view that displays one of two hint texts. The layout is
 * inflated once in init, so updateContent can be called before or after show to switch the text in
 * place.
 */
package com.zenlemex.chatapp.live.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.bc.voicceapp.R
import tv.zenlemex.core.util.AppUtils

class AudioLiveTypePopWindow(context: Context) : PopupWindow(context) {
    private var tvHint: TextView

    init {
        val v = LayoutInflater.from(context).inflate(R.layout.pop_audio_live_type, null)
        contentView = v
        tvHint=v.findViewById(R.id.tvHint)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // The height is fixed at 26dp, converted to pixels, while the width follows the hint text.
        height = AppUtils.dp2px(26f)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * @param isFun true 显示娱乐文案，false 显示游戏文案
     */
     fun updateContent(isFun:Boolean=false){
         // Called with no argument, this shows the game text.
         tvHint.text=  AppUtils.getString(if(isFun) R.string.audio_live_fun else R.string.audio_live_game)
    }
    fun  show(anchor: View) {
             showAsDropDown(anchor, 0, 0)
    }
}
