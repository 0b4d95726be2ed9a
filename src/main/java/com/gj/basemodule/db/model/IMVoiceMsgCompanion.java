package com.gj.basemodule.db.model;

/**
 * A voice message's local state beside the message: where its clip is (audioUrl, and audioPath
 * once on the device), its status (0 unheard, 1 heard) and whether it is loading or playing now.
 */
public class IMVoiceMsgCompanion {
    private final long id;
    private final String fromUid;
    private final String msgId;
    private final String audioUrl;
    private String audioPath;
    private int status;
    private final long timestamp;
    private boolean played;
    private volatile boolean loading;
    private volatile boolean playing;

    public IMVoiceMsgCompanion(long id, String fromUid, String msgId, String audioUrl, String audioPath, int status, long timestamp) {
        this.id = id;
        this.fromUid = fromUid;
        this.msgId = msgId;
        this.audioUrl = audioUrl;
        this.audioPath = audioPath;
        this.status = status;
        this.timestamp = timestamp;
    }

    public String getFromUid() {
        return fromUid;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Whether the user played it on this device. */
    public boolean isRead() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** A copy with the same clip and state. */
    public IMVoiceMsgCompanion toCompanion() {
        IMVoiceMsgCompanion copy = new IMVoiceMsgCompanion(id, fromUid, msgId, audioUrl, audioPath, status, timestamp);
        copy.played = played;
        return copy;
    }
}
