package com.zenlemex.chatapp.mine.edituser.http.request;

import java.io.File;

import io.reactivex.Observable;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.FormName;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * The personal introduction (/mf/user/saveProfile): its text with a picture, or with a video
 * already uploaded (its file id, cover and video URLs and the sign code).
 */
public class IndividualResumeSaveRequest extends BaseRequest {
    private String content;
    private String fileId;
    private String imgUrl;
    private String videoUrl;
    private String code;
    @FormName("pic")
    @ContentType("image/*")
    public File pic;

    public void setContent(String content) {
        this.content = content;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** Sends the fields and the picture as a multipart form. */
    public Observable<String> upload() {
        return NetworkClient.getInstance().upload(this);
    }
}
