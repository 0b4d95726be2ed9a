package com.lormedex.feizao.teenmode.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bc.voicceapp.R;

/**
 * Explains teen mode, which the app opens in instead of the main screen while it is on.
 */
@Route(path = "/live/TeenModeExplainActivity")
public class TeenModeExplainActivity extends AppCompatActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, TeenModeExplainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teen_mode_explain);
    }
}
