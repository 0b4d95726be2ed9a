/*
 * Keeps one MediaPlayer and a queue of clips behind a lazily created singleton. play releases
 * whatever was playing, queues the given clips and starts the first. Each completion then starts
 * the next, so clips play in array order until the queue is empty. Every change to the queue,
 * player and current clip happens while the instance's lock is held, including the change made in
 * the completion callback.
 */
package com.gj.rong.message.voice;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.gj.basemodule.db.model.IMVoiceMsgCompanion;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Plays chat voice clips one after another with Android's MediaPlayer (the clip's file once it is
 * on the device, its address otherwise); a new play stops what was playing.
 */
public class VoicePlayer {
    private static VoicePlayer instance;
    private final Deque<IMVoiceMsgCompanion> queue = new ArrayDeque<>();
    private MediaPlayer player;
    private IMVoiceMsgCompanion current;

    public static synchronized VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    public synchronized void play(IMVoiceMsgCompanion[] clips) {
        // Because of this stop, a new play replaces the queue instead of adding to it.
        stop();
        queue.addAll(Arrays.asList(clips));
        playNext();
    }

    public synchronized void stop() {
        queue.clear();
        release();
    }

    private void playNext() {
        release();
        // An empty queue gives null and playback ends, with nothing left held.
        current = queue.poll();
        if (current == null) {
            return;
        }
        // Uses the local file once audioPath is set, and the remote URL otherwise.
        String source = TextUtils.isEmpty(current.getAudioPath()) ? current.getAudioUrl() : current.getAudioPath();
        player = new MediaPlayer();
        try {
            player.setDataSource(source);
            player.setOnCompletionListener(mp -> {
                // Completion comes in as a callback, so it takes the lock again before touching
                // the queue.
                synchronized (VoicePlayer.this) {
                    playNext();
                }
            });
            // Playback begins only once the asynchronous prepare has finished.
            player.setOnPreparedListener(MediaPlayer::start);
            current.setPlaying(true);
            current.setPlayed(true);
            player.prepareAsync();
        } catch (Exception e) {
            // A clip whose source cannot be set is skipped. The next playNext releases it, which
            // clears its playing flag.
            playNext();
        }
    }

    private void release() {
        if (current != null) {
            current.setPlaying(false);
            current = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
