package com.gj.rong.utils

import com.gj.rong.message.CustomerMessage
import com.gj.rong.message.InviteCallMessage
import com.gj.rong.message.InviteVRMessage
import com.gj.rong.rongTim.MessageContent
import com.gj.rong.rongTim.TextMessage
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * How a private message reads outside its chat (conversation rows, notices): content is the short
 * form ("[图片]" for a picture, "[语音]" for a voice message, otherwise the text), detail the
 * message's text.
 */
class ConversationWrapper private constructor() {

    class Result(private val content: String, private val detail: String) {
        fun content(): String = content
        fun detail(): String = detail
    }

    fun wrapPrivateContent(content: MessageContent, message: V2TIMMessage): Result {
        val text = when (content) {
            is CustomerMessage -> content.extra?.msgInfo?.content ?: content.content
            is InviteCallMessage -> content.content
            is InviteVRMessage -> content.content
            is TextMessage -> content.content
            else -> null
        } ?: ""
        val short = when {
            content is CustomerMessage && content.type == CustomerMessage.CUSTOM_TYPE_IMAGE -> "[图片]"
            content is CustomerMessage && content.extra?.msgInfo?.voiceUrl != null -> "[语音]"
            else -> text
        }
        return Result(short, text)
    }

    companion object {
        @JvmStatic
        val instance: ConversationWrapper by lazy { ConversationWrapper() }
    }
}
