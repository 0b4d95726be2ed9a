package com.lormedex.feizao.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * Dialogs the screens share.
 */
public class DialogHelper {

    /** A loading dialog the user can't dismiss, already shown. */
    public static AlertDialog showLoadingDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(new ProgressBar(activity)).setCancelable(false).create();
        dialog.show();
        return dialog;
    }
}
