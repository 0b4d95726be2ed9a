package com.lormedex.feizao.common;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Small dialogs shared by screens.
 */
public class DialogUtils {
    /** Shows a waiting dialog (a spinner the user can't dismiss) and returns it. */
    public static AlertDialog showProgressDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(new ProgressBar(context))
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }
}
