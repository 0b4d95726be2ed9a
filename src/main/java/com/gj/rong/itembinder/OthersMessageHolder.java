/*
 * Renders one chat row in a RecyclerView for a received message, or for the user's own message
 * when the holder is a MeMessageHolder. bind2 is the entry point: it stores the raw message and
 * its decoded MessageContent, then applies the revoke notice, avatar and time header. It then
 * hides every optional view and dispatches on content type to the text, image, voice, gift,
 * jump-text or invite renderers. Click and long-click handlers read the message and content fields
 * left by the last bind2 and turn taps into ClickMessage objects for MessageSender, EventBus
 * events, route navigations or menu calls on MessageActionListener. setMessages must supply the
 * adapter's list before binding so updateTime can look at the row above.
 */
package com.gj.rong.itembinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.feizao.audiochat.onevone.common.ChatCallManager;
import com.gj.basemodule.EnterVoiceRoomCheckEvent;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.image.DrawableCallbackAdapter;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.LocalBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.widget.SpeakerView;
import com.gj.basemodule.utils.ImageUtils;
import com.gj.rong.R;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.constant.MbListHelper;
import com.gj.rong.conversations.provider.SystemConversationProvider;
import com.gj.rong.conversations.provider.HelperConversationProvider;
import com.gj.rong.emoji.EmojiUtils;
import com.gj.rong.event.OnRecruitRPClickEvent;
import com.gj.rong.message.CardMessage;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomCallMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.InviteCallMessage;
import com.gj.rong.message.InviteVRMessage;
import com.gj.rong.message.MessageHelper;
import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.message.RevokeState;
import com.gj.rong.message.VoiceMessageManager;
import com.gj.rong.message.VoiceReadMarker;
import com.gj.rong.message.voice.VoicePlayer;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.revoke.RevokeStateParser;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.TextMessage;
import com.gj.rong.room.helper.RichTextHelper;
import com.gj.rong.utils.HtmlImageGetter;
import com.gj.rong.utils.MessageSender;
import com.gj.rong.utils.MessageUtils;
import com.gj.rong.utils.TextSpanUtils;
import com.gj.rong.utils.TimeUtils;
import com.google.gson.Gson;
import com.log.util.ErrorLogger;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppUtils;

/**
 * Several branches test for MeMessageHolder to switch to the user's own avatar, drawables and menu
 * flag. The protected fields and the bubble-layout and background methods can be overridden.
 */
public class OthersMessageHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "OthersMessageHolder";

    /**
     * 180 000 ms is three minutes. updateTime passes it to TimeUtils.isWithinGap with this row's
     * and the previous row's timestamps, and shows the time header only when that check fails.
     */
    private static final int MESSAGE_TIME_GAP_MS = 180_000;
    /**
     * Set once by the constructor and may be null. showMenu and the revoke span both check it
     * before calling.
     */
    private final MessageActionListener listener;
    private Context context;
    /**
     * Must be the same list, in the same order, that the adapter binds, because updateTime reads
     * the previous row by getAdapterPosition() - 1.
     */
    private List<Object> messages;

    private ImageView avatarView;
    private TextView messageText; // 融云消息的正文
    private TextView subMessageText; // 用于展示礼物的名字等信息
    private ImageView imageView;
    private ImageView giftView;
    private TextView timeText;


    private TextView coinText;
    private ViewGroup contentGroup;
    private ImageView vipLogoView;

    //语音布局
    protected SpeakerView voiceSpeaker;
    private View voiceStatusView;
    protected ProgressBar progressBar;

    private TextView contentText;
    private View messageLayout;
    private ImageView callIcon;//电话、视频消息

    private LinearLayout liveLayout;
    /**
     * The raw message and its decoded content are both replaced on every bind2. The click lambdas
     * read these fields at tap time, so they always act on the most recent bind.
     */
    protected Object message;
    protected MessageContent content;

    /**
     * Set when the long-press menu opens. handleJump consumes it to ignore one jump-span tap, so a
     * long press on rich text does not also navigate. bind2 resets it.
     */
    private boolean suppressJump = false;
    /**
     * Parsed from V2TIMMessage in updateRevokeState. showMenu reads it to decide whether to offer
     * the revoke option.
     */
    private RevokeState revokeState;

    /**
     * Views are looked up once per holder. callIcon, voiceStatusView, liveLayout and coinText are
     * null-checked wherever they are used, so layouts without them can still bind.
     */
    public OthersMessageHolder(View itemView, MessageActionListener listener) {
        super(itemView);
        this.listener = listener;

        context = itemView.getContext();
        avatarView = itemView.findViewById(R.id.iv_avatar);
        messageText = itemView.findViewById(R.id.tv_message);
        subMessageText = itemView.findViewById(R.id.tvSubMessage);
        imageView = itemView.findViewById(R.id.iv_image);
        giftView = itemView.findViewById(R.id.iv_gift);
        timeText = itemView.findViewById(R.id.tv_time);
        coinText = itemView.findViewById(R.id.tvCoin);
        contentGroup = itemView.findViewById(R.id.group_content);
        vipLogoView = itemView.findViewById(R.id.ivVipLogo);
        voiceSpeaker = itemView.findViewById(R.id.vVoiceSpeaker);
        voiceStatusView = itemView.findViewById(R.id.vVoiceStatus);
        progressBar = itemView.findViewById(R.id.progressbar);

        contentText = itemView.findViewById(R.id.tv_content);
        messageLayout = itemView.findViewById(R.id.rl_msg);
        callIcon = itemView.findViewById(R.id.ivCall);
        liveLayout = itemView.findViewById(R.id.llLive);

        // Without LinkMovementMethod, the ClickableSpan that updateRevokeState puts into
        // contentText would render but never receive taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // The handler runs at tap time against the current message field rather than the one bound
        // when the listener was created.
        imageView.setOnClickListener(v -> handleClick(v));

        // One long-press handler is shared by the text, the image and the whole bubble, so each of
        // them opens the same menu.
        View.OnLongClickListener longClickListener = (v) -> handleLongClick(listener, v);
        messageText.setOnLongClickListener(longClickListener);
        imageView.setOnLongClickListener(longClickListener);
        contentGroup.setOnLongClickListener(longClickListener);
    }

    /**
     * Handles taps on the image view. It decides between a recruit red-packet event, a voice-room
     * event, or sending an "image" ClickMessage with a preview URL. GIF images are never
     * forwarded.
     */
    private void handleClick(View v) {
        MessageContent content = MessageUtils.toMessageContent(message);
        String messageImageUrl = "";
        if (content instanceof CustomerMessage) {
            CustomerMessage customerMessage = (CustomerMessage) content;
            // Recruit red-packet messages post their content and adapter position on the EventBus
            // and stop here, so no image preview is sent for them.
            if (((CustomerMessage) content).isRecruitRPMsg()) {
                EventBus.getDefault().post(new OnRecruitRPClickEvent(customerMessage, getAdapterPosition()));
                return;
            }
            // Type -2 messages keep their image URL in msgInfo.content. This matches bindContent,
            // which renders them with showImage(null, msgInfo.content).
            if (customerMessage.type == -2) {
                messageImageUrl = customerMessage.getExtra().msgInfo.content;
            } else {
                messageImageUrl = resolveImage(customerMessage.getExtra());
            }
            // gif文件不能拦截
            if (messageImageUrl == null || messageImageUrl.contains(".gif")) return;
        } else if (content instanceof CustomAutoGreetMessage) {
            messageImageUrl = resolveImage(((CustomAutoGreetMessage) content).getExtra());
            if (messageImageUrl == null) return;
        } else if (content instanceof InviteVRMessage) {
            CustomExtra extra = ((InviteVRMessage) content).getExtra();
            if (extra != null && extra.msgInfo != null) {
                EventBus.getDefault().post(new EnterVoiceRoomCheckEvent(extra.msgInfo.roomId, 0, 5));
            }
            return;
        }

        // Other content types reach this point with the empty URL set at the start of the method.
        ClickMessage clickMessage = new ClickMessage("image");
        clickMessage.imgMessageUrl = messageImageUrl;
        MessageSender.getInstance().send(clickMessage);
    }


    /**
     * The listener parameter is the same object as the field, and the view argument is unused.
     */
    private boolean handleLongClick(MessageActionListener listener, View v) {
        return showMenu(listener);
    }

    /**
     * Inline imageData wins and is decoded through ImageUtils.resolveData. Otherwise a URI
     * containing ".gif" yields null and any other URI is returned as is. Expects extra and msgInfo
     * to be non-null, and imageUri to be non-null when imageData is empty.
     */
    private String resolveImage(CustomExtra extra) {
        if (!TextUtils.isEmpty(extra.msgInfo.imageData)) {
            return ImageUtils.resolveData(extra.msgInfo.imageData);
        } else if (extra.msgInfo.imageUri.contains(".gif")) {
            return null;
        } else {
            return extra.msgInfo.imageUri;
        }
    }

    /**
     * Builds the menu options (copy, delete, revoke) from the current message and hands them to
     * the listener. It returns true whenever a message is bound, so the long press is consumed and
     * no click follows it, even without a listener.
     */
    private boolean showMenu(MessageActionListener listener) {
        if (message == null) return false;
        // messageType 11 is the same value bindContent uses to draw a gift with customExtra.gift,
        // so those rows cannot be copied.
        boolean hasGift = (content instanceof CustomerMessage
                && ((CustomerMessage) content).getExtra() != null
                && ((CustomerMessage) content).getExtra().msgInfo != null
                && ((CustomerMessage) content).getExtra().msgInfo.messageType == 11);

        // 是否可复制
        // 图片、系统消息、礼物都不可复制
        boolean copyable = (imageView.getVisibility() != View.VISIBLE
                && !MessageHelper.isCustomerMessage(message)
                && !hasGift
                && !(content instanceof InviteCallMessage));
        // Type -3 rows, which show the live layout in bindContent, are never copyable, whatever
        // the checks above found.
        if (content instanceof CustomerMessage && ((CustomerMessage) content).type == -3) {
            copyable = false;
        }
        List<String> options = new ArrayList<>();
        if (copyable) {
            options.add(AppUtils.getString(R.string.im_copy));
        }

        // The delete option shares the rules in isBubbleEnabled.
        if (isBubbleEnabled(message)) {
            options.add(AppUtils.getString(R.string.im_delete));
        }

        // Revoke needs three things: the parsed state must allow it, the message must be the
        // user's own, and timestamp + 120 000 ms must still be later than
        // System.currentTimeMillis(). For example, a message sent 119 s ago qualifies and one sent
        // 121 s ago does not.
        if (revokeState != null && revokeState.isRevokable()
                && MessageUtils.isSelf(message)
                && MessageUtils.getTimestamp(message) + 2 * 60 * 1000 > System.currentTimeMillis()) {
            options.add(AppUtils.getString(R.string.im_revoke));
        }

        if (listener != null) {
            // Set before the callback so that a jump-span tap arriving from the same gesture is
            // swallowed by handleJump.
            suppressJump = true;
            // The anchor is the bubble. The selected text is the trimmed text currently shown in
            // messageText, and isSend is true only for a MeMessageHolder.
            listener.onShowMenu(contentGroup, options, message, messageText.getText().toString().trim(), this instanceof MeMessageHolder);
        }

        return true;
    }

    /**
     * Decides whether delete is offered. Non-text messages and type -3 rows are excluded. A
     * customer message is also excluded when its content parses as a CardMessage with card type
     * "CardMsg", or when extra.msgCat is "CardMsg". A videoMatch extra allows delete before the
     * card checks run.
     */
    private boolean isBubbleEnabled(Object message) {
        if (!MessageUtils.isTextMessage(message)) {
            return false;
        }

        if (content instanceof CustomerMessage) {
            if (((CustomerMessage) content).type == -3) {
                return false;
            } else {
                CustomExtra extra = ((CustomerMessage) content).getExtra();

                if (extra != null && extra.videoMatch) return true;
                if (extra != null && extra.msgInfo != null) {
                    try {
                        // A Gson parse failure is only printed, and the msgCat test below still
                        // runs. A null cardMessage, for example from empty content, throws and
                        // lands in the same catch.
                        CardMessage cardMessage = new Gson().fromJson(((CustomerMessage) content).getContent(), CardMessage.class);
                        if (TextUtils.equals(cardMessage.getCardType(), "CardMsg")) return false;
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    if (TextUtils.equals("CardMsg", extra.msgCat)) {
                        return false;
                    }
                    return true;
                } else {
                    return true;
                }
            }
        } else if (content instanceof CustomCallMessage) {
            // Call records with logType 0 or 1 are the ones handleCallClick maps to "video" and
            // "audio", and they cannot be deleted. Any other logType can.
            CustomExtra extra = ((CustomCallMessage) content).extra;
            if (extra.msgInfo.logType == 0 || extra.msgInfo.logType == 1) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Stores the adapter's list by reference, so later inserts show up in updateTime without
     * calling this again.
     */
    public void setMessages(List<Object> messages) {
        this.messages = messages;
    }

    /**
     * Binding order matters. updateRevokeState runs first because it decides between messageLayout
     * and contentText, and showVoice later checks messageLayout's visibility. Holders are
     * recycled, so every optional view is hidden before the type branch shows the ones it needs.
     */
    public void bind2(Object message, IMUserInfo userBean, boolean linksClickable, final List<V2TIMMessage> msgList) {
        suppressJump = false;
        this.message = message;
        this.content = MessageUtils.toMessageContent(message);
        messageText.setLinksClickable(linksClickable);

        //"撤回消息"选项
        updateRevokeState(userBean, msgList);

        if (liveLayout != null) {
            liveLayout.setVisibility(View.GONE);
        }

        // Zero for both values means no VIP badge and no bubble skin. Only customer, call and
        // invite-call messages with an extra and msgInfo supply them.
        int vipLevel = 0, mbId = 0;
        if (content instanceof CustomerMessage) {
            CustomerMessage customerMessage = (CustomerMessage) content;
            if (customerMessage.getExtra() != null && customerMessage.getExtra().msgInfo != null) {
                vipLevel = customerMessage.getExtra().msgInfo.vipLevel;
                mbId = customerMessage.getExtra().msgInfo.mbId;
            }
        } else if (content instanceof CustomCallMessage) {
            CustomCallMessage customCallMessage = (CustomCallMessage) content;
            if (customCallMessage.extra != null && customCallMessage.extra.msgInfo != null) {
                vipLevel = customCallMessage.extra.msgInfo.vipLevel;
                mbId = customCallMessage.extra.msgInfo.mbId;
            }
        } else if (content instanceof InviteCallMessage) {
            InviteCallMessage inviteCallMessage = (InviteCallMessage) content;
            if (inviteCallMessage.getExtra() != null && inviteCallMessage.getExtra().msgInfo != null) {
                vipLevel = inviteCallMessage.getExtra().msgInfo.vipLevel;
                mbId = inviteCallMessage.getExtra().msgInfo.mbId;
            }
        }

        // 加载头像
        loadAvatar(userBean);
        // 设置时间
        updateTime(message);
        // 还原布局
        subMessageText.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        giftView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // The speaker is hidden again on every bind, so a recycled holder that showed a voice row
        // does not keep its speaker on a text row.
        voiceSpeaker.setVisibility(View.GONE);
        if (callIcon != null) {
            callIcon.setVisibility(View.GONE);
        }
        if (voiceStatusView != null) {
            voiceStatusView.setVisibility(View.GONE);
        }
        setMoneyVisible(false);

        // Both listeners are reinstalled on each bind. showJumpText may later replace or clear
        // messageText's listener for jump messages.
        messageText.setOnClickListener(v -> handleCallClick(message, v));
        contentGroup.setOnClickListener(v -> handleVoiceClick(message, v));

        if (content instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) content;
            showTextContent(textMessage.getContent());
        } else if (content instanceof CustomerMessage) {
            CustomerMessage customerMessage = (CustomerMessage) content;

            //如果是 招聘红包消息 直接显示招聘消息 其他的消息文字 不需要展示了
            if (((CustomerMessage) content).isRecruitRPMsg()) {
                applyNormalBubbleLayout();
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                if (params.width != AppUtils.dp(222)) {
                    params.width = AppUtils.dp(222);
                    params.height = AppUtils.dp(63);
                    imageView.setLayoutParams(params);
                }
                boolean isMe = this instanceof MeMessageHolder;

                CustomExtra customExtra = ((CustomerMessage) content).getExtra();
                boolean isRedPackageSent = AccountManager.getInstance().isRedPackageSent(customExtra.msgInfo.redPackageId);

                int resOthers = isRedPackageSent ? R.drawable.recruit_rp_others_pre : R.drawable.recruit_rp_others_nor;
                int resMe = isRedPackageSent ? R.drawable.recruit_rp_me_pre : R.drawable.recruit_rp_me_nor;

                showImageOrResource(null, null, isMe ? resMe : resOthers);
            } else {
                // Only regular customer messages pass their real sender flag. Every other branch
                // passes true, which among other things keeps the coin badge hidden for them.
                bindContent(customerMessage.getContent(), customerMessage.getExtra(), MessageUtils.isSelf(message), vipLevel, mbId);
            }

        } else if (content instanceof CustomAutoGreetMessage) {
            // 自定义打招呼消息
            CustomAutoGreetMessage customMessage = (CustomAutoGreetMessage) content;
            CustomExtra customExtra = customMessage.getExtra();
            bindContent(customMessage.getContent(), customExtra, true, vipLevel, mbId);
        } else if (content instanceof CustomCallMessage) {
            CustomCallMessage customMessage = (CustomCallMessage) content;
            CustomExtra customExtra = customMessage.extra;
            bindContent(customMessage.content, customExtra, true, vipLevel, mbId);
        } else if (content instanceof InviteCallMessage) {
            // Layouts without a call icon skip invite-call rows entirely. This early return also
            // skips the avatar listener set at the end of bind2.
            if (callIcon == null) return;
            InviteCallMessage inviteCallMessage = (InviteCallMessage) content;
            CustomExtra customExtra = inviteCallMessage.getExtra();
            bindContent(inviteCallMessage.getContent(), customExtra, true, vipLevel, mbId);
            // logType 1 shows the call drawable and any other value shows the video drawable.
            // handleInviteCallClick applies the same split to choose "audio" or "video".
            if (1 == ((InviteCallMessage) content).getExtra().msgInfo.logType) {
                callIcon.setImageResource(R.drawable.btn_message_toast_call);
            } else {
                callIcon.setImageResource(R.drawable.btn_message_toast_video);
            }
            callIcon.setVisibility(View.VISIBLE);
            callIcon.setOnClickListener(v -> handleInviteCallClick(inviteCallMessage, v));
        } else if (content instanceof InviteVRMessage) {
            // Voice-room invites render as a 208×101 dp card. The background comes from whether
            // the content contains "家族" and whether msgInfo.changeDirection is set; a missing
            // extra or msgInfo falls back to the non-flipped drawable.
            applyNormalBubbleLayout();
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params.width != AppUtils.dp(208)) {
                params.width = AppUtils.dp(208);
                params.height = AppUtils.dp(101);
                imageView.setLayoutParams(params);
            }

            CustomExtra customExtra = ((InviteVRMessage) content).getExtra();
            String contentStr = ((InviteVRMessage) content).getContent();
            boolean isFamily = !TextUtils.isEmpty(contentStr) && contentStr.contains("家族");
            int resOthers = isFamily ? R.drawable.bg_chat_lts : R.drawable.bg_chat_lts_sl;
            int resOthersChangeDirection = isFamily ? R.drawable.bg_chat_lts_right : R.drawable.bg_chat_lts_right_sl;
            showImageOrResource(null, null,
                    (customExtra == null || customExtra.msgInfo == null || !customExtra.msgInfo.changeDirection) ? resOthers : resOthersChangeDirection);
        }

        avatarView.setOnClickListener(v -> openUserInfo(userBean, v));
    }

    /**
     * Handles taps on the text bubble. Call records map logType 1 to "audio", and logType 0 to
     * "video" unless videoMatch is set. Any other message goes through buildJumpInfo, which casts
     * content to CustomerMessage. When that throws, the catch forwards customer and auto-greet
     * messages to the bubble's voice handler, and other types are only logged.
     */
    private void handleCallClick(Object message, View v) {
        try {
            ClickMessage clickMessage = null;
            if (content instanceof CustomCallMessage) {
                CustomExtra customExtra = ((CustomCallMessage) content).extra;
                if (customExtra.msgInfo.logType == 1) {
                    clickMessage = new ClickMessage("audio");
                } else if (customExtra.msgInfo.logType == 0 && !customExtra.videoMatch) {
                    clickMessage = new ClickMessage("video");
                }
            } else {
                clickMessage = buildJumpInfo();
            }
            if (clickMessage != null) {
                // isFastDoubleClick filters out rapid repeat taps so the same ClickMessage is not
                // sent twice.
                if (!AppUtils.isFastDoubleClick()) MessageSender.getInstance().send(clickMessage);
            }
        } catch (Exception e) {
            Logger.e(TAG, "点击失败:" + e);
            if (MessageHelper.isCustomerMessage(message) || MessageHelper.isAutoGreetMessage(message)) {
                contentGroup.performClick();
            }
        }

    }

    /**
     * Handles taps on the whole bubble. For customer and auto-greet messages it toggles voice
     * playback and handles read state; for type -3 rows it sends a "live" click. All exceptions,
     * for example a missing extra, are caught and logged.
     */
    private void handleVoiceClick(Object message, View v) {
        try {
            // 通话中不可使用语音播放
            if (ChatCallManager.getInstance().isCalling()) {
                // Playback is refused while ChatCallManager reports an active call, and the user
                // sees a toast instead.
                AppUtils.showToast("通话中，无法使用此功能");
                return;
            }

            ClickMessage clickMessage = null;
            GiftMsgInfo giftMsgInfo = null;
            if (MessageHelper.isCustomerMessage(message) || MessageHelper.isAutoGreetMessage(message)) {
                if (MessageHelper.isCustomerMessage(message)) {
                    giftMsgInfo = ((CustomerMessage) content).getExtra().msgInfo;
                } else {
                    giftMsgInfo = ((CustomAutoGreetMessage) content).getExtra().msgInfo;
                }

                // The user's own and auto-greet voice messages have no unread state. The companion
                // is created on first tap from the audio URI, and a local path is filled in when
                // one is missing.
                if (MessageUtils.isSelf(message) || MessageHelper.isAutoGreetMessage(message)) {
                    if (giftMsgInfo.voiceMsgCmp == null) {
                        giftMsgInfo.voiceMsgCmp = new IMVoiceMsgCompanion(-1,
                                MessageUtils.getFromUid(message),
                                MessageUtils.getMsgId(message),
                                giftMsgInfo.audioUri, giftMsgInfo.audioUri,
                                1, MessageUtils.getTimestamp(message));
                    } else if (MessageHelper.isCustomerMessage(message) && TextUtils.isEmpty(giftMsgInfo.voiceMsgCmp.getAudioPath())) {
                        if (!TextUtils.isEmpty(giftMsgInfo.audioUri) && !giftMsgInfo.audioUri.contains("http")) {
                            giftMsgInfo.voiceMsgCmp.setAudioPath(giftMsgInfo.audioUri);
                        }
                    }

                    // Tapping a playing message stops it. Otherwise a one-element array is handed
                    // to VoicePlayer.
                    if (giftMsgInfo.voiceMsgCmp.isPlaying()) {
                        // 停止播放
                        VoicePlayer.getInstance().stop();
                    } else {
                        IMVoiceMsgCompanion[] audios = new IMVoiceMsgCompanion[1];
                        audios[0] = giftMsgInfo.voiceMsgCmp;
                        VoicePlayer.getInstance().play(audios);

                        String audioPath = giftMsgInfo.voiceMsgCmp.getAudioPath();
                        // The condition groups as (customer message with an empty path) or (a path
                        // without "wav"). When it holds, the path is cleared and the companion is
                        // queued in VoiceMessageManager.Queue.
                        if (MessageHelper.isCustomerMessage(message) && TextUtils.isEmpty(audioPath) || !audioPath.contains("wav")) {
                            giftMsgInfo.voiceMsgCmp.setAudioPath("");
                            List<IMVoiceMsgCompanion> audios1 = new ArrayList<IMVoiceMsgCompanion>();
                            audios1.add(giftMsgInfo.voiceMsgCmp);
                            VoiceMessageManager.Queue.enqueue(audios1, false);
                        }
                    }
                } else {
                    // For other users' messages, a non-zero status means the message was already
                    // read. It then toggles playback and also queues the companion.
                    if (giftMsgInfo.voiceMsgCmp.getStatus() != 0) {
                        // 已读
                        Log.d("TAG", "bind() called with: 点击了一条已读读语音消息");
                        if (giftMsgInfo.voiceMsgCmp.isPlaying()) {
                            // 停止播放
                            VoicePlayer.getInstance().stop();
                        } else {
                            IMVoiceMsgCompanion[] audios = new IMVoiceMsgCompanion[1];
                            audios[0] = giftMsgInfo.voiceMsgCmp;
                            VoicePlayer.getInstance().play(audios);

                            List<IMVoiceMsgCompanion> audios1 = new ArrayList<>();
                            audios1.add(giftMsgInfo.voiceMsgCmp);
                            VoiceMessageManager.Queue.enqueue(audios1, false);
                        }
                    } else {
                        // On the first tap of an unread message it marks the companion played and
                        // redraws it, so the red dot goes away. It then copies the companion with
                        // status 1, marks the message read, records it through VoiceReadMarker,
                        // and sends a "voice_click" with the message id, adapter position and
                        // msgInfo.
                        Log.d("TAG", "bind() called with: 点击了一条未读语音消息");
                        giftMsgInfo.voiceMsgCmp.setPlayed(true);
                        showVoice(giftMsgInfo);

                        IMVoiceMsgCompanion companion = giftMsgInfo.voiceMsgCmp.toCompanion();
                        companion.setStatus(1);
                        MessageUtils.markRead(message, content);
                        VoiceReadMarker marker = new VoiceReadMarker();
                        marker.mark(companion);
                        clickMessage = new ClickMessage("voice_click", MessageUtils.getMsgId(message), getAdapterPosition(), giftMsgInfo);
                    }
                }
            } else if (content instanceof CustomerMessage && ((CustomerMessage) content).type == -3) {
                CustomerMessage customerMessage = ((CustomerMessage) content);
                CustomExtra customExtra = customerMessage.getExtra();
                if (customExtra != null) {
                    clickMessage = new ClickMessage("live");
                    clickMessage.familyId = customExtra.mReportId;
                }
            }
            if (clickMessage != null) {
                if (!AppUtils.isFastDoubleClick()) MessageSender.getInstance().send(clickMessage);
            }
        } catch (Exception e) {
            Logger.e("mmmm", "点击失败:" + e);
        }
    }


    /**
     * Static, so it uses only its argument: logType 1 sends "audio" and every other value sends
     * "video". There is no double-click filter here, unlike the other handlers.
     */
    private static void handleInviteCallClick(InviteCallMessage message, View v) {
        CustomExtra extra = message.getExtra();
        ClickMessage clickMessage = new ClickMessage(extra.msgInfo.logType == 1 ? "audio" : "video");
        MessageSender.getInstance().send(clickMessage);
    }

    /**
     * Only text messages and type -3 rows open a profile. A MeMessageHolder opens the user's own
     * id, and other holders open userBean.uid, through the /chat/OtherInfoActivity route.
     */
    private void openUserInfo(IMUserInfo userBean, View v) {
        if (!MessageUtils.isTextMessage(message)) {
            if (!(content instanceof CustomerMessage && ((CustomerMessage) content).type == -3)) {
                return;
            }
        }
        if (this instanceof MeMessageHolder) {
            ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", UserInfoConfig.getInstance().id).navigation();
        } else {
            ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", userBean.uid).navigation();
        }

    }

    /**
     * Only V2TIMMessage instances are processed; for other types the revoke state and both views
     * keep their previous values. A message counts as revoked when its parsed state is 6 or its
     * SDK status is V2TIM_MSG_STATUS_LOCAL_REVOKED. A revoked row hides the bubble and shows a
     * notice text instead.
     */
    private void updateRevokeState(IMUserInfo dbUserInfo, List<V2TIMMessage> msgList) {
        if (!(message instanceof V2TIMMessage)) return;

        revokeState = RevokeStateParser.parse(((V2TIMMessage) message));
        // 判断消息是否已被撤回
        if (((revokeState != null && revokeState.getState() == 6) || ((V2TIMMessage) message).getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED)) {
            // For the user's own revoked message, the notice has a base string, then a clickable
            // span if the message is still in msgList, then a gender-dependent suffix if the id
            // equals dbUserInfo.revokeMsgIdMe.
            if (((V2TIMMessage) message).isSelf()) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append(AppUtils.getString(R.string.revoke_msg3));
                for (V2TIMMessage msg : msgList) {
                    if (msg.getMsgID().equals(((V2TIMMessage) message).getMsgID())) {
                        SpannableString spannableString = new SpannableString(AppUtils.getString(R.string.revoke_msg4));
                        // The span starts at index 1, so the first character of revoke_msg4 is not
                        // clickable. A tap removes the entry from msgList and rebuilds the notice,
                        // which no longer finds the entry, so the span disappears. It then passes
                        // the trimmed text of the hidden messageText to onTextAction.
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                msgList.remove(msg);
                                updateRevokeState(dbUserInfo, msgList);

                                if (listener != null) {
                                    listener.onTextAction(messageText.getText().toString().trim());
                                }
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(AppUtils.getColor(R.color.color_46a6ff));
                            }
                        }, 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        stringBuilder.append(spannableString);
                        // Only the first entry with a matching id adds a span.
                        break;
                    }
                }
                if(((V2TIMMessage) message).getMsgID().equals(dbUserInfo.revokeMsgIdMe)){
                    if(UserInfoConfig.getInstance().isFemale()){
                        stringBuilder.append(AppUtils.getString(R.string.revoke_msg5));
                    }else{
                        stringBuilder.append(AppUtils.getString(R.string.revoke_msg6));
                    }
                }

                contentText.setText(stringBuilder);
            } else if (UserInfoConfig.getInstance().isFemale()&&
                    ((V2TIMMessage) message).getMsgID().equals(dbUserInfo.revokeMsgIdOther)) {
                contentText.setText(R.string.revoke_msg1);
            } else {
                contentText.setText(R.string.revoke_msg2);
            }
            // Exactly one of the bubble and the notice is visible after this branch.
            messageLayout.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
        } else {
            messageLayout.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);
        }
    }


    /**
     * Maps extra.jumpKey to a ClickMessage by plain string comparison, and expects content to be a
     * CustomerMessage. The order of checks matters: once the customer or auto-greet check matches,
     * it clicks the bubble and returns null, so the keys tested after it are reached only for
     * messages that are neither type.
     */
    private ClickMessage buildJumpInfo() {
        ClickMessage clickMessage = null;
        CustomExtra customExtra = ((CustomerMessage) content).getExtra();
        String jumpKey = customExtra.jumpKey;
        if ("familyAnn".equals(jumpKey)) {
            // The family keys carry extra.fid as the third argument. Keys such as "createFamily"
            // pass null for both the URL and the id.
            clickMessage = new ClickMessage("familyAnn", null, customExtra.fid, false);
        } else if ("family".equals(jumpKey)) {
            clickMessage = new ClickMessage("family", null, customExtra.fid, false);
        } else if ("createFamily".equals(jumpKey)) {
            clickMessage = new ClickMessage("createFamily", null, null, false);
        } else if ("familyPlaza".equals(jumpKey)) {
            clickMessage = new ClickMessage("familyPlaza", null, null, false);
        } else if ("familyRoom".equals(jumpKey)) {
            clickMessage = new ClickMessage("familyRoom", null, customExtra.fid, false);
        } else if ("familyApply".equals(jumpKey)) {
            clickMessage = new ClickMessage("familyApply", null, null, false);
        } else if ("url".equals(jumpKey)) {
            clickMessage = new ClickMessage("url", customExtra.url, null, false);
        } else if ("uploadUserHeaderPic".equals(jumpKey)) {
            clickMessage = new ClickMessage("uploadUserHeaderPic", null, null, false);
        } else if ("truePersonAuth".equals(jumpKey)) {
            clickMessage = new ClickMessage("truePersonAuth", null, null, false);
        } else if ("videoDating".equals(jumpKey)) {
            clickMessage = new ClickMessage("videoDating", null, null, false);
        } else if ("uploadRecord".equals(jumpKey)) {
            clickMessage = new ClickMessage("uploadRecord", null, null, false);
        } else if ("user".equals(jumpKey)) {
            clickMessage = new ClickMessage("user", null, customExtra.jumpUid, false);
        } else if ("mfChat".equals(jumpKey)) {
            // The "mfChat" and "mfChatGift" keys use a different constructor that carries the jump
            // uid, nickname and head picture.
            clickMessage = new ClickMessage("mfChat", customExtra.jumpUid, customExtra.nickname, customExtra.headPic);
        } else if ("mfChatGift".equals(jumpKey)) {
            clickMessage = new ClickMessage("mfChatGift", customExtra.jumpUid, customExtra.nickname, customExtra.headPic);
        } else if ("mfOfflineRemind".equals(jumpKey)) {
            clickMessage = new ClickMessage("mfOfflineRemind");
        } else if ("videoDatingList".equals(jumpKey)) {
            clickMessage = new ClickMessage("videoDatingList");
        } else if ("vip_center".equals(jumpKey)) {
            clickMessage = new ClickMessage("vip_center");
        } else if ("personal_dress".equals(jumpKey)) {
            clickMessage = new ClickMessage("personal_dress");
        } else if (MessageHelper.isCustomerMessage(message) || MessageHelper.isAutoGreetMessage(message)) {
            // This clickMessage stays null, so handleCallClick sends nothing and the bubble's
            // voice handler runs instead.
            contentGroup.performClick();
        } else if ("loveStoryEdit".equals(jumpKey)) {
            clickMessage = new ClickMessage("loveStoryEdit", null, null, false);
        } else if ("userReportDetail".equals(jumpKey)) {
            //举报详情页
            clickMessage = ClickMessage.ofUserReport(customExtra.uid, customExtra.nickname, customExtra.mReportId);
        } else if ("api".equals(jumpKey)) {
            clickMessage = new ClickMessage(jumpKey);
            clickMessage.url = customExtra.url;
        } else {
            // Any other key, including null, is passed through unchanged as the ClickMessage type.
            clickMessage = new ClickMessage(jumpKey);
        }
        return clickMessage;
    }

    /**
     * An image link gets a transparent background so the picture has no bubble around it. All
     * other content gets the drawable for other users' bubbles. Subclasses may override this.
     */
    protected Drawable getBubbleBackground(boolean hasImageLink) {
        return hasImageLink
                ? new ColorDrawable(Color.TRANSPARENT)
                : AppUtils.getResources().getDrawable(R.drawable.bg_talk_others);
    }

    /**
     * Puts the bubble to the right of rlAvatar with 3 dp top and left margins and 3 dp vertical
     * padding. Fresh params replace any compact layout left by a recycled skinned row.
     */
    protected void applyNormalBubbleLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(AppUtils.dp(3), AppUtils.dp(3), 0, 0);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.rlAvatar);
        contentGroup.setLayoutParams(params);
        contentGroup.setPadding(0, AppUtils.dp(3), 0, AppUtils.dp(3));
    }

    /**
     * Used when a skin bitmap loads. It uses tighter 1 dp margins and adds 5 dp horizontal padding
     * so the text clears the bitmap's edges.
     */
    protected void applyCompactBubbleLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(AppUtils.dp(1), AppUtils.dp(1), 0, 0);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.rlAvatar);
        contentGroup.setLayoutParams(params);
        contentGroup.setPadding(AppUtils.dp(5), AppUtils.dp(3), AppUtils.dp(5), AppUtils.dp(3));
    }

    /**
     * V2TIMMessage timestamps are multiplied by 1000, so 1 000 s becomes 1 000 000 ms; any other
     * type counts as 0. The first row always hides the header but still sets its text. Any
     * exception, such as messages being unset or an unknown adapter position, also hides the
     * header.
     */
    private void updateTime(Object message) {
        try {
            Object previousMessage = getAdapterPosition() == 0 ? null : messages.get(getAdapterPosition() - 1);

            long timestamp = message instanceof V2TIMMessage ? ((V2TIMMessage) message).getTimestamp() * 1000 : 0;
            long previousTimestamp = previousMessage instanceof V2TIMMessage ? ((V2TIMMessage) previousMessage).getTimestamp() * 1000 : 0;

            if (previousMessage != null) {

                if (!TimeUtils.isWithinGap(timestamp, previousTimestamp, MESSAGE_TIME_GAP_MS)) {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(TimeUtils.format(timestamp, AppUtils.getDefaultDateFormat()));
                } else {
                    timeText.setVisibility(View.GONE);
                }
            } else {
                timeText.setVisibility(View.GONE);
                timeText.setText(TimeUtils.format(timestamp, AppUtils.getDefaultDateFormat()));
            }
        } catch (Exception e) {
            timeText.setVisibility(View.GONE);
        }
    }

    /**
     * 加载头像
     */
    private void loadAvatar(IMUserInfo fromBean) {
        // The own headPic is used for a MeMessageHolder, and the sender's for others. An exception
        // while reading it leaves avatar null, which falls through to the default head drawable.
        String avatar = null;
        try {
            if (this instanceof MeMessageHolder) {
                avatar = UserInfoConfig.getInstance().headPic;
            } else {
                avatar = fromBean.headPic;
            }
        } catch (Exception e) {

        }
        // The helper and system conversation uids get fixed icons instead of a loaded picture.
        // fromBean must be non-null here even for a MeMessageHolder.
        if (HelperConversationProvider.conversationUserId().equals(fromBean.getUid())) {
            avatarView.setImageResource(R.drawable.icon_news_xiaomi);
        } else if (SystemConversationProvider.conversationUserId().equals(fromBean.getUid())) {
            avatarView.setImageResource(R.drawable.icon_news_system);
        } else if (avatar != null) {
            avatarView.setVisibility(View.VISIBLE);
            // The two Integer.MIN_VALUE arguments are passed as the load size, and bg_head_default
            // serves as both the placeholder and the error image.
            ImageLoader.getInstance().loadImage(context, avatarView, avatar, Integer.MIN_VALUE, Integer.MIN_VALUE, R.drawable.bg_head_default, R.drawable.bg_head_default);
        } else {
            avatarView.setImageResource(R.drawable.bg_head_default);
        }
    }

    /**
     * The ImageView parameter is unused, and rendering goes through the imageView field. A null
     * msgInfo hides both the image and the text container.
     */
    private void showGiftImage(GiftMsgInfo msgInfo, ImageView avatarView) {
        if (msgInfo != null) {
            showImage(msgInfo.imageData, msgInfo.imageUri);
        } else {
            imageView.setVisibility(View.GONE);
            ((View) messageText.getParent()).setVisibility(View.GONE);
        }
    }

    private void showImage(String imageData, String imageUrl) {
        showImageOrResource(imageData, imageUrl, 0);
    }

    /**
     * A non-zero resId wins and keeps whatever size the caller set, as the recruit and voice-room
     * branches do. Otherwise the image is forced to 150 dp square, only when the width differs,
     * and loaded from inline imageData or else from the URL with loading and failure drawables.
     */
    private void showImageOrResource(String imageData, String imageUrl, int resId) {
        Logger.debug(TAG, "当前 UI 显示的图片，imageData : " + imageData);
        Logger.debug(TAG, "当前 UI 显示的图片，imageUri : " + imageUrl);

        // The bubble background is cleared and the text container hidden, so an image row never
        // shows a text bubble behind it.
        contentGroup.setBackgroundColor(Color.TRANSPARENT);
        imageView.setVisibility(View.VISIBLE);
        ((View) messageText.getParent()).setVisibility(View.GONE);

        if (resId != 0) {
            imageView.setImageResource(resId);
        } else {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params.width != AppUtils.dp(150)) {
                params.width = AppUtils.dp(150);
                params.height = AppUtils.dp(150);
                imageView.setLayoutParams(params);
            }

            if (!TextUtils.isEmpty(imageData)) {
                ImageUtils.show(context, imageData, imageView);
            } else {
                ImageLoader.getInstance().loadImage(context, imageView, imageUrl, Integer.MIN_VALUE, Integer.MIN_VALUE, R.drawable.img_talk_picture_loadinging, R.drawable.img_loading_lose);
            }
        }

    }

    /**
     * This is the reverse of showImageOrResource: the text container is shown and the image view
     * hidden before the text is set.
     */
    private void showTextContent(String content) {
        ((View) messageText.getParent()).setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        showFormattedText(content);
    }

    /**
     * Renders custom-message content: the VIP badge, an optional bubble skin, then one renderer
     * chosen by type and messageType. isMe only controls the coin badge and the gift background.
     * Any exception is logged to ErrorLogger and the raw content is shown as text instead.
     */
    private void bindContent(String content, CustomExtra customExtra, boolean isMe, int vipLevel, int mbId) {
        CustomerMessage customerMessage;
        ((View) messageText.getParent()).setVisibility(View.VISIBLE);
        if (customExtra != null) {
            try {
                if (customExtra.msgInfo != null) {
                    if (this.content instanceof CustomerMessage) {
                        customerMessage = (CustomerMessage) this.content;
                    } else {
                        customerMessage = null;
                    }

                    // The badge is updated only outside check mode, so in check mode it keeps
                    // whatever visibility the recycled view had. Levels 1 and 4 share the same
                    // drawable.
                    if (!AppConfig.getInstance().isCheckMode()) {
                        if (vipLevel == 1 || vipLevel == 4) {
                            vipLogoView.setVisibility(View.VISIBLE);
                            vipLogoView.setImageResource(R.drawable.icon_vip_month);
                        } else if (vipLevel == 2) {
                            vipLogoView.setVisibility(View.VISIBLE);
                            vipLogoView.setImageResource(R.drawable.icon_vip_season);
                        } else if (vipLevel == 3) {
                            vipLogoView.setVisibility(View.VISIBLE);
                            vipLogoView.setImageResource(R.drawable.icon_vip_year);
                        } else {
                            vipLogoView.setVisibility(View.GONE);
                        }
                    }

                    // mbId is 1-based, so mbId 3 reads index 2. The lookup runs before the mbId >
                    // 0 test below, so MbListHelper.getMbItem receives -1 when mbId is 0.
                    LocalBean.MbListDTO mbItem = MbListHelper.getMbItem(mbId - 1);
                    // A skin applies only when the VIP level and mbId are set, there is no image
                    // URI, a skin item exists and the message is not type -2. The bitmap loads
                    // asynchronously and, once it arrives, switches to the compact layout and
                    // becomes the background. The text and speaker colours are set right away from
                    // mbItem.color.
                    if (vipLevel != 0 && mbId > 0 && (customExtra.msgInfo.imageUri == null || customExtra.msgInfo.imageUri.isEmpty()) && mbItem != null && !(this.content instanceof CustomerMessage && ((CustomerMessage) this.content).type == -2)) {
                        ImageLoader.getInstance().loadDrawable(context, mbItem.leftImg9, Integer.MIN_VALUE, Integer.MIN_VALUE,
                                new DrawableCallbackAdapter() {
                                    @Override
                                    public void onDrawableLoaded(Drawable resource) {
                                        super.onDrawableLoaded(resource);
                                        if (resource != null && resource instanceof BitmapDrawable) {
                                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                            applyCompactBubbleLayout();
                                            contentGroup.setBackgroundDrawable(new BitmapDrawable(AppUtils.getResources(), bitmap));
                                        }

                                    }
                                });
                        messageText.setTextColor(Color.parseColor(mbItem.color));
                        voiceSpeaker.setColor(Color.parseColor(mbItem.color));
                    } else {
                        messageText.setTextColor(AppUtils.getColor(R.color.rong_text_color_333333));
                        voiceSpeaker.setColor(AppUtils.getColor(R.color.rong_text_color_333333));
                        applyNormalBubbleLayout();
                        contentGroup.setBackgroundDrawable(getBubbleBackground((customExtra.msgInfo.imageUri != null && !customExtra.msgInfo.imageUri.isEmpty()) && (customerMessage == null || customerMessage.type != -2)));
                    }

                    // These customer-message types return early and bypass the messageType
                    // dispatch: -1 shows msgInfo.content as text, -2 shows msgInfo.content as an
                    // image URL, and -3 shows the live layout with the message text.
                    if (customerMessage != null) {
                        if (customerMessage.type == -1) {
                            //心跳消息
                            showTextContent(customerMessage.getExtra().msgInfo.content);
                            return;
                        } else if (customerMessage.type == -2) {
                            //打招呼
                            showImage(null, customExtra.msgInfo.content);
                            return;
                        } else if (customerMessage.type == -3) {
                            if (liveLayout != null) {
                                liveLayout.setVisibility(View.VISIBLE);
                            }
                            showTextContent(customerMessage.getContent());
                            return;
                        }
                    }

                    // messageType 3 is either voice or, unless it is text, an image; text falls
                    // through to the final branch. Type 22 renders jump text, while types 6 and 5
                    // pick voice, text or image, and type 5 can also add a coin badge.
                    if (customExtra.msgInfo.messageType == 3 && customExtra.msgInfo.isVoice()) {
                        showVoice(customExtra.msgInfo);
                        return;
                    } else if (customExtra.msgInfo.messageType == 3 && !customExtra.msgInfo.isText()) {
                        showGiftImage(customExtra.msgInfo, imageView);
                        return;
                    } else if (customExtra.msgInfo.messageType == 22) {//跳转的消息
                        showJumpText(content, customExtra.msgInfo.jumps);
                        return;
                    } else if (customExtra.msgInfo.messageType == 6) {
                        if (customExtra.msgInfo.isVoice()) {
                            showVoice(customExtra.msgInfo);
                        } else if (customExtra.msgInfo.isText()) {
                            showFormattedText(customExtra.msgInfo.content);
                        } else {
                            showGiftImage(customExtra.msgInfo, imageView);
                        }
                    } else if (customExtra.msgInfo.messageType == 5) {
                        if (customExtra.msgInfo.isVoice()) {
                            showVoice(customExtra.msgInfo);
                        } else if (customExtra.msgInfo.isText()) {
                            showFormattedText(customExtra.msgInfo.content);
                        } else {
                            showGiftImage(customExtra.msgInfo, imageView);
                        }
                        // The coin badge is never shown for the user's own rows or on the
                        // isKsChannel channel. mfBean is parsed as a float: "12" gives "+12"
                        // followed by the gold_bean string, while "0" or a negative value hides
                        // the badge. A non-numeric value throws and falls back to plain text.
                        if (!isMe && !(AppConfig.getInstance().isKsChannel)) {
                            setMoneyVisible(true);
                            if (coinText != null) {
                                if (Float.valueOf(customExtra.msgInfo.mfBean) <= 0) {
                                    setMoneyVisible(false);
                                } else {
                                    coinText.setText("+" + customExtra.msgInfo.mfBean + context.getResources().getString(R.string.gold_bean));
                                    if (customExtra.msgInfo.mfCoinStatus == -1) {
                                        coinText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_talk_beans_guoqi, 0, 0, 0);
                                    } else {
                                        coinText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_talk_beans_nor, 0, 0, 0);
                                    }
                                }
                            }
                        }
                    } else {
                        setMoneyVisible(false);
                        // Gift extras show a 25 dp icon before the text. The icon's drawable id is
                        // stored as a string in the view tag, and mfCoinStatus -1 selects the
                        // guoqi drawable.
                        if (MessageHelper.isGiftExtra(customExtra)) {
                            giftView.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftView.getLayoutParams();
                            params.width = AppUtils.dp(25);
                            params.height = AppUtils.dp(25);
                            giftView.setLayoutParams(params);
                            if (customExtra.msgInfo.mfCoinStatus == -1) {
                                giftView.setTag(R.drawable.icon_talk_gift_guoqi + "");
                                giftView.setImageResource(R.drawable.icon_talk_gift_guoqi);
                            } else {
                                giftView.setTag(R.drawable.btn_talk_gift_nor + "");
                                giftView.setImageResource(R.drawable.btn_talk_gift_nor);
                            }
                            showFormattedText(customExtra.msgInfo.content);
                            return;
                        }

                        // The tag is cleared so a recycled view does not keep a previous row's
                        // gift drawable id.
                        giftView.setTag(null);
                        // messageType 11 with gift data shows a 39 dp preview and the gift line.
                        // The effect background is applied only when an Android effect is set and
                        // there is no skin item. The drawable is cleared first so a recycled image
                        // does not flash while the preview loads.
                        if (customExtra.msgInfo.messageType == 11 && customExtra.gift != null) {
                            if ((!TextUtils.isEmpty(customExtra.gift.androidEffect) || !TextUtils.isEmpty(customExtra.gift.androidVapEffect)) && mbItem == null) {
                                contentGroup.setBackgroundDrawable(AppUtils.getResources().getDrawable(isMe ? R.drawable.bg_talk_me_gift : R.drawable.bg_talk_others_gift));
                            }
                            giftView.setImageDrawable(null);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftView.getLayoutParams();
                            params.width = AppUtils.dp(39);
                            params.height = AppUtils.dp(39);
                            giftView.setLayoutParams(params);
                            giftView.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().showImage(giftView.getContext(), giftView, customExtra.gift.imgPreview);
                            showGiftText(customExtra.gift, vipLevel, mbId);
                        } else {
                            // Falls back to msgInfo.content when the message body is empty.
                            showFormattedText(TextUtils.isEmpty(content) ? customExtra.msgInfo.content : content);
                        }
                    }
                } else if (!TextUtils.isEmpty(content)) {
                    if (customExtra.jumps != null) {
                        showJumpText(content, customExtra.jumps);
                    } else {
                        showFormattedText(content);
                    }
                }

            } catch (Exception e) {
                ErrorLogger.error(e, e.getMessage() == null ? "null" : e.getMessage());
                showFormattedText(content);
            }
        } else {
            showFormattedText(content);
        }
    }

    /**
     * Shows the speaker, its animation, a progress bar and an unread dot, all driven by the
     * companion's state. A companion is created lazily with a sixth argument of 1 for the user's
     * own messages and 0 otherwise. When the row is revoked, because messageLayout is hidden,
     * VoicePlayer is stopped.
     */
    private void showVoice(GiftMsgInfo giftMsgInfo) {
        voiceSpeaker.setVisibility(View.VISIBLE);
        if (messageLayout.getVisibility() == View.GONE) {
            VoicePlayer.getInstance().stop();
        }

        if (giftMsgInfo.voiceMsgCmp == null) {
            giftMsgInfo.voiceMsgCmp = new IMVoiceMsgCompanion(-1,
                    MessageUtils.getFromUid(message),
                    MessageUtils.getMsgId(message),
                    giftMsgInfo.audioUri, giftMsgInfo.audioUri,
                    MessageUtils.isSelf(message) ? 1 : 0, MessageUtils.getTimestamp(message));
        } else if (MessageHelper.isCustomerMessage(message) && TextUtils.isEmpty(giftMsgInfo.voiceMsgCmp.getAudioPath())) {
            if (!TextUtils.isEmpty(giftMsgInfo.audioUri) && !giftMsgInfo.audioUri.contains("http")) {
                giftMsgInfo.voiceMsgCmp.setAudioPath(giftMsgInfo.audioUri);
            }
        }
        if (giftMsgInfo.voiceMsgCmp.isPlaying()) {
            voiceSpeaker.startAnimation();
        } else {
            voiceSpeaker.stopAnimation();
        }
        if (giftMsgInfo.voiceMsgCmp.isLoading()) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        if (voiceStatusView != null) {
            // 未播放的语音消息显示红点
            if (!giftMsgInfo.voiceMsgCmp.isRead() && giftMsgInfo.voiceMsgCmp.getStatus() != 1) {
                voiceStatusView.setVisibility(View.VISIBLE);
            } else {
                voiceStatusView.setVisibility(View.GONE);
            }
        }

        ((View) messageText.getParent()).setVisibility(View.VISIBLE);
        // The bubble grows with duration: one space per second is added to the length and a quote
        // mark. With audioLength "3", the user's own rows read three spaces then 3" and other rows
        // read 3" then three spaces. A non-numeric length throws from parseInt and is caught in
        // bindContent.
        StringBuilder stringBuilder = new StringBuilder(giftMsgInfo.audioLength + "\"");
        for (int i = 0, j = Integer.parseInt(giftMsgInfo.audioLength); i < j; i++) {
            if (MessageUtils.isSelf(message) || MessageHelper.isAutoGreetMessage(message)) {
                stringBuilder.insert(0, " ");
            } else {
                stringBuilder.append(" ");
            }
        }
        messageText.setText(stringBuilder.toString());
    }

    /**
     * Null-safe because some layouts do not contain the coin view.
     */
    private void setMoneyVisible(boolean isVisible) {
        if (coinText != null) {
            if (isVisible) {
                coinText.setVisibility(View.VISIBLE);
            } else {
                coinText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For showType 2, messageText gets a fixed string and subMessageText shows the prefix, the
     * name, " x" and the count, for example the prefix followed by "Rose x3". Other gifts write
     * that line into messageText and leave subMessageText hidden. With a skin, both spans use the
     * skin colour; otherwise the prefix uses the dark text colour and the rest uses the gift
     * colour.
     */
    private void showGiftText(GiftInfo giftInfo, int vipLevel, int mbId) {
        LocalBean.MbListDTO mbItem = MbListHelper.getMbItem(mbId - 1);
        if (giftInfo.showType == 2) {//幸运礼物
            messageText.setText(AppUtils.getString(R.string.send_msg_lucky_box));
            String luckyBoxPrefix = AppUtils.getString(R.string.send_lucky_box_gift2);
            String sendLuckyBoxGiftContent2 = luckyBoxPrefix + giftInfo.name + " x" + giftInfo.num;
            SpannableString giftSpanString = new SpannableString(sendLuckyBoxGiftContent2);
            if (vipLevel != 0 && mbId > 0 && mbItem != null) {
                giftSpanString.setSpan(new ForegroundColorSpan(Color.parseColor(mbItem.color)), 0, luckyBoxPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                giftSpanString.setSpan(new ForegroundColorSpan(Color.parseColor(mbItem.color)), luckyBoxPrefix.length(), sendLuckyBoxGiftContent2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subMessageText.setTextColor(Color.parseColor(mbItem.color));
            } else {
                giftSpanString.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.rong_text_color_333333)), 0, luckyBoxPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                giftSpanString.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.rong_list_gift)), luckyBoxPrefix.length(), sendLuckyBoxGiftContent2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            subMessageText.setText(giftSpanString);
            subMessageText.setVisibility(View.VISIBLE);
        } else {//普通礼物
            String sendOutPrefix = AppUtils.getString(R.string.send_out);
            String sendGiftContent = sendOutPrefix + giftInfo.name + " x" + giftInfo.num;
            SpannableString giftSpanString = new SpannableString(sendGiftContent);
            if (vipLevel != 0 && mbId > 0 && mbItem != null) {
                giftSpanString.setSpan(new ForegroundColorSpan(Color.parseColor(mbItem.color)), 0, sendOutPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                giftSpanString.setSpan(new ForegroundColorSpan(Color.parseColor(mbItem.color)), sendOutPrefix.length(), sendGiftContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subMessageText.setTextColor(Color.parseColor(mbItem.color));
            } else {
                giftSpanString.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.rong_text_color_333333)), 0, sendOutPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                giftSpanString.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.rong_list_gift)), sendOutPrefix.length(), sendGiftContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            messageText.setText(giftSpanString);
        }
    }

    /**
     * A single jump makes the whole text clickable. Several jumps become inline spans built by
     * RichTextHelper, and the whole-text listener is cleared so it cannot fire alongside a span.
     * jumps must be non-null.
     */
    private void showJumpText(String content, List<MessageJumpInfo> jumps) {
        if (jumps.size() == 1) {
            showFormattedText(content);
            messageText.setOnClickListener(v -> handleJumpClick(jumps, v));
        } else {
            messageText.setOnClickListener(null);
            CharSequence text = RichTextHelper.RichTextBuilder.build(content, jumps, messageText, 0, info -> handleJump(info));
            messageText.setText(text);
        }
    }

    /**
     * Static and always uses the first jump, which matches the single-jump case in showJumpText.
     */
    private static void handleJumpClick(List jumps, View v) {
        ClickMessage clickMessage = ClickMessage.fromJumpInfo((MessageJumpInfo) jumps.get(0));
        MessageSender.getInstance().send(clickMessage);
    }

    /**
     * Called by the rich-text spans. suppressJump skips exactly one call after a long press and is
     * then reset.
     */
    private void handleJump(MessageJumpInfo info) {
        if (suppressJump) {
            suppressJump = false;
            return;
        }

        ClickMessage clickMessage = ClickMessage.fromJumpInfo(info);
        MessageSender.getInstance().send(clickMessage);

    }

    /**
     * Null or empty content returns without touching messageText. Text messages only get emoji
     * parsing, and other types are built by TextSpanUtils with an HtmlImageGetter given 120 dp.
     */
    private void showFormattedText(String content) {
        if (TextUtils.isEmpty(content)) return;
        if (MessageUtils.isTextMessage(message)) {
            messageText.setText(EmojiUtils.parseEmoji(content));
        } else {
            SpannableString spannableString = TextSpanUtils
                    .build(context, content, new HtmlImageGetter(messageText, AppUtils.dp(120)), null);
            messageText.setText(spannableString);
        }
    }

    /**
     * Implemented by the screen that owns the list. onShowMenu receives the bubble as anchor, the
     * localized option labels, the raw message, the trimmed shown text and whether the row is the
     * user's own. onTextAction receives the text handed back from the revoke notice span.
     */
    public interface MessageActionListener {
        void onShowMenu(View view, List<String> options, Object message, String selectedText, boolean isSend);

        void onTextAction(String selectedText);
    }
}
