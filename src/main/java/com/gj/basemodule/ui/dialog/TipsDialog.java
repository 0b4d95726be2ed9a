/*
 * Wraps AlertDialog.Builder: the constructor adds the OK button, the setters pass through, and
 * create() returns the platform dialog, which the caller must still show.
 */
package com.gj.basemodule.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A dialog that tells the user one thing, with an OK button.
 */
public class TipsDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            // A null listener still closes the dialog, since AlertDialog buttons dismiss on click.
            builder = new AlertDialog.Builder(context).setPositiveButton(android.R.string.ok, null);
        }

        public Builder setMessage(int messageRes) {
            builder.setMessage(messageRes);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public AlertDialog create() {
            return builder.create();
        }
    }
}
