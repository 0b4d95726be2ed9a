/*
 * Shows a full-screen dialog with two controls and reports the user's choice to the listener it
 * was built with: the text control as BUTTON_POSITIVE and the close image as BUTTON_NEGATIVE, each
 * after the dialog is dismissed.
 */
package com.zenlemex.chatapp.widgets

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bc.voicceapp.R
import com.gj.basemodule.ui.dialog.BaseDialog
import com.zenlemex.chatapp.ViewIds

/*
* 自动打招呼dialog
* */
class AutoSayHiDialog(context: Context, private val listener: DialogInterface.OnClickListener) :
    BaseDialog(context, R.style.base_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_auto_say_hi)
        // Taps outside the dialog do not close it, so those taps never reach the listener.
        setCanceledOnTouchOutside(false)
        window?.let {
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
        }
        // dismiss() runs before the callback, so the listener always sees a dialog that is already
        // closing.
        findViewById<TextView>(ViewIds.id.tvOpenImmediately).setOnClickListener {
            dismiss()
            listener.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
        findViewById<ImageView>(ViewIds.id.ivClose).setOnClickListener {
            dismiss()
            listener.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        }
    }
}
