package com.lormedex.feizao.common.player;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * AudioPlayback over Android's MediaPlayer: prepares the clip in the background, plays it, and
 * reports its end or its failure.
 */
public class AudioPlayer implements AudioPlayback {
    private final Context context;
    private MediaPlayer player;
    private AudioPlayListener listener;

    /** The app-wide player, for callers that ask about the audio route rather than play a clip. */
    public static final AudioPlayer instance = new AudioPlayer(null);

    public AudioPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void setPlayListener(AudioPlayListener listener) {
        this.listener = listener;
    }

    @Override
    public void play(String url) {
        stop();
        player = new MediaPlayer();
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> {
            stop();
            if (listener != null) listener.onPlayComplete();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            stop();
            if (listener != null) listener.onPlayError(new IllegalStateException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
        try {
            player.setDataSource(context, android.net.Uri.parse(url));
            player.prepareAsync();
        } catch (Exception e) {
            stop();
            if (listener != null) listener.onPlayError(e);
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void release() {
        stop();
        listener = null;
    }

    /** Whether a wired headset is plugged in, as AudioManager reports it. */
    public boolean isWiredHeadsetOn() {
        Context ctx = context != null ? context : tv.zenlemex.core.util.AppUtils.getContext();
        return ((android.media.AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
    }
}
