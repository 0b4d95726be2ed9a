/*
 * Loads tags through EditUserTagsPresenter and draws each one as a CheckBox whose ticks add its
 * Tag to picked or remove it. Saving hands picked, with TYPE_CHARACTER, to the presenter. showTags
 * starts a fresh list and selection, while appendTags adds a page below the boxes already shown. A
 * successful save returns RESULT_OK, which makes the profile screen read back.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;

import com.bc.voicceapp.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.Tag;
import com.zenlemex.chatapp.mine.edituser.contract.EditUserContract;
import com.zenlemex.chatapp.mine.edituser.presenter.EditUserTagsPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags editor: the server's tags page by page, to tick; saves the ticked ones as the user's
 * tags (none ticked clears them), then returns.
 */
public class EditUserTagsActivity extends BaseMFragmentActivity implements EditUserContract.View2 {
    /** The category the tags are saved as: character. */
    private static final int TYPE_CHARACTER = 1;

    private EditUserContract.Presenter presenter;
    private LinearLayout tagsView;
    private View saveView;
    private final List<Tag> picked = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_user_tags;
    }

    @Override
    protected void initViews() {
        tagsView = findViewById(R.id.llTags);
        saveView = findViewById(R.id.btnSaveTags);
    }

    @Override
    protected void initEvents() {
        // Makes the same loadTags(false) call as the first load; the presenter's answer through
        // showTags or appendTags decides whether the list is replaced or extended.
        findViewById(R.id.btnMoreTags).setOnClickListener(v -> presenter.loadTags(false));
        saveView.setOnClickListener(v -> presenter.saveTags(false, picked, TYPE_CHARACTER));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        new EditUserTagsPresenter(this);
        presenter.loadTags(false);
    }

    @Override
    public void setPresenter(EditUserContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public boolean hasPendingChanges() {
        // True as soon as any tag is ticked.
        return !picked.isEmpty();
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
    public void showTags(List<Tag> tags) {
        tagsView.removeAllViews();
        // picked is cleared along with the views, because the boxes that filled it are gone.
        picked.clear();
        appendTags(tags);
    }

    @Override
    public void showSavedTags(List<Tag> tags, String privacy) {
        // Ends with RESULT_OK without using the saved tags or privacy.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void appendTags(List<Tag> tags) {
        for (Tag tag : tags) {
            CheckBox box = new CheckBox(this);
            box.setText(tag.name);
            // The listener fires only when a box's state changes, so each box adds its tag at most
            // once while ticked. Unticking removes the first entry equal to that Tag.
            box.setOnCheckedChangeListener((view, checked) -> {
                if (checked) {
                    picked.add(tag);
                } else {
                    picked.remove(tag);
                }
            });
            tagsView.addView(box);
        }
    }
}
