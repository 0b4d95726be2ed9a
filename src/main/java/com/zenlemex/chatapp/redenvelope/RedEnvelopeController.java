package com.zenlemex.chatapp.redenvelope;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bc.voicceapp.R;
import com.zenlemex.chatapp.fragments.ChatGuideUploadAvatarFragment;

/**
 * Promises the red envelope that the avatar guide rewards: once the guide shows, its tip tells
 * the user an envelope waits behind the upload.
 */
public class RedEnvelopeController implements LifecycleEventObserver {
    private final ChatGuideUploadAvatarFragment fragment;

    public RedEnvelopeController(ChatGuideUploadAvatarFragment fragment) {
        this.fragment = fragment;
        fragment.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            fragment.getTipView().setText(R.string.guide_avatar_red_envelope);
        }
    }
}
