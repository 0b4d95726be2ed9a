/*
 * Builds and shows a dialog for sending a red packet, with two tabs, lucky and common, that share
 * one set of input views. The instance fields hold each tab's coin, count, title and radio choice.
 * The type flag decides which tab the text watchers and the radio listener write into, and a tab
 * click copies that tab's stored values back into the views. Every edit runs inputCheck, which
 * restyles the send button and refreshes the total. On send, both numbers are parsed and a
 * RedPackageSendRequest is passed, with the dialog, to the caller's block.
 */
package com.gj.rong.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.lormedex.feizao.common.clickNoMultiple
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.rong.R
import com.gj.rong.model.RedPackageSendRequest
import com.zenlemex.login.model.MFConfig
import tv.zenlemex.core.keyboard.KeyboardUtils
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.AppUtils

/**
 * Keeps per-tab input between tab switches. These are instance fields, so a reused instance keeps
 * them across calls to showSendRedPackageDialog. type false means the lucky tab and true means the
 * common tab.
 */
class RoomSendRedPackageDialog {
    private val TAG = "RoomSendRedPackageDialog"
    var type = false
    var luckNum = ""
    var luckCoin = ""
    /**
     * Stores the radio button's view id, not an index. rb1 is the starting choice for both tabs.
     */
    var luckCheck = R.id.rb1
    var luckTitle = ""
    var commonNum = ""
    var commonCoin = ""
    var commonCheck = R.id.rb1
    var commonTitle = ""

    /**
     * 发红包
     */
    fun showSendRedPackageDialog(isVR: Boolean = false, context: Context, block: (NormalDialog, RedPackageSendRequest) -> Unit) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_send_redpackage, null)

        val edtCoin = view.findViewById<EditText>(R.id.edtCoin)
        val edtTitle = view.findViewById<EditText>(R.id.edtTitle)
        val edtRedPackageNum = view.findViewById<EditText>(R.id.edtRedPackageNum)
        val tvSend = view.findViewById<TextView>(R.id.tvSend)
        val tvLuck = view.findViewById<TextView>(R.id.tvLuck)
        val vLuck = view.findViewById<View>(R.id.vLuck)
        val tvCommon = view.findViewById<TextView>(R.id.tvCommon)
        val vCommon = view.findViewById<View>(R.id.vCommon)
        val tvCommonTotal = view.findViewById<TextView>(R.id.tvCommonTotal)
        val tvRedPackageTips = view.findViewById<TextView>(R.id.tvRedPackageTips)
        val tvCoinTitle = view.findViewById<TextView>(R.id.tvCoinTitle)
        val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroup)
        val rb1 = view.findViewById<RadioButton>(R.id.rb1)
        val rb2 = view.findViewById<RadioButton>(R.id.rb2)

        // isVR picks the VR limits from MFConfig. These three values only feed the lucky-tab
        // hints; the common tab's hints use 1 instead.
        val rpCoin = if (isVR) MFConfig.getInstance().vrRpCoin else MFConfig.getInstance().rpCoin
        val rpMin = if (isVR) MFConfig.getInstance().vrRpMin else MFConfig.getInstance().rpMin
        val rpMax = if (isVR) MFConfig.getInstance().vrRpMax else MFConfig.getInstance().rpMax

        // The hints start in the lucky form because type starts false. The views are not refilled
        // from the saved fields when the dialog opens; that only happens on a tab click.
        edtCoin.hint = AppUtils.getString(R.string.redpackage_money, rpCoin)
        edtRedPackageNum.hint = AppUtils.getString(R.string.redpackage_num, rpMin, rpMax)

        //幸运红包按钮
        tvLuck.clickNoMultiple {
            // type must change before the fields are refilled below: setText and check fire the
            // watchers and the radio listener, which store into whichever tab type names, so the
            // restored values land back in the lucky fields.
            // The title has no watcher, so the outgoing tab's title is saved here, on the switch.
            if (type) commonTitle = edtTitle.text.toString() else luckTitle = edtTitle.text.toString()
            type = false
            tvLuck.setTextColor(AppUtils.getColor(R.color.red_package_light))
            vLuck.visibility = View.VISIBLE
            tvCommon.setTextColor(AppUtils.getColor(R.color.red_package_light_60))
            vCommon.visibility = View.GONE
            tvRedPackageTips.setText(R.string.redpackage_type_tips)
            edtCoin.hint = AppUtils.getString(R.string.redpackage_money, rpCoin)
            edtRedPackageNum.hint = AppUtils.getString(R.string.redpackage_num, rpMin, rpMax)
            tvCoinTitle.setText(R.string.send_redpackage_total_coin)
            edtCoin.setText(luckCoin)
            edtCoin.setSelection(luckCoin.length)
            edtRedPackageNum.setText(luckNum)
            edtRedPackageNum.setSelection(luckNum.length)
            tvCommonTotal.visibility = View.GONE
            radioGroup.check(luckCheck)
            edtTitle.setText(luckTitle)
            edtTitle.setSelection(luckTitle.length)
        }
        //普通红包按钮
        tvCommon.clickNoMultiple {
            // Set first for the same reason as on the lucky tab: the refills below store into the
            // common fields.
            // Saves the outgoing tab's title before the common one replaces it.
            if (type) commonTitle = edtTitle.text.toString() else luckTitle = edtTitle.text.toString()
            type = true
            tvLuck.setTextColor(AppUtils.getColor(R.color.red_package_light_60))
            vLuck.visibility = View.GONE
            tvCommon.setTextColor(AppUtils.getColor(R.color.red_package_light))
            vCommon.visibility = View.VISIBLE
            tvRedPackageTips.setText(R.string.redpackage_type_common_tips)
            edtCoin.hint = AppUtils.getString(R.string.redpackage_money, 1)
            edtRedPackageNum.hint = AppUtils.getString(R.string.redpackage_num1, 1)
            tvCoinTitle.setText(R.string.send_redpackage_coin)
            edtCoin.setText(commonCoin)
            edtRedPackageNum.setText(commonNum)
            edtCoin.setSelection(commonCoin.length)
            edtRedPackageNum.setSelection(commonNum.length)
            tvCommonTotal.visibility = View.VISIBLE
            radioGroup.check(commonCheck)
            edtTitle.setText(commonTitle)
            edtTitle.setSelection(commonTitle.length)
        }
        // The dialog is built and shown before the listeners and watchers below are attached. Text
        // already in the layout therefore does not fire them until it changes.
        val dialog = NormalDialog.Builder(context)
                .setCornerRadius(19F)
                .setContentView(view)
                .build()
        dialog.show()
        //显示键盘
        edtCoin.post {
            KeyboardUtils.showKeyboard(edtCoin)
        }

        // Saves the checked id into whichever tab is active. The check calls in the tab handlers
        // also pass through here.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (type) //普通红包
                commonCheck = checkedId
            else
                luckCheck = checkedId
        }
        // Fires on user typing and on the setText calls from tab switches. It saves the count into
        // the active tab and then re-evaluates both fields.
        edtRedPackageNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (type) {//普通红包
                    commonNum = edtRedPackageNum.text.toString()
                } else
                    luckNum = edtRedPackageNum.text.toString()
                inputCheck(edtRedPackageNum, edtCoin, tvSend, tvCommonTotal)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Same flow as the count watcher: save the coin text into the active tab, then run
        // inputCheck.
        edtCoin.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (type) {//普通红包
                    commonCoin = edtCoin.text.toString()
                } else
                    luckCoin = edtCoin.text.toString()
                inputCheck(edtRedPackageNum, edtCoin, tvSend, tvCommonTotal)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        //发送红包
        tvSend.setOnClickListener {
            // Returns early on a rapid second tap, so block is not called twice for one send.
            if (AppUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // toLongOrNull gives null for empty text, non-numeric text or digits beyond Long
            // range, and null leads to the toast. The button style set by inputCheck does not
            // block this click; only this parse gates the send.
            val coinValue = edtCoin.text.toString().toLongOrNull()
            val numValue = edtRedPackageNum.text.toString().toLongOrNull()
            if (coinValue != null && numValue != null) {
                val request = RedPackageSendRequest().apply {
                    coin = coinValue
                    num = numValue
                    // An empty title field falls back to the default title string.
                    title = if (edtTitle.text.isNotEmpty()) edtTitle.text.toString() else AppUtils.getString(R.string.send_redpackage_default_title)
                    // Inside apply, a bare type would name the request's own property, so the
                    // dialog's flag is qualified here. Common maps to 2 and lucky maps to 1.
                    type = if (this@RoomSendRedPackageDialog.type) 2 else 1
                    // Read from the radio button itself rather than the saved ids: rb1 maps to 0
                    // and any other choice maps to 1.
                    checkType = if (rb1.isChecked) 0 else 1
                }
                // Logs both tabs' saved state together with the active tab, at the moment of
                // sending.
                Logger.d(TAG, "luckNum = $luckNum   luckCoin = $luckCoin  luckCheck = ${luckCheck == R.id.rb1}  luckTitle = $luckTitle " +
                        "commonNum = $commonNum  commonCoin = $commonCoin  commonCheck =${commonCheck == R.id.rb1}  commonTitle =$commonTitle  type = $type", true)
                // The dialog is handed over and not dismissed here, so closing it is up to block.
                block(dialog, request)
            } else {
                // Reached when either field is empty or cannot be parsed as a Long.
                AppUtils.showToast(R.string.send_redpackage_parameter_none)
            }
        }
    }

    //刷新发送按钮的状态
    private fun inputCheck(edtRedPackageNum: EditText, edtCoin: EditText, tvSend: TextView, tvCommonTotal: TextView) {
        //刷新发送按钮的状态
        if (edtRedPackageNum.text.isNotEmpty() && edtCoin.text.isNotEmpty()) {
            // Both fields are non-empty, so the button gets its lit style first. The catch below
            // reverts it if parsing fails.
            tvSend.setBackgroundResource(R.drawable.shape_send_redpackage_light)
            tvSend.setTextColor(AppUtils.getColor(R.color.red_package_btn_sent_no))
            try {
                // Text is trimmed before parsing. For example, count "5" and coin "20" give a
                // total of 5 × 20 = 100. Letters, or too many digits, make toLong throw, and the
                // exception goes to the catch.
                val parseLong1 = edtRedPackageNum.text.trim().toString().toLong()
                val parseLong2 = edtCoin.text.trim().toString().toLong()
                tvCommonTotal.text = AppUtils.getString(R.string.redpackage_total_money, parseLong1 * parseLong2)
            } catch (e: Exception) {
                //解析不成功，提示输入异常
                tvSend.setBackgroundResource(R.drawable.shape_send_redpackage)
                // The failed parse restores the dimmed style and shows a toast, and it leaves the
                // total label unchanged.
                tvSend.setTextColor(AppUtils.getColor(R.color.red_package_btn_sent))
                AppUtils.showToast(R.string.input_exception)
            }
        } else {
            // If either field is empty, the button is dimmed and the total is reset to 0.
            tvSend.setBackgroundResource(R.drawable.shape_send_redpackage)
            tvSend.setTextColor(AppUtils.getColor(R.color.red_package_btn_sent))
            tvCommonTotal.text = AppUtils.getString(R.string.redpackage_total_money, 0)
        }
    }
}
