package com.zenlemex.chatapp.mine.setting;

import android.os.Build;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import com.bc.voicceapp.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.observer.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.mine.SettingRepository;

import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.util.AppUtils;

/**
 * The feedback form: the text and a way to reach the user, sent with the device and system; once
 * sent, a thank-you shows and the form closes. A refusal shows the server's message.
 */
public class FeedbackActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.tvSend).setOnClickListener(v -> send());
    }

    private void send() {
        String content = ((EditText) findViewById(R.id.etContent)).getText().toString();
        String contactWay = ((EditText) findViewById(R.id.etContact)).getText().toString();
        SettingRepository.getInstance().submitFeedback(contactWay, content, Build.MODEL, "Android " + Build.VERSION.RELEASE)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UploadResult>() {
                    @Override
                    public void onNext(UploadResult result) {
                        AppUtils.showToast(R.string.feedback_sent);
                        finish();
                    }
                });
    }
}
