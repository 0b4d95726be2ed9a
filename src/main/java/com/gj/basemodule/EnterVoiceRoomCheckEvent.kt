/*
 * Serializable model holding the parameters for checking entry into a voice room, with Gson keys
 * matching the property names. Every constructor parameter has a default, so an event can be built
 * from a room id alone, and Kotlin also generates a no-argument constructor. The body fields are
 * mostly mutable flags and strings set after construction.
 */
package com.gj.basemodule

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 进入语音房检查弹窗 active model
 * @property source 来源，房间列表=1，通知弹窗=2，默认=3，语音约会=6
 * @property jumpInsert 首页从后台切回前台，弹窗中点击含有文字的主播进入房间前，
 * 若是语音匹配部分情况需要插屏广告，该变量用来判断首页从后台切回前台不放插屏广告
 */
class EnterVoiceRoomCheckEvent(
    @SerializedName("roomId")
    val roomId: String = "",
    @SerializedName("needRandom")
    val needRandom: Int = 1,
    @SerializedName("source")
    var source: Int = 3
) : Serializable {
    @SerializedName("jumpInsert")
    var jumpInsert: Int = 0

    @SerializedName("popupMsg")
    var popupMsg:Int =0

    //选麦
    @SerializedName("selectOnMic")
    var selectOnMic:Int=0

    @SerializedName("selectOnUser")
    var  selectOnUser:Int=0//不管是选人连麦还是选麦上人,两个值都置为1，百度统计分开

    /**
     * Long counterpart to the Int flags, defaulting to zero.
     */
    @SerializedName("waiting")
    var waiting = 0L

    @SerializedName("giftId")
    val giftId: String = ""//匹配，随机连麦弹窗来源的送礼

    /**
     * 送礼，礼物不足提示
     */
    @SerializedName("toUid")
    var toUid: String = ""




    //首页弹窗跳转
    @SerializedName("url")
    var url: String = ""
    @SerializedName("activityUrl")
    var activityUrl = ""

}
