package com.zenlemex.chatapp.live.model

/**
 * The rooms the user has slid past (room ids, oldest first), sent with the next upward slide.
 */
object SlideRoomRecord {
    private val records = mutableListOf<String>()

    val count: Int
        get() = records.size

    fun getRecords(): List<String> = records.toList()

    fun add(rid: String) {
        records.add(rid)
    }
}
