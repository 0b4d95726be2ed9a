/*
 * Observes IndividualResumeViewModel's example list and shows each example's text. It also lets
 * the user pick a picture, which is copied into the cache before it can be saved. save passes the
 * typed text and the copied file to the view model and waits for its callback. Only a true result
 * ends the screen with RESULT_OK, and EditUserInfoActivity answers that with a read-back.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bc.voicceapp.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.image.ImageLoader;
import com.zenlemex.chatapp.mine.edituser.http.result.GoodExampleResult;
import com.zenlemex.chatapp.mine.edituser.presenter.IndividualResumeViewModel;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import tv.zenlemex.core.util.AppUtils;

/**
 * The personal introduction editor: excellent examples to go by, and the user's own text with a
 * picture to save, then returns.
 */
public class IndividualResumeActivity extends BaseMFragmentActivity {
    private static final int REQUEST_PICK_PICTURE = 1;

    private IndividualResumeViewModel viewModel;
    private EditText contentView;
    private ImageView pictureView;
    private File picture;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_individual_resume;
    }

    @Override
    protected void initViews() {
        contentView = findViewById(R.id.etIntro);
        pictureView = findViewById(R.id.ivIntroPic);
    }

    @Override
    protected void initEvents() {
        pictureView.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_PICTURE));
        findViewById(R.id.btnSaveIntro).setOnClickListener(v -> save());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // ViewModelProvider scopes the view model to this activity, so the same instance survives
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(IndividualResumeViewModel.class);
        viewModel.getGoodExampleList().observe(this, this::showExamples);
    }

    private void showExamples(List<GoodExampleResult> examples) {
        LinearLayout examplesView = findViewById(R.id.llExamples);
        // Cleared first because the LiveData can emit more than once, and re-observing delivers
        // the last value again.
        examplesView.removeAllViews();
        for (GoodExampleResult example : examples) {
            TextView text = new TextView(this);
            // Only the text is shown; each example's imgUrl is not used here.
            text.setText(example.content);
            examplesView.addView(text);
        }
    }

    private void save() {
        // A picture is required, so text alone is never saved. Empty text is passed on as it is.
        if (picture == null) {
            AppUtils.showToast(R.string.intro_pick_picture);
            return;
        }
        // The lambda implements a Kotlin function type from Java, hence the return of
        // Unit.INSTANCE. A false result leaves the screen open for another try.
        viewModel.saveProfile(contentView.getText().toString(), picture, saved -> {
            if (saved) {
                setResult(RESULT_OK);
                finish();
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The copy gives save a File to send. copyPicked throws IllegalStateException if the
            // picture can't be read, and each pick overwrites intro_picture.jpg.
            picture = EditUserInfoActivity.copyPicked(this, data.getData(), "intro_picture.jpg");
            ImageLoader.getInstance().loadImage(this, pictureView, data.getData().toString());
        }
    }
}
