package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's own dialogs: a Dialog in the given theme.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
