/*
 * Turns a FriendGiftModel broadcast into a styled, clickable SpannableStringBuilder. convert picks
 * the gift or red-envelope layout from broadType and showType, and the builders append spans in
 * reading order: a shortened sender name, an optional VIP badge, a room link, the count, the gift
 * and the closing text. Clicks on the name and the room share one jump routine. It either posts a
 * voice-room event or opens a family or room chat page, depending on the room id.
 */
package com.zenlemex.chatapp.model;

import android.text.SpannableStringBuilder;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bc.voicceapp.R;
import com.gj.basemodule.EnterVoiceRoomCheckEvent;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.utils.ImageSpanFactory;
import com.gj.basemodule.utils.InvalidateCallback;
import com.gj.rong.room.RoomChatActivity;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.event.UserClickEvent;
import com.zenlemex.login.model.MFConfig;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppUtils;

public class FriendGiftConvertor {

    /**
     * Returns an empty builder in two cases: a voice-room broadcast while the app is in check mode
     * or voice rooms are disabled, and any broadType other than 1, 4, 5 or 6. For example,
     * broadType 5 with enableVocalRoom false gives an empty result.
     */
    public static SpannableStringBuilder convert(final FriendGiftModel broadcastModel, final InvalidateCallback callback) {
        // 5、6 为语聊房的广播
        boolean isVoiceRoom = broadcastModel.broadType == 5
                || broadcastModel.broadType == 6;
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        if (isVoiceRoom && (AppConfig.getInstance().isCheckMode() || !MFConfig.getInstance().enableVocalRoom)) {
            return builder;
        }
        switch (broadcastModel.broadType) {
            case FriendGiftModel.BROADCAST_TYPE_SOCIAL_GIFT:
            case 5:
                int color = R.color.color_5564ff;
                // showType 2 or 6 is the blind-box layout: the name is shortened even without a
                // room, and the unit text differs for voice rooms.
                if (broadcastModel.showType == 2 || broadcastModel.showType == 6) {
                    convertSocialGift(broadcastModel, callback, builder, true, false,
                            color, R.color.a_text_color_333333, isVoiceRoom ? "个" : "个盲盒，爆出",
                            isVoiceRoom ? "，赠送礼盒有机会爆出酷炫礼物哦~" : "，赠送盲盒有机会爆出酷炫礼物哦~");
                } else if (broadcastModel.showType == 5) {
                    // showType 5 is the king layout, with red highlighting and tighter limits on
                    // the name and the room name.
                    convertSocialGift(broadcastModel, callback, builder, false, true,
                            R.color.color_ffcc2121, R.color.a_text_color_333333, "个帝王礼物", "，尽显帝王之气！\ufe0f");
                } else {
                    // Any other showType uses the plain layout, and showType 4 only swaps the
                    // highlight colour.
                    if (broadcastModel.showType == 4) {
                        color = R.color.color_ffe105a1;
                    }
                    convertSocialGift(broadcastModel, callback, builder, false, false,
                            color, R.color.a_text_color_333333, "个", "，掌声响起来");
                    // Appends three 20dp clap emoji spans after the ending, passing indexes 1 to
                    // 3.
                    for (int index = 1; index <= 3; index++) {
                        builder.append(ImageSpanFactory.Companion.createIndexedImageSpan(ChatApp.appContext, R.drawable.rc_emoji_1f44f,
                                AppUtils.dpToPx(20), AppUtils.dpToPx(20), index, callback));
                    }
                }
                break;
            case FriendGiftModel.BROADCAST_TYPE_FAMILY_ENVELOPE:
            case 6:
                convertGroupRedPackage(broadcastModel, callback, builder, R.color.color_5564ff, R.color.a_text_color_333333);
                break;
            default:
                break;
        }
        return builder;
    }

    /**
     * Builds the red-envelope line. The blind-box and king flags are passed as false, so the name
     * is shortened only when roomId is non-zero.
     */
    private static void convertGroupRedPackage(final FriendGiftModel broadcastModel, final InvalidateCallback callback, SpannableStringBuilder builder, int color, int textColor) {
        final boolean isVoiceRoom = broadcastModel.broadType == 6;
        //群红包 用户名
        builder.append(ImageSpanFactory.Companion.createClickableTextSpan(initLongName(broadcastModel.uNickname, broadcastModel.roomId, false, false), color, false, () -> {
            // In a voice room, tapping the sender name jumps to the room itself. Elsewhere it
            // posts a UserClickEvent carrying the sender uid.
            if (isVoiceRoom) {
                OperationHelper.build().onEvent("VR_5");
                clickUserOrRoomNameJump(isVoiceRoom, broadcastModel.roomId);
            } else {
                EventBus.getDefault().post(new UserClickEvent(broadcastModel.uid));
            }
            return null;
        }));

        setVipSpan(builder, broadcastModel.vipLevel, callback);
        builder.append(ImageSpanFactory.Companion.createColorTextSpan("在",  textColor));
        // A null room name becomes an empty clickable span rather than being skipped, so the
        // surrounding text keeps its order.
        String roomName = "";
        if (broadcastModel.roomName != null) {
            roomName = broadcastModel.roomName;
        }
        //群红包 群名字
        builder.append(ImageSpanFactory.Companion.createClickableTextSpan(roomName, color, true, () -> {
            if (isVoiceRoom) {
                OperationHelper.build().onEvent("VR_6");
            }
            clickUserOrRoomNameJump(isVoiceRoom, broadcastModel.roomId);
            return null;
        }));
        builder.append(ImageSpanFactory.Companion.createColorTextSpan(isVoiceRoom ? "语聊房发" : "聊天室发",  textColor));
        builder.append(ImageSpanFactory.Companion.createColorTextSpan(broadcastModel.totalCoin + "金币",  color));
        builder.append(ImageSpanFactory.Companion.createColorTextSpan("红包啦，快去围观吧！",  textColor));
    }


    /**
     * Builds the gift line. number is the unit text placed after the count, and ending is the
     * closing phrase. isBlindBox forces the name to be shortened, and isKing tightens the name and
     * room limits.
     */
    private static void convertSocialGift(final FriendGiftModel broadcastModel, final InvalidateCallback callback,
                                          SpannableStringBuilder builder, boolean isBlindBox, boolean isKing,
                                          int color, int textColor, String number, String ending) {
        final boolean isVoiceRoom = broadcastModel.broadType == 5;
        //用户名
        builder.append(ImageSpanFactory.Companion.createClickableTextSpan(initLongName(broadcastModel.uNickname, broadcastModel.roomId, isBlindBox, isKing), color, false, () -> {
            if (isVoiceRoom) {
                OperationHelper.build().onEvent("VR_4");
                clickUserOrRoomNameJump(true, broadcastModel.roomId);
            } else {
                EventBus.getDefault().post(new UserClickEvent(broadcastModel.uid));
            }
            return null;
        }));
        setVipSpan(builder, broadcastModel.vipLevel, callback);
        // The room segment appears only with a non-zero roomId and a non-null roomName. Otherwise
        // the sent text follows the badge directly.
        if (broadcastModel.roomId != 0 && broadcastModel.roomName != null) {
            builder.append(ImageSpanFactory.Companion.createColorTextSpan("在",  textColor));
            //在哪个房间
            builder.append(ImageSpanFactory.Companion.createClickableTextSpan(initLongRoomName(broadcastModel.roomName, isKing), color, true, () -> {
                if (isVoiceRoom) {
                    OperationHelper.build().onEvent("VR_6");
                }
                clickUserOrRoomNameJump(isVoiceRoom, broadcastModel.roomId);
                return null;
            }));

            builder.append(ImageSpanFactory.Companion.createColorTextSpan((isVoiceRoom ? "语聊房送了" : "聊天室送了") + broadcastModel.num + number, textColor));
        } else {
            builder.append(ImageSpanFactory.Companion.createColorTextSpan("送了" + broadcastModel.num + number,  textColor));
        }
        builder.append(ImageSpanFactory.Companion.createColorTextSpan(broadcastModel.giftName,  color));
        builder.append(ImageSpanFactory.Companion.createImageSpan(ChatApp.appContext, broadcastModel.img,
                AppUtils.dpToPx(25), AppUtils.dpToPx(25),  callback));
        if (broadcastModel.ifNeedToShowGiftValue()) {
            builder.append(ImageSpanFactory.Companion.createColorTextSpan("（价值",  textColor));
            builder.append(ImageSpanFactory.Companion.createColorTextSpan(broadcastModel.totalCoin + "金币",  color));
            builder.append(ImageSpanFactory.Companion.createColorTextSpan("）",  textColor));
        }
        builder.append(ImageSpanFactory.Companion.createColorTextSpan(ending,  textColor));

    }

    /**
     * Levels 1 and 4 share the month icon, 2 gets the season icon and 3 the year icon. Any other
     * level, including 0, leaves resId at 0, so no badge is added.
     */
    private static void setVipSpan(SpannableStringBuilder builder, int vipLevel, final InvalidateCallback callback) {
        int resId = 0;
        switch (vipLevel) {
            case 1:
            case 4:
                resId = R.drawable.icon_vip_month;
                break;
            case 2:
                resId = R.drawable.icon_vip_season;
                break;
            case 3:
                resId = R.drawable.icon_vip_year;
                break;
            default:
                break;
        }
        if (resId == 0) {
            return;
        }
        builder.append(ImageSpanFactory.Companion.createImageSpan(ChatApp.appContext, resId,
                AppUtils.dpToPx(23), AppUtils.dpToPx(13), callback));
    }

    /**
     * A name longer than the limit (3 characters when locked, 5 otherwise) keeps only that many
     * characters plus "..."; shorter names are returned unchanged.
     */
    private static String initLongRoomName(String roomName, boolean isLocked) {
        if (isLocked) {
            if (roomName.length() > 3) {
                roomName = roomName.substring(0, 3) + "...";
            }
        } else {
            if (roomName.length() > 5) {
                roomName = roomName.substring(0, 5) + "...";
            }
        }
        return roomName;
    }

    /**
     * Shortens only when roomId is non-zero or isBlindBox is set. King names keep 4 characters and
     * others keep 5, so a 7-character name with roomId 12 becomes 5 characters plus "...".
     */
    private static String initLongName(String name, Long roomId, boolean isBlindBox, boolean isKingBox) {
        if (roomId != 0 || isBlindBox) {
            if (isKingBox) {
                if (name.length() > 4) {
                    name = name.substring(0, 4) + "...";
                }
            } else {
                if (name.length() > 5) {
                    name = name.substring(0, 5) + "...";
                }
            }
        }
        return name;
    }

    /**
     * Rapid repeat taps are ignored. A voice room posts an EnterVoiceRoomCheckEvent with the room
     * id as text. Otherwise id 10001 opens the family detail route with FID_KEY, while 10000 or
     * less opens RoomChatActivity from the top activity.
     */
    private static void clickUserOrRoomNameJump(boolean isVoiceRoom, Long roomId) {
        if (AppUtils.isFastClick()) {
            return;
        }
        if (isVoiceRoom) {
            EventBus.getDefault().post(new EnterVoiceRoomCheckEvent(roomId.toString(), 0, 0));
        } else {
            if (roomId > 10000) {
                ARouter.getInstance().build("/chat/FamilyDetailActivity").withString("FID_KEY", String.valueOf(roomId)).navigation();
            } else {
                // RoomChatActivity's start method is startAction.
                RoomChatActivity.startAction((androidx.fragment.app.FragmentActivity) ChatApp.getTopActivityRef().get(), String.valueOf(roomId));
            }
        }
    }

}
