/*
 * Shows the settlement summary of one voice room session, identified by a log id. startAction
 * passes the id as an intent extra. initViews reads it and asks VoiceRoomListViewModel to load the
 * result. initData then observes vrResult and fills the text views and avatar once data arrives.
 * Each numeric field goes through setCoinValue, which draws the number bold and dark and its unit
 * smaller and lighter.
 */
package com.zenlemex.chatapp.voiceroom

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bc.voicceapp.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.synthetic.main.activity_voice_room_result.*
import tv.zenlemex.core.util.AppUtils

import java.text.NumberFormat

/**
 * 语聊房结算界面
 *
 */
class VRResultActivity : BaseMFragmentActivity() {
    ///view model
    private lateinit var viewModel: VoiceRoomListViewModel
    /**
     * Holds an empty string when the extra is missing, and that empty id is still passed to
     * getVRResult.
     */
    var logId: String = ""

    companion object {
        @JvmStatic
        fun startAction(context: Context, logId: String) {
            // The extra key must match the one read back in initViews.
            context.startActivity(Intent(context, VRResultActivity::class.java).apply {
                putExtra("logId", logId)
            })
        }
    }

    override fun getLayoutResId() = R.layout.activity_voice_room_result

    override fun initViews() {
        // viewModel is lateinit, so initData only works if the base class calls initViews before
        // it; otherwise the observe call throws.
        viewModel = ViewModelProvider(this).get(VoiceRoomListViewModel::class.java)
        logId = intent.getStringExtra("logId") ?: ""
        viewModel.getVRResult(logId)
    }

    override fun initEvents() {
        rlBack.setOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.vrResult.observe(this, Observer {
            // A null emission is skipped, which leaves the previously shown values on screen.
            it?.run {
                tvTotal.setCoinValue(totalCoin , "金币")
                tvLiveDuration.setCoinValue(liveDuration , "分钟")
                tvOnMicCoins.setCoinValue(onMicCoin , "金币")
                tvOffMicCoins.setCoinValue(offMicCoin , "金币")
                tvGiftUsers.setCoinValue(giftUserCount , "人")
                tvTotalViewers.setCoinValue(totalViewerCount , "人")
                tvNickname.text = nickname
                ImageLoader.getInstance().loadImage(this@VRResultActivity , ivHead , headPic)
            }
        })
    }

    // 数字加粗深色，单位缩小浅色
    private fun TextView.setCoinValue(amount: Long , unit: String = "金币") {
        // Grouping follows the default locale, so 12345 becomes "12,345" in an English locale.
        // This is why the span bounds below use the formatted length rather than the digit count.
        val number = NumberFormat.getNumberInstance().format(amount)
        val content = number + unit
        val spannable = SpannableString(content)
        // The number covers 0 until number.length and the unit covers the rest. For example,
        // "12,345" followed by a two-character unit gives spans 0..6 and 6..8.
        spannable.setSpan(ForegroundColorSpan(AppUtils.getColor(R.color.color_333333)) , 0 , number.length , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(StyleSpan(Typeface.BOLD) , 0 , number.length , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(AppUtils.getColor(R.color.a_text_color_666666)) , number.length , content.length , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 0.7f draws the unit at 70% of the view's text size.
        spannable.setSpan(RelativeSizeSpan(0.7f) , number.length , content.length , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = spannable
    }

    private fun TextView.setupCoinTextView(amount: Long , unit: String = "金币") {
        val formatNum = NumberFormat.getNumberInstance().format(amount)
        // Fills the coin_format_full resource with the formatted number and unit, then parses the
        // result as HTML so that markup in the resource styles the text.
        text =
            Html.fromHtml(context.getString(R.string.coin_format_full , formatNum , unit))
    }
}
