/*
 * Links an input to an ImageView the caller supplies. setClearIcon sets the icon's visibility for
 * the current text, makes the icon clear the input, and keeps it in step through a watcher.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input with a clear icon: the icon shows while there is text and empties the input.
 */
public class BindClearEditText extends AppCompatEditText {

    public BindClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClearIcon(ImageView clearIcon) {
        // Set now, because the watcher only fires on later changes.
        clearIcon.setVisibility(TextUtils.isEmpty(getText()) ? View.GONE : View.VISIBLE);
        // Clearing fires afterTextChanged, which hides the icon.
        clearIcon.setOnClickListener(v -> setText(""));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // GONE frees the icon's space while the input is empty.
                clearIcon.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }
}
