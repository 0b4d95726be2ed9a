package com.zenlemex.chatapp.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens this tree only opens and holds nothing of: each opens with its title.
 */
public abstract class OutsideTreeActivity extends AppCompatActivity {

    protected abstract int getTitleRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitleRes());
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setText(getTitleRes());
        setContentView(title);
    }
}
