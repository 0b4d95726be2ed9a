package com.zenlemex.login.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenlemex.login.R;

/**
 * "Get code" that counts down after a code was sent: for 60 s it shows the seconds left and takes
 * no clicks, then offers to send again.
 */
public class CountDownTextView extends AppCompatTextView {
    public static final long COUNT_DOWN_MILLIS = 60_000;
    private CountDownTimer timer;

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        stop();
        setEnabled(false);
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(getContext().getString(R.string.count_down_seconds, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                setText(R.string.get_code_again);
                setEnabled(true);
            }
        }.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
