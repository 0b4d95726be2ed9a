/*
 * Helpers that turn Tencent IM messages into the app's MessageContent types, sort user IDs and
 * conversations into private or not, and raise in-app notices for incoming private messages.
 * convert2MessageContent reads the custom element's JSON and picks a target class from the
 * extension tag, falling back on whether the message has a group ID. messageContent and the
 * deprecated convertPri2MessageContent just delegate to it. The isPrivate family compares user IDs
 * against the system and helper conversation IDs from their providers. showInternalNotice uses
 * isPrivate and MessageParser, then fills a NoticeInfo for each message kind and hands it to
 * InternalNoticeUtil.
 */
@file:JvmName("ConversationMessageUtilKt")

package com.gj.rong.conversations

import android.text.TextUtils
import com.orhanobut.logger.Logger
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.notice.InternalNoticeUtil
import com.gj.basemodule.notice.NoticeInfo
import com.gj.rong.conversations.provider.HelperConversationProvider
import com.gj.rong.conversations.provider.SystemConversationProvider
import com.gj.rong.message.CustomAutoGreetMessage
import com.gj.rong.message.CustomCallMessage
import com.gj.rong.message.CustomDynamicMessage
import com.gj.rong.message.CustomDynamicNotifyMessage
import com.gj.rong.message.CustomMessageUtils
import com.gj.rong.message.CustomNotifMessage
import com.gj.rong.message.CustomUserInfoMessage
import com.gj.rong.message.CustomerMessage
import com.gj.rong.message.IntimacyEffectMessage
import com.gj.rong.message.InviteCallMessage
import com.gj.rong.message.InviteVRMessage
import com.gj.rong.rongTim.MessageContent
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.RoomCustomerWelComeMessage
import com.gj.rong.room.message.RoomHideMessage
import com.gj.rong.room.message.RoomNotifyMessage
import com.gj.rong.room.message.VocalRoomMessage
import com.gj.rong.utils.ConversationWrapper
import com.gj.rong.utils.MessageParser
import com.zenlemex.login.model.MFConfig
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage
import tv.zenlemex.core.util.JsonUtil

/**
 * Joins the IDs with commas and no trailing separator. For example, ("a", "b", "c") gives "a,b,c",
 * a single ID is returned unchanged, and no IDs give an empty string. The joined text is logged
 * before it is returned.
 */
internal fun convert(vararg uids: String): String {
    val stringBuilder = StringBuilder()
    uids.forEachIndexed { index, id ->
        stringBuilder.append(id)
        if (index != uids.size - 1) {
            stringBuilder.append(",")
        }
    }
    Logger.d("准备去服务器加载用户的前信息：$stringBuilder")
return    stringBuilder.toString()
}

/**
 * List version with the same joining rule and logging as the vararg overload, so an empty list
 * also yields an empty string.
 */
fun convert(uids: List<String>): String {
    val stringBuilder = StringBuilder()
    uids.forEachIndexed { index, id ->
        stringBuilder.append(id)
        if (index != uids.size - 1) {
            stringBuilder.append(",")
        }
    }
    Logger.d("准备去服务器加载用户的前信息：$stringBuilder")
return        stringBuilder.toString()
}



/**
 * Returns null when the message has no custom element or no data. It also returns null when
 * deserialising throws, because the catch below only prints the stack trace and falls through to
 * the final return.
 */
fun convert2MessageContent(v2TIMMessage: V2TIMMessage): MessageContent? {
    v2TIMMessage.customElem?.data?.let { bytes ->
        val content = String(bytes)
        try {
            // With no extension tag, only the group ID decides the class: a null or empty group ID
            // means a private CustomerMessage, anything else means a RoomCustomerMessage.
            if (v2TIMMessage.customElem.extension == null) {
                return if (v2TIMMessage.groupID.isNullOrEmpty()) {
                    //私聊消息
                    JsonUtil.getInstance().fromJson(
                        content,
                        CustomerMessage::class.java
                    )
                } else {
                    //群聊消息
                    JsonUtil.getInstance().fromJson(
                        content,
                        RoomCustomerMessage::class.java
                    )
                }
            }
            // The extension bytes are decoded to a tag and matched as a whole string. So
            // "GJ:Sess:TxtCustom:Moment" selects CustomDynamicNotifyMessage, while
            // "GJ:Sess:TxtCustom" selects CustomNotifMessage. A new message kind needs its own
            // branch here.
            return when (String(v2TIMMessage.customElem.extension)) {
                "MF:ChatCommonNotice" -> {
                    JsonUtil.getInstance().fromJson(
                        content,
                        RoomHideMessage::class.java
                    )
                }
                "MF:VocalRoomMsg" -> {
                    JsonUtil.getInstance().fromJson(
                        content,
                        VocalRoomMessage::class.java
                    )
                }
                "MF:ChatWelMsg" -> {
                    JsonUtil.getInstance().fromJson(
                        content,
                        RoomCustomerWelComeMessage::class.java
                    )
                }
                "MF:ChatNotice" -> {
                    JsonUtil.getInstance().fromJson(
                        content,
                        RoomNotifyMessage::class.java
                    )
                }
                "GJ:Sess:IntimacyEffect" -> {
                    JsonUtil.getInstance().fromJson(
                        content,
                        IntimacyEffectMessage::class.java
                    )
                }
                "GJ:TxtCustom:VocalRoom" -> {
                    JsonUtil.getInstance().fromJson(
                        content,
                        InviteVRMessage::class.java
                    )
                }
                "GJ:Sess:DynamicCustom" -> {
                    JsonUtil.getInstance().fromJson(
                        content,
                        CustomDynamicMessage::class.java
                    )
                }
                "GJ:Sess:AutoGreet:TxtCustom" -> {
                    JsonUtil.getInstance().fromJson(
                        content,
                        CustomAutoGreetMessage::class.java
                    )
                }
                "GJ:Sess:TxtCustom" -> {
                    JsonUtil.getInstance().fromJson(
                        content,
                        CustomNotifMessage::class.java
                    )
                }
                "GJ:Sess:TxtCustom:Moment" -> {
                    JsonUtil.getInstance().fromJson(
                        content,
                        CustomDynamicNotifyMessage::class.java
                    )
                }
                "GJ:Sess:UserInfoCustom" -> {
                    JsonUtil.getInstance().fromJson(
                        content,
                        CustomUserInfoMessage::class.java
                    )
                }
                "GJ:Sess:inviteCallMsg" -> {
                    JsonUtil.getInstance().fromJson(
                        content,
                        InviteCallMessage::class.java
                    )
                }
                "GJ:CallCustom" -> {
                    JsonUtil.getInstance().fromJson(
                        content,
                        CustomCallMessage::class.java
                    )
                }
                else -> {
                    //私聊消息
                    if (v2TIMMessage.groupID.isNullOrEmpty()) {
                        JsonUtil.getInstance().fromJson(
                            content,
                            CustomerMessage::class.java
                        )
                    } else {
                        //群聊消息
                        JsonUtil.getInstance().fromJson(
                            content,
                            RoomCustomerMessage::class.java
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Any parse failure is swallowed here, so callers only ever see a null result.
            e.printStackTrace()
        }
    }
    return null
}

@Deprecated("私聊消息处理合并至convert2MessageContent", ReplaceWith("convert2MessageContent(v2TIMMessage)"))
internal fun convertPri2MessageContent(v2TIMMessage: V2TIMMessage): MessageContent? {
    // Kept for existing callers; private messages now go through the same tag dispatch as every
    // other message.
    return convert2MessageContent(v2TIMMessage)
}

fun V2TIMMessage.messageContent(): MessageContent? {
    // Extension form of convert2MessageContent, with the same null results.
    return convert2MessageContent(this)
}


fun V2TIMConversation.targetId(): String {
    // Type 1 is the one-to-one conversation type in the Tencent IM SDK, so its target is the peer
    // user ID; any other type returns the group ID.
    return if (type == 1) userID else groupID
}

fun V2TIMMessage.isPrivate():Boolean{
    // True only for a non-empty user ID that is neither the system nor the helper conversation
    // user ID. A message with an empty user ID, such as a group message, is not private.
    return !TextUtils.isEmpty(userID) && userID!=SystemConversationProvider.conversationUserId() && userID !=HelperConversationProvider.conversationUserId()
}

fun V2TIMConversation.isPrivate():Boolean{
    return !TextUtils.isEmpty(userID)&& userID!=SystemConversationProvider.conversationUserId() && userID !=HelperConversationProvider.conversationUserId()
}

/**
 * Unlike isPrivate, there is no emptiness check, so a null or empty userID counts as private
 * unless a provider returns that same value.
 */
fun V2TIMConversation.isPrivate2():Boolean{
    return  userID != SystemConversationProvider.conversationUserId() && userID != HelperConversationProvider.conversationUserId()
}
/**
 * Excludes only the helper conversation, so the system conversation counts as private here.
 */
fun V2TIMConversation.isPrivate3():Boolean{
    return  userID != HelperConversationProvider.conversationUserId()
}

/**
 * Same rule as the V2TIMMessage version, applied to a bare user ID string.
 */
fun String.isPrivate():Boolean{
    return !TextUtils.isEmpty(this) && this !=SystemConversationProvider.conversationUserId() && this!= HelperConversationProvider.conversationUserId()

}

/**
 * Shows nothing unless message reminders are enabled in MFConfig and the app is not in check mode,
 * and even then only for private messages.
 */
fun showInternalNotice(v2TIMMessage: V2TIMMessage) {
    if (MFConfig.getInstance().showMsgRemind && !AppConfig.getInstance().isCheckMode) {
        if (v2TIMMessage.isPrivate()) {
            // Parsed by MessageParser rather than convert2MessageContent. Only three result types
            // lead to a notice; any other type is dropped silently.
            val customMsg: MessageContent? = MessageParser.parse(v2TIMMessage)
            if (customMsg is InviteCallMessage) {
                InternalNoticeUtil.instance.show(NoticeInfo().apply {
                    setName(customMsg.extra?.extraUser?.nickname())
                    setAvatar(customMsg.extra?.extraUser?.avatar())
                    setUid(customMsg.extra?.extraUser?.uid())
                    // The log type comes from the message info and defaults to -1 when the extra
                    // or its info is missing; the other two branches always pass -1.
                    setLogType(customMsg.extra?.msgInfo?.logType ?: -1)
                    // The notice text and detail are built by ConversationWrapper from both the
                    // parsed content and the raw message.
                    val convertResult = ConversationWrapper.instance.wrapPrivateContent(customMsg, v2TIMMessage)
                    setContent(convertResult.content())
                    setDetail(convertResult.detail())
                })
            } else if (customMsg is CustomerMessage) {
                val message = customMsg as? CustomerMessage?:return
                // Messages whose extra marks them as ignorable for notices stop here without
                // showing anything.
                if (CustomMessageUtils.isIgnoreNotice(message.extra)) {
                    return
                }
                InternalNoticeUtil.instance.show(NoticeInfo().apply {
                    setName(message.user?.name)
                    setAvatar(message.user?.icon)
                    setUid(message.user?.id)
                    setRemark(message.user?.remark)
                    setLogType(-1)
                    val convertResult = ConversationWrapper.instance.wrapPrivateContent(customMsg, v2TIMMessage)
                    setContent(convertResult.content())
                    setDetail(convertResult.detail())
                })
            } else if (customMsg is InviteVRMessage) {
                // A missing changeDirection returns early, and true also returns, so only an
                // explicit false shows a notice.
                val changeDirection = customMsg.extra?.msgInfo?.changeDirection ?: return
                if (changeDirection) {
                    return
                }
                InternalNoticeUtil.instance.show(NoticeInfo().apply {
                    setName(customMsg.user?.name)
                    setAvatar(customMsg.user?.icon)
                    setUid(customMsg.user?.id)
                    setRemark(customMsg.user?.remark)
                    setLogType(-1)
                    val convertResult = ConversationWrapper.instance.wrapPrivateContent(customMsg, v2TIMMessage)
                    setContent(convertResult.content())
                    setDetail(convertResult.detail())
                })
            }
        }
    }
}
