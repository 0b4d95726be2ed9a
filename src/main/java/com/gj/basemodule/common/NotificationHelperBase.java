package com.gj.basemodule.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.gj.basemodule.ui.dialog.CommonDialog;

import java.util.List;

/**
 * Notification permission prompts: a dialog listing what is still to switch on, whose confirm
 * opens the app's notification settings.
 */
public class NotificationHelperBase {

    /** Shows the dialog with one line per tip; the caller sets its dismiss listener. */
    public static Dialog showPermissionDialog(Context context, List<String> tips) {
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setMessage(TextUtils.join("\n", tips))
                .setOnConfirmClickListener(v -> goToOpenNotification(context))
                .build();
        dialog.show();
        return dialog;
    }

    /** Opens the system's notification settings for this app. */
    public static void goToOpenNotification(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
