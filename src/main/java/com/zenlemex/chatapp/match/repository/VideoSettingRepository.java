package com.zenlemex.chatapp.match.repository;

/**
 * The video settings' data: here, how a video release reports back.
 */
public class VideoSettingRepository {

    /** The outcome of releasing a video: its local path and cover on success. */
    public interface ReleaseCallBack {
        void onSuccess(String videoPath, String coverPath);

        void onFail();
    }
}
