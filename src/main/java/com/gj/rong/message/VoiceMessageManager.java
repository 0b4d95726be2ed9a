package com.gj.rong.message;

import android.text.TextUtils;

import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.rong.message.voice.VoicePlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import tv.zenlemex.core.util.AppUtils;

/**
 * Chat voice clips and their files on the device.
 */
public class VoiceMessageManager {

    /** Fetches clips to the device, one after another, and plays them when asked to. */
    public static class Queue {

        /** Fetches each clip's file (its audioPath is set once it is there); then plays them if play is set. */
        public static void enqueue(List<IMVoiceMsgCompanion> clips, boolean play) {
            Schedulers.single().scheduleDirect(() -> {
                for (IMVoiceMsgCompanion clip : clips) {
                    if (TextUtils.isEmpty(clip.getAudioPath()) && !TextUtils.isEmpty(clip.getAudioUrl())) {
                        clip.setLoading(true);
                        clip.setAudioPath(fetch(clip));
                        clip.setLoading(false);
                    }
                }
                if (play) {
                    VoicePlayer.getInstance().play(clips.toArray(new IMVoiceMsgCompanion[0]));
                }
            });
        }

        private static String fetch(IMVoiceMsgCompanion clip) {
            File file = new File(AppUtils.getContext().getCacheDir(), "voice_" + clip.getMsgId());
            try (InputStream in = new URL(clip.getAudioUrl()).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
                return file.getAbsolutePath();
            } catch (Exception e) {
                return "";
            }
        }
    }
}
