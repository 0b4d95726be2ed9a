/*
 * Builder stores the settings, and build() makes the dialog from them. It takes the caller's view
 * or inflates dialog_normal and wires its text and two buttons. It then puts the rounded
 * background on that view, sets the view as content, and sets dim and outside-touch behaviour on
 * the dialog. Defaults keep the style's look: cornerRadius 0 adds no background, and dimAmount -1
 * leaves the window's dim.
 */
package com.gj.basemodule.ui.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bc.voicceapp.R;

/**
 * A centred dialog built by its Builder: either a given content view, or a message with a positive
 * and a negative button (each closes the dialog after its listener).
 */
public class NormalDialog extends BaseDialog {

    /**
     * Private: dialogs come only from Builder.build(), in the base_dialog style.
     */
    private NormalDialog(Context context) {
        super(context, R.style.base_dialog);
    }

    public static class Builder {
        private final Context context;
        /**
         * In dp; converted to pixels in build().
         */
        private float cornerRadius;
        /**
         * -1 means unset; any value of 0 or more is passed to the window.
         */
        private float dimAmount = -1;
        private View contentView;
        private boolean canceledOnTouchOutside = true;
        private CharSequence content;
        private int contentGravity = Gravity.CENTER;
        /**
         * A string resource id, not text; the default is the platform's OK.
         */
        private int positiveText = android.R.string.ok;
        private View.OnClickListener positiveClickListener;
        private View.OnClickListener negativeClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCornerRadius(float dp) {
            cornerRadius = dp;
            return this;
        }

        /** How dark the screen behind is (0 not at all). */
        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setContentGravity(int gravity) {
            contentGravity = gravity;
            return this;
        }

        public Builder setPositiveText(int resId) {
            positiveText = resId;
            return this;
        }

        public Builder setPositiveClickListener(View.OnClickListener listener) {
            positiveClickListener = listener;
            return this;
        }

        public Builder setNegativeClickListener(View.OnClickListener listener) {
            negativeClickListener = listener;
            return this;
        }

        public NormalDialog build() {
            NormalDialog dialog = new NormalDialog(context);
            // A caller's view is used as it is, so content, gravity, positive text and both
            // listeners then have no effect.
            View view = contentView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.dialog_normal, null);
                TextView text = view.findViewById(R.id.tvContent);
                text.setText(content);
                text.setGravity(contentGravity);
                Button positive = view.findViewById(R.id.btnPositive);
                positive.setText(positiveText);
                // Each button runs its listener, if any, then dismisses, so a null listener still
                // closes the dialog.
                positive.setOnClickListener(v -> {
                    if (positiveClickListener != null) {
                        positiveClickListener.onClick(v);
                    }
                    dialog.dismiss();
                });
                view.findViewById(R.id.btnNegative).setOnClickListener(v -> {
                    if (negativeClickListener != null) {
                        negativeClickListener.onClick(v);
                    }
                    dialog.dismiss();
                });
            }
            // The background is set on the content view, so with a caller's view it replaces that
            // view's own background. cornerRadius 8 at density 2 gives 16px corners through
            // applyDimension.
            if (cornerRadius > 0) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(0xFFFFFFFF);
                background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius,
                        context.getResources().getDisplayMetrics()));
                view.setBackground(background);
            }
            dialog.setContentView(view);
            if (dimAmount >= 0 && dialog.getWindow() != null) {
                dialog.getWindow().setDimAmount(dimAmount);
            }
            // Applied on both paths, including a caller's view; true by default.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}
