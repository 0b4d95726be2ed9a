package com.lormedex.feizao.common.player;

import androidx.annotation.NonNull;

/**
 * Plays one audio clip at a time and tells a listener how it ended.
 */
public interface AudioPlayback {
    interface AudioPlayListener {
        void onPlayComplete();

        void onPlayError(@NonNull Exception e);
    }

    void setPlayListener(AudioPlayListener listener);

    void play(String url);

    void stop();

    void release();
}
