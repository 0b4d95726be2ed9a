/*
 * Builds a full-screen overlay that holds an inflated dialog with a title, an error message ending
 * in the bracketed error code, and two buttons whose click handlers are given this view. All
 * visible text comes from the texts map. The constructor sets texts and errorCode before it calls
 * initViews, which reads both. A listener passed to setOnTipsClickListener is kept in
 * tipsListener, and the overlay gets a click handler of its own.
 */
package com.misalia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.misalia.gamelibrary.R;
import com.misalia.gamelibrary.utils.CFDensityUtil;

import java.util.HashMap;
import java.util.Map;

public final class ErrorDialogView extends FrameLayout {
    public final int errorCode;

    public final Map texts;

    public TipsListener tipsListener;

    public ErrorDialogView(Context context, HashMap texts, int errorCode) {
        super(context);
        this.texts = texts;
        this.errorCode = errorCode;
        initViews();
    }

    public final void initViews() {
        // Integer.MIN_VALUE is ARGB 0x80000000, a half-transparent black backdrop behind the
        // dialog.
        setBackgroundColor(Integer.MIN_VALUE);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.cf_dialog_view, this, false);

        // -2 is WRAP_CONTENT and gravity 17 is Gravity.CENTER, so the dialog sizes to its content
        // and sits centred, with 20dp side margins and 100dp top and bottom margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = 17;
        params.rightMargin = params.leftMargin = CFDensityUtil.dp2px(getContext(), 20.0f);
        params.topMargin = CFDensityUtil.dp2px(getContext(), 100.0f);
        params.bottomMargin = CFDensityUtil.dp2px(getContext(), 100.0f);
        dialogView.setLayoutParams(params);
        dialogView.setPadding(CFDensityUtil.dp2px(getContext(), 20.0f), CFDensityUtil.dp2px(getContext(), 20.0f), CFDensityUtil.dp2px(getContext(), 20.0f), CFDensityUtil.dp2px(getContext(), 20.0f));
        addView(dialogView);

        TextView textView = (TextView) dialogView.findViewById(R.id.dialog_title);
        textView.setGravity(17);
        // Each get(...).toString() needs its key to be present: a missing TipsTitle, TipsTwo,
        // TipsContinue or TipsReload entry throws NullPointerException while the view is being
        // built.
        textView.setText(this.texts.get("TipsTitle").toString());

        TextView textViewTwo = (TextView) dialogView.findViewById(R.id.dialog_message);
        textViewTwo.setGravity(17);
        // With code 500 the message reads the TipsTwo text followed by [500].
        textViewTwo.setText(this.texts.get("TipsTwo").toString() + "[" + this.errorCode + "]");

        Button buttonContinueWait = (Button) dialogView.findViewById(R.id.btn_wait);
        buttonContinueWait.setAllCaps(false);
        buttonContinueWait.setText(this.texts.get("TipsContinue").toString());

        Button buttonReload = (Button) dialogView.findViewById(R.id.btn_reload);
        buttonReload.setAllCaps(false);
        buttonReload.setText(this.texts.get("TipsReload").toString());

        buttonContinueWait.setOnClickListener(new WaitButtonListener(this));
        buttonReload.setOnClickListener(new ReloadButtonListener(this));
        setOnClickListener(new DialogDismissListener());
    }

    public void setOnTipsClickListener(TipsListener tipsListener) {
        this.tipsListener = tipsListener;
    }
}
