/*
 * Prefills the text from UserInfoConfig's signature and, on save, hands the typed text to
 * EditSignaturePresenter, which reports back through this view. The save button is disabled while
 * a save runs. A successful save ends the activity with RESULT_OK.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LifecycleOwner;

import com.bc.voicceapp.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.mine.edituser.contract.EditSignatureContract;
import com.zenlemex.chatapp.mine.edituser.presenter.EditSignaturePresenter;

/**
 * The signature editor: saves what the user typed as the profile's signature, then returns.
 */
public class EditSignatureActivity extends BaseMFragmentActivity implements EditSignatureContract.View {
    private EditSignatureContract.Presenter presenter;
    private EditText signatureView;
    private View saveView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_signature;
    }

    @Override
    protected void initViews() {
        signatureView = findViewById(R.id.etSignature);
        saveView = findViewById(R.id.btnSaveSignature);
        signatureView.setText(UserInfoConfig.getInstance().signature);
    }

    @Override
    protected void initEvents() {
        saveView.setOnClickListener(v -> presenter.saveSignature(signatureView.getText().toString()));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The new presenter isn't kept from this expression. The field is filled only through
        // setPresenter, and the save click needs it filled.
        new EditSignaturePresenter(this);
    }

    @Override
    public void setPresenter(EditSignatureContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void showLoading() {
        saveView.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        saveView.setEnabled(true);
    }

    @Override
    public void showSaved(String signature, String value) {
        // Neither argument is shown. RESULT_OK is what makes EditUserInfoActivity read the profile
        // back.
        setResult(RESULT_OK);
        finish();
    }
}
