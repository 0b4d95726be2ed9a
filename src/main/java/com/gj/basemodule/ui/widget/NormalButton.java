/*
 * bindInputs gives each input one shared watcher, so every text change rechecks all the inputs,
 * not just the one that changed.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button bound to inputs: enabled only while none of them is empty.
 */
public class NormalButton extends AppCompatButton {

    public NormalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindInputs(EditText... inputs) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                update(inputs);
            }
        };
        for (EditText input : inputs) {
            input.addTextChangedListener(watcher);
        }
        // Run once at bind, so the state is right before any typing.
        update(inputs);
    }

    private void update(EditText[] inputs) {
        // Starts true, so with no inputs the button is enabled; with inputs "a" and "" it ends
        // false.
        boolean filled = true;
        for (EditText input : inputs) {
            // isEmpty treats null text as empty too.
            filled &= !TextUtils.isEmpty(input.getText());
        }
        setEnabled(filled);
    }
}
