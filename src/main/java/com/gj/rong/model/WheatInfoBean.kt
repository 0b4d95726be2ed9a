/*
 * Holds one seat entry built by Gson from JSON. Annotated fields map to the given keys, and the
 * others map by their own field names. The play, selection, effect and interaction fields can then
 * be set on the object.
 */
package com.gj.rong.model

import com.gj.rong.room.message.InteractBean
import com.gj.rong.room.message.UniteEffectData
import com.google.gson.annotations.SerializedName

/**
 * Because position has a default, Kotlin also emits a no-argument constructor, so missing JSON
 * keys keep the initial values below.
 */
class WheatInfoBean(
    @SerializedName("position")
    var position:Int = 0
) {
    @SerializedName("uid")
    var uid:String = ""

    @SerializedName("headPic")
    var headPic: String? = null
    @SerializedName("nickname")
    var nickname: String? = null

    @SerializedName("familyFrame")
    var familyFrame: String? = null

    @SerializedName("familyMedal")
    var familyMedal: String? = null

    @SerializedName("familyRole")
    var familyRole: Int = 0
    @SerializedName("age")
    var age: Int = 0
    @SerializedName("sex")
    var sex: Int = 0
    @SerializedName("charm")
    var charm: Int = 0


    @SerializedName("micStatus")
    var micStatus: Int = 0

    @SerializedName("activeScore")
    var activeScore: Int = 0

    var isInteractPlay: Boolean = false //是否互动播放中

    var isPlay: Boolean = false //是否播放中

    var isSelect: Boolean = false

    var effectFrame: String? =  null

    var nicknameColor: String? =  null    //昵称颜色

    var soundEffect: UniteEffectData? = null

    /**
     * The reference is fixed, so callers add or remove items rather than replace the list.
     */
    val interacts: MutableList<InteractBean> = arrayListOf()  // 互动信息
}
