/*
 * Builds a bottom sheet in code. builder() must run first, since it creates the Dialog and the
 * items column that the other methods use. addSheetItem then appends rows above the fixed cancel
 * row, and show() displays the sheet. Each row is a padded, centred TextView coloured from
 * SheetItemColor.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.voicceapp.R;

/**
 * A sheet of actions at the bottom of the screen, with a cancel row: tapping an item closes the
 * sheet and calls the item's listener with its place (1 for the first item).
 */
public class ActionSheetDialog {
    public enum SheetItemColor {
        BLACK("#333333"), BLUE("#037BFF"), RED("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout items;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        root.addView(items);
        TextView cancel = row(context.getString(R.string.cancel), SheetItemColor.BLACK);
        // Cancel only closes the sheet and calls no item listener.
        cancel.setOnClickListener(v -> dialog.dismiss());
        root.addView(cancel);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        // The place is fixed when the item is added: the first item gets 1 and the third gets 3,
        // since the count before adding is 0 and 2. The cancel row sits outside items, so it never
        // shifts these numbers.
        final int which = items.getChildCount() + 1;
        TextView row = row(text, color == null ? SheetItemColor.BLACK : color);
        row.setOnClickListener(v -> {
            // The sheet closes on every item tap, even when the listener is null.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(which);
            }
        });
        items.addView(row);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView row(String text, SheetItemColor color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(Color.parseColor(color.getColor()));
        row.setGravity(Gravity.CENTER);
        // 16dp is turned into pixels by the screen density: at density 2 the padding is 32px on
        // every side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }
}
