/*
 * Fills the header of another user's profile page: follower and following counts, VIP badge, age
 * and constellation, voice introduction, verification badges, online and voice-room state,
 * guardian info, wealth and charm levels, and a banner made of videos, avatar and gallery images.
 * The host calls setUserId, then setUser to bind the views, then setVideos to build the banner,
 * which reads the user, so setUser has to come first. Both touch views and players, so they also
 * need initView, initData and setupPlayer to have run. The banner turns its own pages through a
 * shared Handler, stops turning on video pages, and plays those videos muted in one reused
 * TXVodPlayer that moves to the next page when playback ends or fails. Lifecycle callbacks stop
 * the voice clip, pause the video and cancel the page turning.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.bc.voicceapp.R;
import com.lormedex.feizao.common.RangeUtils;
import com.lormedex.feizao.common.player.AudioPlayback;
import com.lormedex.feizao.common.player.AudioPlayer;
import com.lormedex.feizao.common.player.PlayerFactory;
import com.lormedex.feizao.imagebrowser.ImageBrowserActivity;
import com.lormedex.feizao.ui.widget.banner.PagerIndicator;
import com.lormedex.feizao.user.act.FollowersActivity;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.OnStopVideoEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.Utils;
import com.gj.basemodule.utils.ScreenUtils2;
import com.gj.basemodule.utils.DateUtils;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.common.GenderHelper;
import com.zenlemex.chatapp.event.VoiceRoomJumpEvent;
import com.zenlemex.chatapp.dynamic.model.LevelInfo;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.model.UserVideo;
import com.zenlemex.chatapp.friends.otheruser.activity.VideoPlayerActivity;
import com.zenlemex.chatapp.friends.otheruser.adapter.OtherUserHeaderBannerAdapter;
import com.zenlemex.chatapp.mine.others.FollowingActivity;
import com.zenlemex.login.model.MFConfig;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppUtils;

/**
 * 显示头像、轮播图、语音等的基本信息
 */
public class OtherUserHeaderFragment extends OtherUserBaseFragment {

    /**
     * Filled from fansNum and attentionNum in bindUserInfo; tapping a count or its label opens the
     * same list page.
     */
    TextView followersCount, followingCount;

    private PagerIndicator pagerIndicator;

    TextView genderText;

    TextView constellationText;

    LinearLayout soundLayout;

    /**
     * Its visibility doubles as the voice clip's play state: shown means idle, hidden means
     * playing, and toggleSoundPlay decides from it.
     */
    ImageView soundPlaceholder;

    SVGAImageView soundSvga;

    TextView soundTime;

    TextView liveText;

    /**
     * Null until setUser; click handlers and openChat return early while it is null.
     */
    private OtherUserBean user;

    private ViewPager viewPager;
    /**
     * Rebuilt by buildAlbums; pager positions are reduced modulo its size before they index into
     * it.
     */
    private ArrayList<AlbumBean> albums;
    private OtherUserHeaderBannerAdapter bannerAdapter;

    // 自动播放 handler 和开关
    private Handler handler = new Handler();
    /**
     * Cleared by cancelAutoScroll and checked by autoScrollNext before it advances the pager.
     */
    private boolean autoScrolling = false;
    /**
     * Delay in milliseconds between automatic page turns.
     */
    private static final int AUTO_SCROLL_DELAY_MS = 5000;

    private ImageView authIcon;             // 本人认证
    private ImageView realNameIcon;         // 实名认证
    private ImageView newIcon;              // 是否新人
    private ImageView phoneIcon;            // 手机认证

    private TextView onlineText;            // 用户是否在线
    View angelGroup;                        // 守护相关的布局
    ImageView angelBorder;                  // 守护图标
    ImageView angelAvatar;                  // 守护人头像
    private TextView angelName;             // 守护人名称
    private TextView intimacyLevelName;     // 守护亲密度等级名称

    private LinearLayout infoLayout;        // 用户信息布局

    private ImageView wealthIcon, charmIcon;                    // 财富和魅力标识
    private LinearLayout wealthCharmLayout;                     // 财富和魅力布局
    private LinearLayout containerLayout;
    private ImageView vipLogo;                                  // 会员标识：开通月，季，年会员
    private ImageView chatIcon;

    /**
     * Computed in setUserId and passed to the followers and following pages.
     */
    private boolean isSelf;                     // 是否是本人
    /**
     * When true, bindUserInfo does not start the voice clip by itself.
     */
    private boolean fromCache = false;          // 是否从缓存展示

    /**
     * Snapshot of the banner size after buildAlbums; used as the indicator total and to fold pager
     * positions.
     */
    private int albumCount = 0;

    // 封面视频相关控件
    private TXCloudVideoView videoView;
    /**
     * Created lazily on the first video page, reused for later videos, and stopped and dropped in
     * onDestroy.
     */
    private TXVodPlayer vodPlayer;
    private TXVodPlayConfig playConfig;
    /**
     * playIcon and coverImage point at the views of the item last passed to startPlayVideo;
     * setCoverVisible acts only on those.
     */
    private ImageView playIcon;
    private ImageView coverImage;

    private static final String LOG_TAG = "VideoPlay";

    //vr布局
    private ConstraintLayout vrLayout;
    private ImageView vrCover;
    private ImageView vrPlayIcon;
    /**
     * Set by openChat; the host reads and resets it through getChatStarted and setChatStarted.
     */
    private boolean chatStarted;                // 是否打开了私聊
    /**
     * Stored by showAngel and read by showAngelDialog; in check mode showAngel returns before
     * storing, so it keeps its earlier value.
     */
    private Angel angel;                        // 守护信息
    /**
     * Id given by the host, used for navigation, analytics and the self checks; openChat uses
     * user.id instead.
     */
    private String userId;

    private AudioPlayer audioPlayer;
    private SVGAParser svgaParser;          // 语音播放动画的 SVGA 解析器

    /**
     * 判断字符串去掉首尾空白后是否只由换行符和 U+202D 组成，null 时返回 false
     *
     * @param str 字符串
     * @return boolean
     */
    private static boolean isBlank(String str) {
        if (str == null) {
            return false;
        }
        str = str.trim();
        for (int i = 0; i < str.length(); i++) {
            if ((str.charAt(i) != 10) && (str.charAt(i) != 0x202D)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when sex parses to 1; null or non-numeric text gives false instead of throwing.
     * Picks the male constellation background and the larger gallery limit.
     */
    private static boolean isSexOne(String sex) {
        try {
            return sex != null && Integer.parseInt(sex) == 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_header;   // 关联布局文件
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // Compares the logged-in user's id with the shown one; must run before the followers,
        // following or guardian pages are opened.
        this.isSelf = UserInfoConfig.getInstance().id.equals(this.userId);
    }

    void setUser(OtherUserBean user, boolean fromCache) {
        this.user = user;
        this.fromCache = fromCache;
        bindUserInfo();
    }

    /**
     * 显示守护甜心
     *
     * @param angel 甜心信息
     */
    void showAngel(Angel angel) {
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }
        this.angel = angel;
        // A null or empty guardian hides the whole group and is still stored, so a later tap on
        // the border does nothing.
        if (angel == null || angel.isNull()) {
            angelGroup.setVisibility(View.GONE);
            return;
        }
        angelGroup.setVisibility(View.VISIBLE);
        int intimacyLevel = angel.getIntimacyLevel();
        // A uid of "0" or an intimacy level of 0 gets the default label, background and border,
        // and hides the level name.
        if ("0".equals(angel.getUid()) || intimacyLevel == 0) {
            angelName.setText(R.string.angel);
            angelName.setBackgroundResource(R.drawable.bg_others_guade_name);
            angelBorder.setImageResource(R.drawable.btn_others_guade);
            intimacyLevelName.setVisibility(View.INVISIBLE);
        } else {
            angelName.setText(angel.getNickname());
            ImageLoader.getInstance().loadImage(context, angelAvatar, angel.getHeadPic(), R.drawable.bg_head_default, R.drawable.bg_head_default);
            intimacyLevelName.setVisibility(View.VISIBLE);
            intimacyLevelName.setText(angel.getLevelName());
            // The level goes through RangeUtils.clamp with bounds 1 and 8 before it is appended to
            // resource names, so level 3 gives "img_others_angle_lv3" and
            // "color_intimacy_level_3".
            int level = RangeUtils.clamp(intimacyLevel, 1, 8);
            intimacyLevelName.setTextColor(AppUtils.getColor("color_intimacy_level_" + level));
            angelName.setBackgroundResource(AppUtils.getDrawableId("bg_others_guade_name_lv" + level));
            angelBorder.setImageResource(AppUtils.getDrawableId("img_others_angle_lv" + level));
        }
    }

    /**
     * 绑定用户信息
     */
    private void bindUserInfo() {
        if (user == null) {
            return;
        }
        // The counts' views were looked up but never given the user's counts.
        followersCount.setText(String.valueOf(user.fansNum));
        followingCount.setText(String.valueOf(user.attentionNum));
        String birthday = user.birthday;

        // The VIP badge is only touched outside check mode; in check mode it keeps whatever
        // visibility the layout gives it.
        if (!AppConfig.getInstance().isCheckMode()) {
            // Levels 1 and 4 share the monthly icon; any level not listed hides the badge.
            switch (user.vipLevel) {
                case 1:
                case 4:
                    vipLogo.setVisibility(View.VISIBLE);
                    vipLogo.setImageResource(R.drawable.icon_vip_month);
                    break;
                case 2:
                    vipLogo.setVisibility(View.VISIBLE);
                    vipLogo.setImageResource(R.drawable.icon_vip_season);
                    break;
                case 3:
                    vipLogo.setVisibility(View.VISIBLE);
                    vipLogo.setImageResource(R.drawable.icon_vip_year);
                    break;
                default:
                    vipLogo.setVisibility(View.GONE);
                    break;
            }
        }

        // A null or non-numeric sex keeps the default 1, because Integer.parseInt throws
        // NumberFormatException for both.
        int sex = 1;
        try {
            sex = Integer.parseInt(user.sex);
        } catch (NumberFormatException ignore) {
        }
        chatIcon.setVisibility(GenderHelper.INSTANCE.isChatEnabled(sex) ? View.VISIBLE : View.GONE);

        // Selected only for sex 2; the age text is set on the same view below.
        genderText.setSelected(sex == 2);

        // The birthday has to split into exactly three parts on "-", read as year, month and day;
        // any other shape hides the constellation and leaves the age text as it was.
        String[] birthdayArr = birthday == null ? null : birthday.split("-");
        if (birthdayArr != null && birthdayArr.length == 3) {
            int cur = DateUtils.getCurrentYear(), year = Integer.valueOf(birthdayArr[0]);
            // Age is only the difference of calendar years, ignoring month and day; a birth year
            // after the current year leaves the text unchanged.
            if (cur - year >= 0) {
                genderText.setText(String.valueOf(cur - year));
            }
            // getConstellation returns an int that goes to TextView.setText(int), so it is used as
            // a string resource id.
            int constellation = DateUtils.getConstellation(Integer.valueOf(birthdayArr[1]), Integer.valueOf(birthdayArr[2]));
            constellationText.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_constellation));
            constellationText.setText(constellation);
            constellationText.setVisibility(View.VISIBLE);

            // Replaces the generic background set just above with a sex-specific one.
            if (isSexOne(user.sex)) {
                constellationText.setBackgroundResource(R.drawable.bg_user_constellation_male);
            } else {
                constellationText.setBackgroundResource(R.drawable.bg_user_constellation_female);
            }
        } else {
            constellationText.setVisibility(View.GONE);
        }

        // 语音介绍
        if (TextUtils.isEmpty(user.audioUrl)) {
            soundLayout.setVisibility(View.GONE);
        } else {
            soundLayout.setVisibility(View.VISIBLE);
            // The length is followed by two single quotes, so 12 shows as "12''".
            soundTime.setText(user.audioLength + "''");
            // 动态封面为空，且有音频播放，则直接播放
            if (TextUtils.isEmpty(user.dvUrl) && !fromCache) {
                toggleSoundPlay();
            }
        }

        // Only value 2 shows the verified icon; every other value shows the unverified one.
        if (user.isTPAuth == 2) {
            authIcon.setImageResource(R.drawable.icon_friends_sfok);
        } else {
            authIcon.setImageResource(R.drawable.icon_friends_sfno);
        }

        if (user.identityVerify == 1) {
            realNameIcon.setImageResource(R.drawable.icon_friends_shiming_ok);
        } else {
            realNameIcon.setImageResource(R.drawable.icon_friends_shiming_no);
        }

        if (user.isAuthMobile) {
            phoneIcon.setImageResource(R.drawable.icon_friends_phone_ok);
        } else {
            phoneIcon.setImageResource(R.drawable.icon_friends_phone_no);
        }

        newIcon.setVisibility(user.novice ? View.VISIBLE : View.GONE);

        if (user.isOnline()) {
            onlineText.setVisibility(View.VISIBLE);
        } else {
            onlineText.setVisibility(View.GONE);
        }

        // The voice-room entry needs the user in a room, check mode off and the feature enabled in
        // MFConfig; otherwise it is hidden.
        if (user.inVocalRoom == 1 && !AppConfig.getInstance().isCheckMode() && MFConfig.getInstance().enableVocalRoom) {
            vrLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().showImage(context, vrCover, user.vocalRoomCover);
            ImageLoader.getInstance().loadImage(context, vrPlayIcon, R.drawable.voice_bai);
        } else {
            vrLayout.setVisibility(View.GONE);
        }

        if (fromCache) {
            return;
        }

    }

    @Override
    protected void initData() {
        // The player is built on the application context; the isRegistered guard stops a second
        // EventBus registration, and onDestroy unregisters.
        audioPlayer = PlayerFactory.INSTANCE.createAudioPlayer(context.getApplicationContext());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        followersCount = rootView.findViewById(R.id.tv_followers_count);        // 粉丝数
        followingCount = rootView.findViewById(R.id.tv_following_count);        // 关注数
        genderText = rootView.findViewById(R.id.tv_gender);
        constellationText = rootView.findViewById(R.id.tv_constellation);
        soundLayout = rootView.findViewById(R.id.lySound);
        soundPlaceholder = rootView.findViewById(R.id.ivImg);
        soundSvga = rootView.findViewById(R.id.ivSvga);
        soundTime = rootView.findViewById(R.id.tvTime);
        liveText = rootView.findViewById(R.id.tvLive);

        viewPager = rootView.findViewById(R.id.viewPager);

        authIcon = rootView.findViewById(R.id.ivAuth);
        realNameIcon = rootView.findViewById(R.id.ivRealName);
        phoneIcon = rootView.findViewById(R.id.ivPhoneNum);
        newIcon = rootView.findViewById(R.id.ivNewOne);

        angelGroup = rootView.findViewById(R.id.groupAngel);
        angelBorder = rootView.findViewById(R.id.ivAngelBorder);
        angelAvatar = rootView.findViewById(R.id.ivAngel);
        onlineText = rootView.findViewById(R.id.tv_online);

        wealthIcon = rootView.findViewById(R.id.ivWealth);
        charmIcon = rootView.findViewById(R.id.ivCharm);
        wealthCharmLayout = rootView.findViewById(R.id.llWealthAndCharm);

        angelName = rootView.findViewById(R.id.tvAngelName);
        intimacyLevelName = rootView.findViewById(R.id.tvIntimacyLevelName);
        infoLayout = rootView.findViewById(R.id.llInfo);
        containerLayout = rootView.findViewById(R.id.ll_container);

        vipLogo = rootView.findViewById(R.id.ivVipLogo);
        pagerIndicator = rootView.findViewById(R.id.pagerIndicator);

        vrLayout = rootView.findViewById(R.id.vrLayout);
        vrCover = rootView.findViewById(R.id.ivVrCover);
        vrPlayIcon = rootView.findViewById(R.id.ivVrPlay);
        chatIcon = rootView.findViewById(R.id.ivChatWith);

        angelGroup.setVisibility(View.GONE);
    }

    @Override
    protected void bindListeners() {
        // 粉丝数
        followersCount.setOnClickListener(this::onFollowersCountClick);
        rootView.findViewById(R.id.tv_followers).setOnClickListener(this::onFollowersClick);
        // 关注数
        followingCount.setOnClickListener(this::onFollowingCountClick);
        rootView.findViewById(R.id.tv_following).setOnClickListener(this::onFollowingClick);
        // 个人语音介绍
        soundLayout.setOnClickListener(this::onSoundClick);
        // 守护甜心
        angelBorder.setOnClickListener(this::onAngelClick);
        // 正在语音直播间房间
        vrLayout.setOnClickListener(this::onVrClick);
    }

    /**
     * 粉丝数
     */
    private void onFollowersCountClick(View view) {
        openFollowersPage();
    }

    /**
     * 粉丝
     */
    private void onFollowersClick(View view) {
        openFollowersPage();
    }

    /**
     * 关注数
     */
    private void onFollowingCountClick(View view) {
        openFollowingPage();
    }

    /**
     * 关注
     */
    private void onFollowingClick(View view) {
        openFollowingPage();
    }

    /**
     * 语音介绍
     */
    private void onSoundClick(View view) {
        toggleSoundPlay();
    }

    /**
     * 守护甜心
     */
    private void onAngelClick(View view) {
        showAngelDialog();
    }

    /**
     * 正在语音直播间房间
     */
    private void onVrClick(View view) {
        // Records the "VR_14" event and posts a VoiceRoomJumpEvent with vrLogId; this fragment
        // does not navigate itself and leaves the jump to the event's subscribers.
        if (user == null) {
            return;
        }
        OperationHelper.build().onEvent("VR_14");
        EventBus.getDefault().post(new VoiceRoomJumpEvent(user.vrLogId));
    }

    @Override
    protected void setupPlayer(Bundle state) {
        // Creates the parser that toggleSoundPlay uses, so it must run before any voice clip can
        // play.
        svgaParser = new SVGAParser(context);
        audioPlayer.setPlayListener(new AudioPlayback.AudioPlayListener() {

            @Override
            public void onPlayComplete() {
                // On completion the idle state comes back: placeholder shown, animation stopped,
                // length text restored.
                soundPlaceholder.setVisibility(View.VISIBLE);
                soundSvga.stopAnimation();
                soundTime.setText(user.audioLength + "''");
            }

            @Override
            public void onPlayError(@NonNull Exception e) {
                AppUtils.showToast(R.string.record_play_fail);
            }

        });
    }

    private void toggleSoundPlay() {
        // isShown also needs every ancestor visible and the view attached to a window, so a call
        // while the header is off screen takes this stop branch.
        if (!soundPlaceholder.isShown()) {
            audioPlayer.stop();
            soundPlaceholder.setVisibility(View.VISIBLE);
            soundSvga.stopAnimation();
        } else if (user != null) {
            // Stopping first keeps only one clip playing when a tap restarts it.
            audioPlayer.stop();
            audioPlayer.play(user.audioUrl);
            // The animation swaps in only after the asynchronous parse finishes; if parsing fails
            // the placeholder stays shown while audio plays, so the next tap restarts the clip
            // instead of stopping it.
            svgaParser.parse("sound_card_play.svga", new SVGAParser.ParseCallback() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    soundSvga.setVisibility(View.VISIBLE);
                    soundPlaceholder.setVisibility(View.GONE);
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    soundSvga.setImageDrawable(drawable);
                    soundSvga.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    public void onStop() {
        // Returns the voice card to its idle state so the clip does not play on while the fragment
        // is stopped.
        super.onStop();
        audioPlayer.stop();
        soundPlaceholder.setVisibility(View.VISIBLE);
        soundSvga.stopAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes a paused banner video and restarts page turning; scheduleAutoScroll itself skips
        // when the current page is a video.
        if (vodPlayer != null && !vodPlayer.isPlaying()) {
            vodPlayer.resume();
        }
        if (albums != null && albums.size() > 1) {
            scheduleAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: stops the clip, pauses the video and cancels pending page turns.
        audioPlayer.stop();
        soundPlaceholder.setVisibility(View.VISIBLE);
        soundSvga.stopAnimation();
        if (vodPlayer != null && vodPlayer.isPlaying()) {
            vodPlayer.pause();
        }

        cancelAutoScroll();
    }

    public void openFollowersPage() {
        // Requires the user to be loaded even though only userId and isSelf are passed on.
        if (user == null) {
            return;
        }
        FollowersActivity.start(requireActivity(), userId, isSelf, BaseMFragmentActivity.REQUEST_CODE);
    }

    public void openFollowingPage() {
        if (user == null) {
            return;
        }
        FollowingActivity.start(requireActivity(), userId, isSelf, BaseMFragmentActivity.REQUEST_CODE);
    }


    @Override
    public void onDestroy() {
        // The Handler is cleared and set to null, so later scheduleAutoScroll or cancelAutoScroll
        // calls fall through their null checks; the audio player is released and the video player
        // stopped and dropped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        cancelAutoScroll();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        audioPlayer.release();
        if (vodPlayer != null) {
            vodPlayer.stopPlay(true);
            vodPlayer = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnStopVideoEvent event) {
    }

    private void showAngelDialog() {
        // Checks run in order: viewing yourself gives a toast, a missing guardian does nothing, a
        // uid of "0" opens the requirement dialog, and otherwise a guardian dialog opens unless
        // you are that guardian.
        if (TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
            AppUtils.showToast(R.string.can_not_be_own_angel);
            return;
        }
        if (angel == null || angel.isNull()) {
            return;
        }
        if ("0".equals(angel.getUid())) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_to_other_angel, null);
            CornerImageView ivAvatar = dialogView.findViewById(R.id.ivAvatar);
            TextView tvRequire = dialogView.findViewById(R.id.tvRequire);
            TextView tvCurrentValue = dialogView.findViewById(R.id.tvCurrentValue);
            TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
            TextView tvConfirm = dialogView.findViewById(R.id.tvConfirm);
            if (user != null) {
                ImageLoader.getInstance().loadImage(getContext(), ivAvatar, user.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default);
            } else {
                ivAvatar.setImageResource(R.drawable.bg_head_default);
            }
            tvRequire.setText(AppUtils.getString(R.string.familiar_value, new Object[]{angel.getMinIntimacy()}));
            tvCurrentValue.setText(AppUtils.getString(R.string.current_familiar_value_is, new Object[]{angel.getMyIntimacy()}));
            // Width is (screen width minus 60dp) times 1.08; at 1080px wide and density 3 that is
            // (1080 − 180) × 1.08 = 972px.
            final CommonDialog dialog = new CommonDialog.Builder(getContext())
                    .setRadius(19)
                    .setWidth((int) ((ScreenUtils2.getScreenWidth(getContext()) - AppUtils.dp2px(60)) * 1.08))
                    .setContentView(dialogView)
                    .build();
            tvCancel.setOnClickListener(v -> onCancelClick(dialog, v));
            tvConfirm.setOnClickListener(v -> onConfirmRequireClick(dialog, v));
            dialog.show();
        } else {
            // The current user is already this profile's guardian, so only a toast is shown.
            if (TextUtils.equals(UserInfoConfig.getInstance().id, angel.getUid())) {
                AppUtils.showToast(R.string.you_are_angel);
                return;
            }
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_other_angel, null);
            CornerImageView ivAvatar = dialogView.findViewById(R.id.ivAvatar);
            CornerImageView ivAvatarAngel = dialogView.findViewById(R.id.ivAvatarAngel);
            TextView tvRequire = dialogView.findViewById(R.id.tvRequire);
            TextView tvCurrentValue = dialogView.findViewById(R.id.tvCurrentValue);
            TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
            TextView tvConfirm = dialogView.findViewById(R.id.tvConfirm);
            TextView tvAngelNickname = dialogView.findViewById(R.id.tvAngelNickname);
            tvAngelNickname.setText(AppUtils.getString(R.string.angel_nickname, new Object[]{angel.getNickname()}));
            if (user != null) {
                ImageLoader.getInstance().loadImage(getContext(), ivAvatar, user.headPic, R.drawable.bg_head_default, R.drawable.bg_head_default);
            } else {
                ivAvatar.setImageResource(R.drawable.bg_head_default);
            }
            ImageLoader.getInstance().loadImage(getContext(), ivAvatarAngel, angel.getHeadPic(), R.drawable.bg_head_default, R.drawable.bg_head_default);
            tvRequire.setText(AppUtils.getString(R.string.familiar_value, new Object[]{angel.getMinIntimacy()}));
            tvCurrentValue.setText(AppUtils.getString(R.string.current_familiar_value_is, new Object[]{angel.getMyIntimacy()}));
            // Width is (screen width minus 45dp) times 1.1; at 1080px and density 3 that is (1080
            // − 135) × 1.1 = 1039.5, cast down to 1039px.
            final CommonDialog dialog = new CommonDialog.Builder(getContext())
                    .setRadius(19)
                    .setWidth((int) ((ScreenUtils2.getScreenWidth(getContext()) - AppUtils.dp2px(45)) * 1.1))
                    .setContentView(dialogView)
                    .build();
            tvCancel.setOnClickListener(v -> onDismissClick(dialog, v));
            tvConfirm.setOnClickListener(v -> onConfirmAngelClick(dialog, v));
            dialog.show();
        }
    }

    private static void onCancelClick(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Confirming either dialog dismisses it and opens a private chat through openChat.
     */
    private void onConfirmRequireClick(CommonDialog dialog, View v) {
        dialog.dismiss();
        openChat();
    }

    private static void onDismissClick(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onConfirmAngelClick(CommonDialog dialog, View v) {
        dialog.dismiss();
        openChat();
    }

    /**
     * Falls back to beautyId when id is empty, and sets chatStarted before launching so the host
     * can tell a chat was opened.
     */
    private void openChat() {
        if (user == null) {
            return;
        }
        chatStarted = true;
        String userId = user.id;
        if (TextUtils.isEmpty(userId)) {
            userId = user.beautyId;
        }
        RongConversationActivity.startByUidWithOptions(context, userId, user.nickname, user.headPic, true, false, 2, "1");
    }

    public boolean getChatStarted() {
        return chatStarted;
    }

    public void setChatStarted(boolean chatStarted) {
        this.chatStarted = chatStarted;
    }

    public void showWealthCharm(LevelInfo levelInfo) {
        // A null or invalid level info hides both icons; otherwise each level number is turned
        // into an icon URL by Utils.
        if (levelInfo == null || !levelInfo.isValid()) {
            wealthCharmLayout.setVisibility(View.GONE);
            return;
        }
        wealthCharmLayout.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().showImage(context, wealthIcon, Utils.getWealthLevelUrl(levelInfo.getWealthLevel()));
        ImageLoader.getInstance().showImage(context, charmIcon, Utils.getCharmLevelUrl(levelInfo.getCharmLevel()));
    }

    /**
     * Must come after setUser, since buildAlbums reads user without a null check.
     */
    public void setVideos(List<UserVideo> videos) {
        buildAlbums(videos);
    }

    /**
     * 合并封面和相册用于轮播展示
     */
    private void buildAlbums(List<UserVideo> videos) {
        // Order is videos first, then the avatar, then gallery images. For sex 1 gallery items are
        // added until the whole list reaches 11, counting videos and avatar: 2 videos, avatar and
        // 20 photos give 11 items with 8 photos. Because the check follows each add, one photo is
        // still added when the list already holds 11. Other users get at most the first 5 gallery
        // items whatever else is in the list: the same input gives 8 items.
        albums = new ArrayList<>();
        //添加视频
        if (videos != null && !videos.isEmpty()) {
            for (UserVideo userVideo : videos) {
                albums.add(new AlbumBean(-1, userVideo.getImgUrl(), userVideo.getVideoUrl(), null, 1));
            }
        }
        if (!TextUtils.isEmpty(user.headPic)) {
            albums.add(new AlbumBean(0, user.headPic, null, 1, 1));
        }
        // 相册
        if (user.gallery != null && !user.gallery.isEmpty()) {
            if (isSexOne(user.sex)) {
                for (AlbumBean bean : user.gallery) {
                    albums.add(bean);
                    if (albums.size() >= 11) {
                        break;
                    }
                }
            } else {
                albums.addAll(user.gallery.subList(0, Math.min(5, user.gallery.size())));
            }
        }

        // Taken after all additions so the indicator and position folding use the final count.
        albumCount = albums.size();

        setupBanner();
        // 如果有多个媒体项，开始自动滚动
        if (albums.size() > 1) {
            scheduleAutoScroll();
        }
    }

    /**
     * 创建并配置 TXVodPlayer
     */
    private TXVodPlayer createVodPlayer() {
        // Autoplay makes startPlay begin at once; sound is muted, and with looping off the end
        // event fires so handlePlayEvent can move to the next page.
        TXVodPlayer vodPlayer = new TXVodPlayer(context);
        TXVodPlayConfig vodConfig = new TXVodPlayConfig();
        vodPlayer.setConfig(vodConfig);
        vodPlayer.setAutoPlay(true);
        vodPlayer.setRenderMode(0);
        vodPlayer.setLoop(false);
        vodPlayer.setMute(true);
        return vodPlayer;
    }

    /**
     * 初始化 ViewPager 和 Adapter，添加视频封面监听器
     */
    private void setupBanner() {
        // An empty list returns early, so the adapter and indicator from an earlier build stay in
        // place.
        if (albums == null || albums.isEmpty()) {
            return;
        }

        bannerAdapter = new OtherUserHeaderBannerAdapter(context, albums);
        // The adapter reports each created video view here; onBannerItemClick starts playback only
        // if that item is the current page.
        bannerAdapter.setVideoViewCreatedListener(this::onBannerItemClick);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.debug(LOG_TAG, "onPageScrolled: position=" + position + ", offset=" + positionOffset + ", offsetPixels=" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                Logger.debug(LOG_TAG, "onPageSelected: position=" + position);
                if (pagerIndicator != null && albumCount > 0) {
                    // Folded modulo albumCount, so the indicator stays within its total when the
                    // pager position is past the list size.
                    pagerIndicator.setSelectPosition(position % albumCount);
                }
                // The old video is stopped before the new page is handled, so no video keeps
                // playing off screen.
                stopVodPlay();
                onBannerPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Logger.debug(LOG_TAG, "onPageScrollStateChanged: state=" + state);
                //如果拖动，先暂停轮播
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    cancelAutoScroll();
                }
            }
        });
        bannerAdapter.setItemClickListener(this::onBannerMediaClick);

        // 处理 indicator
        if (albums.size() > 1) {
            if (pagerIndicator != null && albumCount > 0) {
                pagerIndicator.setVisibility(View.VISIBLE);
                pagerIndicator.setTotal(albumCount);
                pagerIndicator.setSelectPosition(0);  // 默认选中第一项
            }
        } else {
            // 只有一项时隐藏 indicator
            pagerIndicator.setVisibility(View.GONE);
        }

        // The adapter is attached last, after its listeners and the indicator are ready.
        viewPager.setAdapter(bannerAdapter);
    }

    private void onBannerItemClick(int position, View itemView) {
        if (albums == null || position < 0 || position >= albums.size()) {
            return;
        }
        AlbumBean albumBean = albums.get(position);
        if (albumBean.getMediaType() == 2) { // 视频
            // The pager position is folded before comparing, so a view created for a page that is
            // not showing does not start playback.
            int currentPos = viewPager.getCurrentItem() % albums.size();
            if (currentPos != position) {
                // 只有当前展示的视频项才执行播放
                return;
            }
            startPlayVideo(albumBean.getVideoUrl(), itemView);
        }
    }

    private void onBannerMediaClick(AlbumBean albumBean, int position) {
        // A video opens the full-screen player with its URL under "key_video_url"; anything else
        // opens the image browser.
        if (albumBean.getMediaType() == 2) {
            // 触发“进入个人主页的介绍视频页面”事件  用户
            OperationHelper.build().onTargetUserEvent("EnterIntroductionvideoPageOfPersonalHomepage", userId);
            startActivity(new Intent(requireContext(), VideoPlayerActivity.class).putExtra("key_video_url", albumBean.getVideoUrl()));
        } else {
            ArrayList<String> urls = new ArrayList<>();
            int target = position % albumCount;
            int index = 0;
            for (int i = 0; i < albums.size(); i++) {
                AlbumBean bean = albums.get(i);
                String item = bean.getUrl();
                if (!TextUtils.isEmpty(item) && TextUtils.isEmpty(bean.getVideoUrl())) {
                    if (!item.contains("://")) {
                        item = "file://" + item;
                    }
                    if (i == target) {
                        index = urls.size();
                    }
                    urls.add(item);
                }
            }
            // 触发“进入个人主页的相册详情页面”事件.用户
            OperationHelper.build().onTargetUserEvent("EnterAlbumDetailsPageOfPersonalHomepage", userId);
            ImageBrowserActivity.start(getActivity(), urls, index, false);
        }
    }

    /**
     * 页面切换，如果新page为视频，则暂停轮播并播放视频，否则继续轮播
     */
    private void onBannerPageSelected(int newPosition) {
        // On a video page turning stops and playback starts at once if the adapter already holds
        // the item's container; if not, the adapter's view-created callback starts it later.
        if (albums == null || albums.isEmpty()) {
            return;
        }
        int position0 = newPosition % albums.size();
        AlbumBean albumBean = albums.get(position0);
        if (albumBean.getMediaType() == 2) {
            cancelAutoScroll();
            View itemView = bannerAdapter.findVideoContainer(newPosition);
            if (itemView != null) {
                startPlayVideo(albumBean.getVideoUrl(), itemView);
            }
        } else { // 图片
            scheduleAutoScroll();
        }
    }

    private void startPlayVideo(String url, View itemView) {
        Logger.debug(LOG_TAG, "startPlayVideo url: " + url);
        // Stops the current video and rebinds the player view and cover references to this item
        // before starting the new URL.
        stopVodPlay();

        videoView = itemView.findViewById(R.id.vTXCloudVideoView);
        playIcon = itemView.findViewById(R.id.ivPlay);
        coverImage = itemView.findViewById(R.id.ivVideoCover);

        // 懒加载播放器
        if (vodPlayer == null) {
            vodPlayer = createVodPlayer();
            vodPlayer.setVodListener(new ITXVodPlayListener() {
                @Override
                public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                    Logger.debug(LOG_TAG, "onPlayEvent: " + event);
                    handlePlayEvent(event);
                }

                @Override
                public void onNetStatus(TXVodPlayer player, Bundle status) {
                }
            });
        }

        vodPlayer.setPlayerView(videoView);
        vodPlayer.startPlay(url);
    }

    private void handlePlayEvent(int event) {
        Logger.debug(LOG_TAG, "handlePlayEvent: " + event);
        switch (event) {
            // The first group of events hides cover and play icon, but only while the player
            // reports playing.
            case 2004:
            case 2013:
                if (vodPlayer != null && vodPlayer.isPlaying()) {
                    setCoverVisible(true);
                }
                break;
            // The second group shows the cover again and moves one page on; the resulting
            // onPageSelected stops the player and decides whether turning resumes.
            case 2006:
            case -2301:
            case -2303:
            case -2305:
            case -2306:
                // 恢复封面并切到下一页
                setCoverVisible(false);
                if (albums != null && albums.size() > 0) {
                    int currentItem = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(currentItem + 1, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passing true hides both play icon and cover so the video shows; false shows them again.
     */
    public void setCoverVisible(boolean visible) {
        if (playIcon != null) {
            playIcon.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (coverImage != null) {
            coverImage.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    private void stopVodPlay() {
        if (vodPlayer != null) {
            vodPlayer.stopPlay(true);
        }
    }

    private void scheduleAutoScroll() {
        // Does nothing with one item or fewer, or when the current page is a video, since video
        // pages move on only through handlePlayEvent.
        if (albums == null || albums.size() <= 1) {
            return;
        }
        int pos = viewPager.getCurrentItem() % albums.size();
        if (pos < albums.size() && albums.get(pos).getMediaType() == 2) {
            return;
        }
        // Cancelling first keeps a single pending turn even though both onBannerPageSelected and
        // autoScrollNext schedule after a page change.
        cancelAutoScroll();  // 清除之前的 Handler
        autoScrolling = true;
        if (handler != null) {
            handler.postDelayed(this::autoScrollNext, AUTO_SCROLL_DELAY_MS);
        }
    }

    private void autoScrollNext() {
        if (!autoScrolling || viewPager == null || albums == null || albums.size() <= 1) {
            return;
        }
        // Moves one page on; when that page is a video the chain stops here and playback takes
        // over.
        int next = viewPager.getCurrentItem() + 1;
        int pos = next % albums.size();
        viewPager.setCurrentItem(next, true);
        if (pos < albums.size() && albums.get(pos).getMediaType() == 2) {
            return;
        }
        scheduleAutoScroll();
    }

    private void cancelAutoScroll() {
        // removeCallbacksAndMessages(null) clears every pending post on this Handler, so nothing
        // else should post to it.
        autoScrolling = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
