package com.zenlemex.chatapp.live

import android.app.Dialog
import android.view.View

/**
 * Closes the dialog and runs the action behind its confirm view.
 */
class DialogConfirmClickListener(private val block: () -> Unit, private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        block()
    }
}
