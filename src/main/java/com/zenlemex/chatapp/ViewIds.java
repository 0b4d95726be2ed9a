/*
 * Re-exports ids from the app's R.id under fixed constant names, so ViewIds.tvName or
 * ViewIds.id.tvName gives the same value as R.id.tvName. There are two sets: the top-level fields
 * and those in the nested id class. Six names appear in both and hold the same id: ivHead, tvName,
 * tvTitle, ivAvatar, tvGender and effectHeadFrame. Both classes have private constructors and hold
 * only static constants.
 */
package com.zenlemex.chatapp;

import com.bc.voicceapp.R;

/**
 * The view ids the list rows and dialogs look up, under the names they use (ViewIds.x and ViewIds.id.x).
 */
public final class ViewIds {
    /**
     * Each field is only an alias; a lookup finds a view only if the inflated layout declares an
     * id of exactly that name.
     */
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
    /**
     * Differs from tvNickName only in case; these are two separate resource ids, so each row must
     * use the one its layout declares.
     */
    public static final int tvNickname = R.id.tvNickname;
    public static final int tvGender = R.id.tvGender;
    public static final int ivStatus = R.id.ivStatus;
    public static final int tvSignature = R.id.tvSignature;
    public static final int videoView = R.id.videoView;
    public static final int ivHead = R.id.ivHead;
    public static final int tvName = R.id.tvName;
    public static final int effectHeadFrame = R.id.effectHeadFrame;

    /**
     * The lower-case class name lets callers write ViewIds.id.x the same way they would write
     * R.id.x.
     */
    public static final class id {
        public static final int tvOpenImmediately = R.id.tvOpenImmediately;
        public static final int ivClose = R.id.ivClose;
        public static final int vTab = R.id.vTab;
        public static final int viewpager = R.id.viewpager;
        public static final int rvFriendly = R.id.rvFriendly;
        public static final int ivNoFamilyToCreate = R.id.ivNoFamilyToCreate;
        public static final int ivFamilySign = R.id.ivFamilySign;
        public static final int ivChatRoom = R.id.ivChatRoom;
        public static final int ivFamilyInvite = R.id.ivFamilyInvite;
        public static final int tvFriendlyMore = R.id.tvFriendlyMore;
        public static final int myFamilyItemView = R.id.myFamilyItemView;
        public static final int llFamily = R.id.llFamily;
        public static final int clFriendly = R.id.clFriendly;
        public static final int vBannerView = R.id.vBannerView;
        /**
         * Same value as the top-level ivHead; both aliases point at R.id.ivHead.
         */
        public static final int ivHead = R.id.ivHead;
        public static final int tvName = R.id.tvName;
        public static final int tvJoin = R.id.tvJoin;
        public static final int tvTitle = R.id.tvTitle;
        public static final int rlTitle = R.id.rlTitle;
        public static final int tvCancel = R.id.tvCancel;
        public static final int recyclerView = R.id.recyclerView;
        public static final int loadingPager = R.id.loadingPager;
        public static final int refreshLayout = R.id.refreshLayout;
        public static final int tvMicReq = R.id.tvMicReq;
        public static final int tvMicMag = R.id.tvMicMag;
        public static final int tvMode = R.id.tvMode;

        public static final int etAnnoun = R.id.etAnnoun;
        public static final int tvNameCount = R.id.tvNameCount;
        public static final int btnConfirm = R.id.btnConfirm;
        public static final int btnCancel = R.id.btnCancel;
        public static final int ivAvatar = R.id.ivAvatar;
        public static final int tvGender = R.id.tvGender;
        public static final int tvConstellation = R.id.tvConstellation;
        public static final int tvManagement = R.id.tvManagement;
        public static final int effectHeadFrame = R.id.effectHeadFrame;
        public static final int ivHonor = R.id.ivHonor;
        public static final int ivLevel = R.id.ivLevel;

        /**
         * No instances; the class exists only to hold the constants.
         */
        private id() {
        }
    }

    /**
     * No instances; only the static ids are meant to be used.
     */
    private ViewIds() {
    }
}
