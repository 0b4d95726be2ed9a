/*
 * Builder collects every setting in fields, and only build() creates the CommonDialog and applies
 * them, so settings changed after build() do not reach that dialog. build() first sets cancel
 * behaviour and the window background. It then either shows the caller's content view at the given
 * size and returns, or inflates dialog_common and fills its title, message and two buttons. Values
 * left at their defaults (0 sizes, -1 margin and gravity, null texts) keep the layout's own
 * styling.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.R;

import tv.zenlemex.core.util.AppUtils;

/**
 * The app's dialog: a title, a message and a cancel and a confirm button (or a view of the
 * caller's own). A button click runs its listener and closes the dialog.
 */
public class CommonDialog extends Dialog {

    /**
     * Private: instances come only from Builder.build(), always in the base_dialog style.
     */
    private CommonDialog(Context context) {
        super(context, R.style.base_dialog);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private CharSequence message;
        private String cancelText;
        private String confirmText;
        /**
         * Text sizes are in sp; 0 keeps the layout's size.
         */
        private int titleTextSize;
        private int messageTextSize;
        /**
         * -1 marks "not set", because 0 is a valid margin and cannot serve as the marker.
         */
        private int messageMargin = -1;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private View.OnClickListener cancelListener;
        private View.OnClickListener confirmListener;
        private long delayMillis;
        private View contentView;
        /**
         * width and height are used only with a content view; the inflated layout keeps its own
         * size.
         */
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean singleButton;
        private int radius;
        /**
         * -1 marks "not set" and leaves the layout's gravity.
         */
        private int messageGravity = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** The message's gravity (e.g. Gravity.CENTER). */
        public Builder setGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setTitleTextSize(int sp) {
            this.titleTextSize = sp;
            return this;
        }

        public Builder setMessageTextSize(int sp) {
            this.messageTextSize = sp;
            return this;
        }

        /** The message's margin above and below, in dp. */
        public Builder setMessageMargin(int dp) {
            this.messageMargin = dp;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnCancelClickListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnConfirmClickListener(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        /** The confirm button takes clicks only after this delay, so a stray tap can't close it. */
        public Builder setDelayMillis(long delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        /** Shows this view instead of title, message and buttons. */
        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /** Rounds the dialog's corners by this many dp. */
        public Builder setRadius(int dp) {
            this.radius = dp;
            return this;
        }

        /** Only the confirm button. */
        public Builder setSingleButton(boolean singleButton) {
            this.singleButton = singleButton;
            return this;
        }

        /** No background behind the content view: the content draws its own. */
        public Builder setTransparentBackground(boolean transparentBackground) {
            this.transparentBackground = transparentBackground;
            return this;
        }

        /**
         * Declared below its setter but set like the other fields; false keeps the window
         * background from radius or the style.
         */
        private boolean transparentBackground;

        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // With a radius, the window gets a white rounded background, e.g. radius 8 becomes
            // AppUtils.dp2px(8) pixels of corner.
            if (radius > 0 && dialog.getWindow() != null) {
                android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
                background.setColor(android.graphics.Color.WHITE);
                background.setCornerRadius(AppUtils.dp2px(radius));
                dialog.getWindow().setBackgroundDrawable(background);
            }
            // This runs after the rounded background, so when both are set the transparent one
            // replaces it.
            if (transparentBackground && dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
            // A content view returns here, so title, message, texts, listeners, single-button and
            // delay settings are all ignored; the caller's view must wire its own buttons.
            if (contentView != null) {
                dialog.setContentView(contentView, new ViewGroup.LayoutParams(width, height));
                return dialog;
            }
            View root = View.inflate(context, R.layout.dialog_common, null);
            TextView titleView = root.findViewById(R.id.tvDialogTitle);
            TextView messageView = root.findViewById(R.id.tvDialogMessage);
            TextView cancelView = root.findViewById(R.id.tvDialogCancel);
            TextView confirmView = root.findViewById(R.id.tvDialogConfirm);
            // An empty or null title hides its view as GONE, so it takes no space.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleView.setText(title);
            if (titleTextSize > 0) titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            messageView.setText(message);
            if (messageGravity >= 0) messageView.setGravity(messageGravity);
            if (messageTextSize > 0) messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize);
            // The params object is edited in place before root is shown, so no setLayoutParams
            // call follows. The cast holds only while tvDialogMessage sits in a LinearLayout.
            if (messageMargin >= 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageView.getLayoutParams();
                params.topMargin = params.bottomMargin = AppUtils.dp2px(messageMargin);
            }
            // Null texts keep the labels from the layout.
            if (cancelText != null) cancelView.setText(cancelText);
            if (confirmText != null) confirmView.setText(confirmText);
            // singleButton hides cancel, but its listener is still set; only confirm can be
            // clicked.
            cancelView.setVisibility(singleButton ? View.GONE : View.VISIBLE);
            cancelView.setOnClickListener(v -> {
                // The listener runs before dismiss, so the dialog is still showing when it runs;
                // the dialog closes even when no listener was set.
                if (cancelListener != null) cancelListener.onClick(v);
                dialog.dismiss();
            });
            confirmView.setOnClickListener(v -> {
                if (confirmListener != null) confirmListener.onClick(v);
                dialog.dismiss();
            });
            // With delayMillis 1500, confirm starts disabled and is enabled again by a task posted
            // on its own view 1500 ms later. Only confirm is held back; cancel works at once.
            if (delayMillis > 0) {
                confirmView.setEnabled(false);
                confirmView.postDelayed(() -> confirmView.setEnabled(true), delayMillis);
            }
            dialog.setContentView(root);
            return dialog;
        }
    }
}
