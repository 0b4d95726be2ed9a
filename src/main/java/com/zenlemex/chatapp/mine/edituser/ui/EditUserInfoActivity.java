/*
 * Fills its views from UserInfoConfig and asks EditUserInfoPresenter for the gallery, videos and
 * levels, drawing each reply through the View callbacks. A picked avatar is copied to the cache,
 * and its path goes to saveProfile with the typed nickname and the stored sex, birthday and
 * signature. Each sub-editor is opened for a result, and RESULT_OK from any of them triggers
 * readBack. finishEdit reuses readBack to close the screen with RESULT_OK.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bc.voicceapp.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.dynamic.model.LevelInfo;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.UserVideo;
import com.zenlemex.chatapp.mine.edituser.contract.EditUserInfoContract;
import com.zenlemex.chatapp.mine.edituser.presenter.EditUserInfoPresenter;
import com.zenlemex.login.http.LoginRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AppUtils;

/**
 * The profile editor: the user's avatar, nickname, gallery, videos and levels. Saves a new
 * nickname or avatar, and opens the signature, tags and introduction editors; after each it reads
 * the profile back from the server.
 */
@Route(path = "/chat/EditUserInfoActivity")
public class EditUserInfoActivity extends BaseMFragmentActivity implements EditUserInfoContract.View {
    /**
     * The request codes tell the picture picker apart from the three sub-editors, which share
     * REQUEST_EDITOR because each needs the same read-back.
     */
    private static final int REQUEST_PICK_AVATAR = 1;
    private static final int REQUEST_EDITOR = 2;

    private EditUserInfoContract.Presenter presenter;
    private ImageView avatarView;
    private EditText nicknameView;
    private TextView signatureView;
    /** The picked avatar's local copy, until saved. */
    private String avatarPath;

    /**
     * The caller gets RESULT_OK only through readBack(true), which only finishEdit calls.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditUserInfoActivity.class), requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void initViews() {
        avatarView = findViewById(R.id.ivAvatar);
        nicknameView = findViewById(R.id.etNickname);
        signatureView = findViewById(R.id.tvSignature);
    }

    @Override
    protected void initEvents() {
        avatarView.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_AVATAR));
        signatureView.setOnClickListener(v -> openEditor(EditSignatureActivity.class));
        findViewById(R.id.tvTags).setOnClickListener(v -> openEditor(EditUserTagsActivity.class));
        findViewById(R.id.tvIntro).setOnClickListener(v -> openEditor(IndividualResumeActivity.class));
        findViewById(R.id.btnSave).setOnClickListener(v -> {
            UserInfoConfig info = UserInfoConfig.getInstance();
            // Only the nickname comes from the screen; sex, birthday and signature are passed as
            // stored. avatarPath stays null unless a picture was picked since the screen opened.
            presenter.saveProfile(nicknameView.getText().toString(), info.sex, info.birthday, info.signature,
                    avatarPath, true, false);
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The presenter field is set only through setPresenter, and the three loads below need it
        // set by then.
        new EditUserInfoPresenter(this);
        // The cached profile shows at once; the server copy is fetched only later, by readBack.
        UserInfoConfig info = UserInfoConfig.getInstance();
        ImageLoader.getInstance().loadImage(this, avatarView, info.headPic);
        nicknameView.setText(info.nickname);
        signatureView.setText(info.signature);
        presenter.loadGallery(info.id);
        presenter.loadUserVideo(info.id);
        presenter.loadDynamicDetail(info.id);
    }

    private void openEditor(Class<? extends Activity> editor) {
        startActivityForResult(new Intent(this, editor), REQUEST_EDITOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or sub-editor changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_AVATAR && data != null && data.getData() != null) {
            // Every pick is copied to the same cache file, so it replaces the previous pick.
            // copyPicked throws IllegalStateException if the picture can't be read.
            avatarPath = copyPicked(this, data.getData(), "edit_avatar.jpg").getAbsolutePath();
            // The preview loads from the picked Uri, not from the copy.
            ImageLoader.getInstance().loadImage(this, avatarView, data.getData().toString());
        } else if (requestCode == REQUEST_EDITOR) {
            // RESULT_OK from any sub-editor triggers the same read-back, but only the signature is
            // refreshed on screen.
            readBack(false);
        }
    }

    /** Reloads the user's info from the server, then shows its signature or, when finishing, returns. */
    private void readBack(boolean finishing) {
        // AutoDispose ties the request to ON_DESTROY, so a reply that comes after the activity is
        // destroyed is dropped instead of touching its views.
        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        signatureView.setText(info.signature);
                        if (finishing) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    /** Copies the picked picture into the app's cache under the name. */
    static File copyPicked(Context context, Uri picture, String name) {
        // Each name maps to one fixed cache file; EditUserInfoActivity and
        // IndividualResumeActivity pass different names.
        File target = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(picture);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Reads in 8192-byte chunks until read returns -1 at the end of the stream: a
            // 20,000-byte picture copies as 8192 + 8192 + 3616.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure, including a null stream from the resolver, surfaces as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
        return target;
    }

    /**
     * Rebuilds the row each call, so repeated loads replace the pictures rather than append to
     * them. Each picture is a 64 dp square, converted to pixels.
     */
    private void showPictures(int containerId, List<String> urls) {
        LinearLayout container = findViewById(containerId);
        container.removeAllViews();
        int size = AppUtils.dp2px(64);
        for (String url : urls) {
            ImageView picture = new ImageView(this);
            container.addView(picture, new LinearLayout.LayoutParams(size, size));
            ImageLoader.getInstance().loadImage(this, picture, url);
        }
    }

    @Override
    public void setPresenter(EditUserInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void showAlbum(List<AlbumBean> albums) {
        // Only URLs reach showPictures, so the gallery and video rows share the same drawing code.
        List<String> urls = new ArrayList<>();
        for (AlbumBean album : albums) {
            urls.add(album.getUrl());
        }
        showPictures(R.id.llGallery, urls);
    }

    /** The gallery shows in the order loaded; this screen doesn't reorder it. */
    @Override
    public void showSortedAlbum(ArrayList<AlbumBean> albums) {
    }

    @Override
    public void showAvatarUrl(String url) {
        ImageLoader.getInstance().loadImage(this, avatarView, url);
    }

    @Override
    public void finishEdit() {
        readBack(true);
    }

    @Override
    public void showSaved(String nickname, int sex, boolean finishEdit, String avatarPath) {
        // Only a toast; the screen stays open unless finishEdit is called.
        AppUtils.showToast(R.string.profile_saved);
    }

    @Override
    public void showHeadPicRetry(String avatarPath) {
        // avatarPath is not used; the user only sees that the avatar awaits review.
        AppUtils.showToast(R.string.profile_avatar_under_review);
    }

    @Override
    public void showDynamicDetail(LevelInfo levelInfo) {
        // The contract allows null, and in that case the levels line keeps what it showed before.
        if (levelInfo != null) {
            ((TextView) findViewById(R.id.tvLevels)).setText(
                    getString(R.string.profile_levels, levelInfo.getWealthLevel(), levelInfo.getCharmLevel()));
        }
    }

    @Override
    public void showVideos(List<UserVideo> videos) {
        // Each video appears only as its cover image.
        List<String> covers = new ArrayList<>();
        for (UserVideo video : videos) {
            covers.add(video.getImgUrl());
        }
        showPictures(R.id.llVideos, covers);
    }
}
