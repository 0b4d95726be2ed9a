package com.zenlemex.chatapp;

import com.bc.voicceapp.R;

/**
 * The view ids the list rows and dialogs look up, under the names they use (ViewIds.x and ViewIds.id.x).
 */
public final class ViewIds {
    public static final int tvNickName = R.id.tvNickName;
    public static final int ivOnline = R.id.ivOnline;
    public static final int ivChatWith = R.id.ivChatWith;
    public static final int tvAge = R.id.tvAge;
    public static final int tvCity = R.id.tvCity;
    public static final int tvHeight = R.id.tvHeight;
    public static final int ivFollow = R.id.ivFollow;
    public static final int ivVideoPlay = R.id.ivVideoPlay;
    public static final int ivAvatar = R.id.ivAvatar;
    public static final int ivVoice = R.id.ivVoice;
    public static final int tvTitle = R.id.tvTitle;
    public static final int rlBack = R.id.rlBack;
    public static final int rlRightImage = R.id.rlRightImage;
    public static final int ivRightImage = R.id.ivRightImage;
    public static final int tvNickname = R.id.tvNickname;
    public static final int tvGender = R.id.tvGender;
    public static final int ivStatus = R.id.ivStatus;
    public static final int tvSignature = R.id.tvSignature;
    public static final int videoView = R.id.videoView;

    public static final class id {
        public static final int tvOpenImmediately = R.id.tvOpenImmediately;
        public static final int ivClose = R.id.ivClose;

        private id() {
        }
    }

    private ViewIds() {
    }
}
