package com.gj.rong.gift

/**
 * One gift to play in a room: the full-screen effect (played giftNum times) and the floating
 * combo slot (groupNum is the total shown). The play queue takes dearer gifts first, then in
 * arrival order.
 */
class GiftPlayData(
    var giftNum: Int,
    val effect: String,
    var groupNum: Int,
    val giftId: Int,
    val giftName: String,
    val price: Int,
    val giftIcon: String,
    val fromId: String,
    val fromNickname: String,
    val fromHeadPic: String,
    val toNickname: String,
    val toId: String,
    val showType: Int?,
    val displayType: Int = 0,
    val bulletEffect: String? = null,
    val textColor: String = "#ffffffff",
    val textSize: Float = 6F,
    val toHeadPic: String = ""
) : Comparable<GiftPlayData> {
    private val seq = next++

    override fun compareTo(other: GiftPlayData): Int =
        if (price != other.price) other.price.compareTo(price) else seq.compareTo(other.seq)

    private companion object {
        var next = 0L
    }
}
