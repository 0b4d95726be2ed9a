/*
 * Shows the room announcement in a top-anchored dialog that is either read-only or editable with
 * Cancel and Save/Update buttons. Callers use show(announce, isEdit), which stores both values
 * and, once the views exist, reapplies them through setView; on the first show the platform runs
 * onCreate, which calls setView itself. A text watcher updates a length counter and enables
 * confirm only when the text differs from the stored announcement, and confirm passes the text to
 * saveBlock.
 */
package com.zenlemex.chatapp.voiceroom.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.bc.voicceapp.R
import com.gj.basemodule.ui.dialog.BaseDialog
import com.zenlemex.chatapp.ViewIds
import com.scwang.smartrefresh.layout.util.DensityUtil

import me.jessyan.autosize.utils.ScreenUtils

import tv.zenlemex.core.util.AppUtils

class VoiceRoomAnnounceDialog constructor(
    context: Context,
    res: Int = R.style.base_dialog
) : BaseDialog(context, res) {

    /**
     * Receives the edited text on confirm; the click does not dismiss the dialog.
     */
    var saveBlock: ((String) -> Unit)? = null
    private var isEdit = false

    /**
     * Stays false until onCreate has set the layout, so show skips setView before the views exist.
     */
    private var isCreated = false

    private var announcement = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_voice_room_announ)
        isCreated = true

        window?.apply {
            setGravity(Gravity.TOP)
        }

        window?.attributes?.apply {
            // The width is the screen width less 2dp per side, so a 1080px screen at density 3
            // gives 1080 - 12 = 1068px; y moves the top-gravity window 108dp down.
            width = ScreenUtils.getScreenSize(context)[0] - DensityUtil.dp2px(2f) * 2
            y = DensityUtil.dp2px(108f)
        }
        // Assigning the attributes back makes the window apply the new width and offset.
        window?.attributes = window?.attributes

        setView()

        findViewById<EditText>(ViewIds.id.etAnnoun).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(ViewIds.id.tvNameCount).text =
                    AppUtils.getString(R.string.et_length, s?.length ?: 0, 300)
                // Confirm stays disabled while the text equals the announcement passed to show, so
                // unchanged text cannot be saved.
                findViewById<TextView>(ViewIds.id.btnConfirm).isEnabled = s?.toString() != announcement
            }
        })


        AppUtils.setOnClickListener(findViewById<TextView>(ViewIds.id.btnCancel)) {
            dismiss()
        }
        AppUtils.setOnClickListener(findViewById<TextView>(ViewIds.id.btnConfirm)) {
            saveBlock?.invoke(findViewById<EditText>(ViewIds.id.etAnnoun).text.toString())
        }
    }


    /**
     *  按编辑模式切换控件；非编辑模式下可点击外部关闭
     */
    private fun setView() {
        if(isEdit){
            findViewById<EditText>(ViewIds.id.etAnnoun).hint = AppUtils.getString(R.string.room_announ_edit_hint)
            findViewById<TextView>(ViewIds.id.btnConfirm).text = AppUtils.getString(if (announcement.isNotEmpty()) R.string.update else R.string.save)
            findViewById<TextView>(ViewIds.id.btnConfirm).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.id.btnCancel).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.id.tvNameCount).visibility = View.VISIBLE
        }else{
            findViewById<EditText>(ViewIds.id.etAnnoun).hint = ""
            findViewById<TextView>(ViewIds.id.btnConfirm).visibility = View.GONE
            findViewById<TextView>(ViewIds.id.btnCancel).visibility = View.GONE
            findViewById<TextView>(ViewIds.id.tvNameCount).visibility = View.GONE
        }

        // In edit mode neither an outside touch nor the back key closes the dialog, which leaves
        // Cancel as the way out.
        setCanceledOnTouchOutside(!isEdit)

        setCancelable(!isEdit)

        // On later shows this setText fires the watcher, which refreshes the counter and disables
        // confirm for the unchanged text.
        findViewById<EditText>(ViewIds.id.etAnnoun).setText(announcement)
        findViewById<EditText>(ViewIds.id.etAnnoun).apply {
            isFocusable = isEdit
            isFocusableInTouchMode = isEdit
            isClickable = isEdit
            isLongClickable = isEdit
            isCursorVisible = isEdit

        }
    }

    fun show(announce: String, isEdit: Boolean) {
        this.announcement = announce
        this.isEdit = isEdit
        if (isCreated) {
            setView()
        }
        super.show()
    }

}
