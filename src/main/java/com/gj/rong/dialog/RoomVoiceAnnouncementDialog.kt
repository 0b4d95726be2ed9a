/*
 * Shows a voice-room announcement in one of two modes, chosen by the current room type from
 * RoomManager. For room types 1 and 4 it shows an edit form with a live character counter, and on
 * confirm it passes the typed text to saveBlock. For any other room type it shows read-only,
 * scrollable text. Callers must set announcement, tips and saveBlock before the dialog is first
 * shown, because onCreate and modify read them only at that point.
 */
package com.gj.rong.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gj.basemodule.ui.dialog.BaseDialog
import com.gj.rong.AppResources
import com.gj.rong.room.RoomManager
import tv.zenlemex.core.util.AppUtils

internal class RoomVoiceAnnouncementDialog(context: Context, res: Int = AppResources.Style.base_dialog) :
    BaseDialog(context, res) {
    /**
     * Starting text for both modes; empty counts as no announcement.
     */
    var announcement: String = ""
    /**
     * Fallback text for read-only mode, used only when announcement is empty.
     */
    var tips: String = ""
    /**
     * Gets the edited text after a confirm click; when null, confirm just closes the dialog.
     */
    var saveBlock: ((name: String) -> Unit)? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.Layout2.dialog_voice_annount)
        // room types 1 and 4 open the editable form, the others only show the text
        if (RoomManager.getRoomInfo().roomType == 1 || RoomManager.getRoomInfo().roomType == 4) {
            // Opens the soft keyboard right away so the user can start typing into the focused
            // edit field.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            // Back presses and outside taps cannot close the edit form, so only the cancel and
            // confirm buttons can.
            setCancelable(false)
            modify()
        } else {
            findViewById<TextView>(AppResources.Id.tvVoiceAnnountContent).visibility = View.VISIBLE
            // Picks the first non-empty value: with announcement "" and tips "abc" it shows "abc",
            // and with both empty it shows the voice_annount_hint string.
            findViewById<TextView>(AppResources.Id.tvVoiceAnnountContent).text = when {
                announcement.isNotEmpty() -> {
                    announcement
                }

                else -> {
                    if (tips.isNotEmpty()) {
                        tips
                    } else {
                        AppUtils.getString(AppResources.StringRes.voice_annount_hint)
                    }
                }
            }
            // Without a movement method, a TextView does not scroll, so long announcements would
            // be cut off.
            findViewById<TextView>(AppResources.Id.tvVoiceAnnountContent).movementMethod =
                ScrollingMovementMethod.getInstance()
        }
    }

    private fun modify() {
        findViewById<ConstraintLayout>(AppResources.Id.clEdLayout).visibility = View.VISIBLE
        // The counter shows the current length against 200; for a 12-character announcement it
        // formats et_length with 12 and 200. The text is set here because the watcher added below
        // does not fire for this initial fill.
        findViewById<TextView>(AppResources.Id.tvNameCount).text =
            AppUtils.getString(
                AppResources.StringRes.et_length,
                announcement.length,
                200
            )
        // The text is filled in before the watcher is attached, so this setText runs none of the
        // watcher's updates.
        findViewById<EditText>(AppResources.Id.tvVoiceAnnountEdit).setText(announcement)
        // Confirm starts disabled when there is no starting text, so an empty announcement cannot
        // be submitted without typing.
        findViewById<TextView>(AppResources.Id.btnConfirm).isEnabled =
            findViewById<EditText>(AppResources.Id.tvVoiceAnnountEdit).text.isNotEmpty()
        findViewById<EditText>(AppResources.Id.tvVoiceAnnountEdit).isFocusableInTouchMode = true
        findViewById<EditText>(AppResources.Id.tvVoiceAnnountEdit).requestFocus()
        // Puts the cursor after the prefilled text so typing appends to it.
        findViewById<EditText>(AppResources.Id.tvVoiceAnnountEdit).setSelection(
            findViewById<EditText>(AppResources.Id.tvVoiceAnnountEdit).text.length
        )
        findViewById<EditText>(AppResources.Id.tvVoiceAnnountEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(AppResources.Id.tvNameCount).text =
                    AppUtils.getString(AppResources.StringRes.et_length, s?.length, 200)
                // If s is null, then s?.isEmpty() is null and the comparison gives true, which
                // leaves confirm enabled.
                findViewById<TextView>(AppResources.Id.btnConfirm).isEnabled = s?.isEmpty() != true
            }
        })
        findViewById<TextView>(AppResources.Id.btnCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(AppResources.Id.btnConfirm).setOnClickListener {
            // The dialog is dismissed first, and the text is then read from the EditText, which
            // still holds its content.
            dismiss()
            saveBlock?.invoke(findViewById<EditText>(AppResources.Id.tvVoiceAnnountEdit).text.toString())
        }
    }
}
