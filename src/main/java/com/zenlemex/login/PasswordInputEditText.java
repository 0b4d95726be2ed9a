/*
 * An EditText that is set up once in its constructor to accept only digits, up to CODE_LENGTH
 * characters.
 */
package com.zenlemex.login;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The input for a texted code: six digits.
 */
public class PasswordInputEditText extends AppCompatEditText {
    public static final int CODE_LENGTH = 6;

    public PasswordInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter drops typed or pasted characters beyond six, and setFilters replaces
        // any filters the XML attributes had set.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
    }
}
