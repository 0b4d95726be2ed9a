/*
 * Lets a new user pick a photo, show it, and make it their avatar. The pick button starts the
 * system content picker. The result copies the picked image to a cache file, uploads it, and sets
 * the returned URL as the avatar with the current nickname. It then reloads the user's info. When
 * that succeeds the host activity is finished with RESULT_OK and EXTRA_UPLOAD_SUCCESS set to true.
 * The chain runs on the io scheduler and is disposed when the fragment is destroyed.
 */
package com.zenlemex.chatapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.bc.voicceapp.R;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.ApiObserver;
import com.lormedex.user.account.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.activity.ChatGuideUploadAvatarActivity;
import com.zenlemex.login.http.LoginRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.response.DataTransformer;

/**
 * Guides a new user to upload an avatar: the photo picked is uploaded, set as the avatar, and
 * the screen closes with EXTRA_UPLOAD_SUCCESS.
 */
public class ChatGuideUploadAvatarFragment extends Fragment {
    /**
     * Request code of the picker; the result is matched against it in onActivityResult.
     */
    public static final int REQUEST_PICK_IMAGE = 4129;
    private ImageView avatarView;
    private TextView tipView;

    public static ChatGuideUploadAvatarFragment newInstance() {
        return new ChatGuideUploadAvatarFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_guide_upload_avatar, container, false);
        avatarView = view.findViewById(R.id.ivGuideAvatar);
        tipView = view.findViewById(R.id.tvGuideTip);
        view.findViewById(R.id.btnGuideUpload).setOnClickListener(v -> pickImage());
        return view;
    }

    /**
     * Lets the host reach the tip text.
     */
    public TextView getTipView() {
        return tipView;
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Started from the activity, so the result reaches onActivityResult here only if the host
        // activity passes it on.
        requireActivity().startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one without a Uri does nothing.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The picked image is shown at once, before the upload ends.
            ImageLoader.getInstance().loadImage(requireContext(), avatarView, data.getData().toString());
            upload(data.getData());
        }
    }

    private void upload(Uri image) {
        // Always the same cache file, so each pick overwrites the previous copy.
        File cache = new File(requireContext().getCacheDir(), "guide_avatar.jpg");
        // Steps in order: copy the picked image, upload the file, take the returned data as the
        // picture URL, update the profile with it and the current nickname, then reload the user's
        // info. A failure in any step stops the later ones.
        Observable.fromCallable(() -> copy(image, cache))
                .flatMap(file -> NetworkClient.getInstance().upload(ApiUrls.buildServerUrl(ApiUrls.galleryUploadPath), file))
                .compose(new DataTransformer(String.class))
                .flatMap(uploaded -> UserApi.getInstance().updateProfile(UserInfoConfig.getInstance().nickname,
                        (String) uploaded.data, "1", null, null))
                .flatMap(result -> LoginRepository.getInstance().getMyInfo())
                .subscribeOn(Schedulers.io())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        // Only reached after the info reload succeeds; the activity closes with
                        // the success flag for its caller.
                        Activity activity = requireActivity();
                        activity.setResult(Activity.RESULT_OK,
                                new Intent().putExtra(ChatGuideUploadAvatarActivity.EXTRA_UPLOAD_SUCCESS, true));
                        activity.finish();
                    }
                });
    }

    /**
     * Copies the content behind the Uri into target. Both streams are closed even when a read or
     * write throws, and the exception then reaches the chain as an error.
     */
    private File copy(Uri image, File target) throws Exception {
        try (InputStream in = requireContext().getContentResolver().openInputStream(image);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; each pass writes just
            // the n bytes read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return target;
    }
}
