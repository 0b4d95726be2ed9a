package com.zenlemex.chatapp.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.gj.basemodule.ui.dialog.CommonDialog;

/**
 * Tells the user why going live is refused now: the server's message and one button.
 */
public class LiveStatusCustomDialogBuilder {
    private final Context context;
    private final String error;

    public LiveStatusCustomDialogBuilder(Context context, String error) {
        this.context = context;
        this.error = error;
    }

    public Dialog showDialog() {
        Dialog dialog = new CommonDialog.Builder(context)
                .setMessage(error)
                .setSingleButton(true)
                .build();
        dialog.show();
        return dialog;
    }
}
