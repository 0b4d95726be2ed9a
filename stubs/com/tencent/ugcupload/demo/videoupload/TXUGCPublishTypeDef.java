package com.tencent.ugcupload.demo.videoupload;

/**
 * Stand-in for the Tencent Cloud VOD upload demo's TXUGCPublishTypeDef (see TXUGCPublish): the
 * publish parameters, result and listener, called members only.
 */
public class TXUGCPublishTypeDef {

    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
        public boolean enableResume;
    }

    public static class TXPublishResult {
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
